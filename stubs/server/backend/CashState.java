package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A user's state on the money side of the stand-in (CashEndpoints): withdraw records, the ATM, the
 * phone and WeChat account, and the cash red envelope. The balance itself is Backend.User.gold.
 */
public final class CashState {
    /** Withdraw records, newest first: {countName, money, createTime}. */
    public final List<Map<String, Object>> withdrawals = new ArrayList<>();
    /** The day (yyyy-MM-dd) of the last withdraw: one withdraw a day. */
    public String lastWithdrawDay = "";
    /** True once the new-user rule has been withdrawn (once per user). */
    public boolean newUserWithdrawn;
    /** Withdraw rules unlocked by a video, by withdraw_id. */
    public final Set<String> unlockedRules = new HashSet<>();
    /** The payout account and real name given on the withdraw form. */
    public String payAccount;
    public String payName;

    /** Money of the ATM (提款机) in yuan, withdrawn by the "ltv" rule. */
    public double atmMoney;
    /** ATM videos watched on atmVideoDay. */
    public int atmVideos;
    public String atmVideoDay = "";

    /** The last sms code sent, and the phone it went to. */
    public String smsCode;
    public String smsPhone;
    /** The phone logged in with a code, and the last one-key token; either verifies the phone. */
    public String phone;
    public String phoneToken;
    public boolean phoneVerified;

    /** The bound WeChat account (null when none) and its nickname. */
    public String wechatOpenid;
    public String wechatNickname;

    /** Cash red envelope: the first envelope opened, the day of the first visit, the days signed. */
    public boolean firstRedOpened;
    public String firstVisitDay;
    public final Set<Integer> signedDays = new HashSet<>();
    /** Videos watched for the envelope on redVideoDay. */
    public int redVideos;
    public String redVideoDay = "";
}
