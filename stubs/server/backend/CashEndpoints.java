package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The money side of the stand-in: the cash red envelope, the withdraw page with its rules, the
 * withdraw itself and its records, the daily ATM, the sms code and phone login, the one-key phone
 * token, the WeChat bind and WeChat's own sign-in API. State is kept in each user's CashState; a
 * withdraw takes the money off the balance (Backend.User.gold) or off the ATM, and adds a record.
 */
final class CashEndpoints {

    /** The withdraw rules: new user (once), unlocked by a video, with a verified phone, from the ATM. */
    static final String RULE_NEW_USER = "1";
    static final String RULE_VIDEO = "2";
    static final String RULE_PHONE = "3";
    static final String RULE_ATM = "4";
    /** Money of each rule in yuan, by withdraw_id. */
    static final Map<String, Double> RULE_MONEY = new LinkedHashMap<>();

    /** The cash red envelope: its total, the first envelope, one video envelope, videos a day. */
    static final double RED_TOTAL = 1.0;
    static final double RED_FIRST = 0.3;
    static final double RED_VIDEO = 0.05;
    static final int RED_VIDEOS_PER_DAY = 5;

    /** The ATM: the task whose videos fill it, videos a day, money and gold of one video. */
    static final String ATM_VIDEO_TASK = "atm_video";
    static final int ATM_VIDEOS_PER_DAY = 5;
    static final double ATM_VIDEO_MONEY = 0.05;
    static final int VIDEO_GOLD = 100;

    static final int RECORDS_PER_PAGE = 20;

    static {
        RULE_MONEY.put(RULE_NEW_USER, 0.3);
        RULE_MONEY.put(RULE_VIDEO, 0.5);
        RULE_MONEY.put(RULE_PHONE, 1.0);
        RULE_MONEY.put(RULE_ATM, 0.3);
    }

    private static final Random RANDOM = new Random();

    private CashEndpoints() {
    }

    static void register(Map<String, BackendServer.Endpoint> endpoints, Backend backend) {
        endpoints.put("CashRed/page", fields -> redPage(backend, backend.user(fields.get("uid"))));
        endpoints.put("CashRed/first", fields -> redFirst(backend.user(fields.get("uid"))));
        endpoints.put("CashRed/videoSign", fields -> redVideoSign(backend.user(fields.get("uid")), fields.get("type")));
        endpoints.put("Withdraw/page", fields -> withdrawPage(backend, backend.user(fields.get("uid"))));
        endpoints.put("Withdraw/apply", fields -> withdraw(backend.user(fields.get("uid")), fields));
        endpoints.put("Withdraw/unlock", fields -> unlock(backend.user(fields.get("uid")), fields.get("withdraw_id")));
        endpoints.put("Withdraw/records", fields -> records(backend.user(fields.get("uid")), fields.get("page")));
        endpoints.put("Withdraw/account", fields -> payAccount(backend.user(fields.get("uid")), fields));
        endpoints.put("Atm/info", fields -> atmInfo(backend, backend.user(fields.get("uid"))));
        endpoints.put("Task/videoReward", fields -> videoReward(backend.user(fields.get("uid")), fields.get("taskid")));
        endpoints.put("User/sendSms", fields -> sendSms(backend.user(fields.get("uid")), fields.get("phone")));
        endpoints.put("User/phoneLogin", fields -> phoneLogin(backend.user(fields.get("uid")), fields));
        endpoints.put("User/verifyToken", fields -> verifyToken(backend.user(fields.get("uid")), fields.get("type")));
        endpoints.put("User/bindWechat", fields -> bindWechat(backend.user(fields.get("uid")), fields));
    }

    // ---------------------------------------------------------------- cash red envelope

    /** CashRedPageBean: the balance, what is left of the envelope, the seven sign days. */
    private static Object redPage(Backend backend, Backend.User user) {
        CashState cash = user.cash;
        if (cash.firstVisitDay == null) {
            cash.firstVisitDay = Backend.today();
        }
        int useDay = useDay(cash);
        List<Object> signs = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            Map<String, Object> sign = new LinkedHashMap<>();
            sign.put("use_day", day);
            sign.put("is_sign", cash.signedDays.contains(day));
            sign.put("is_today", day == useDay);
            signs.add(sign);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("diff_money", redLeft(user));
        page.put("is_first", !cash.firstRedOpened);
        page.put("user_money", user.money());
        page.put("is_apply_tx", redLeft(user) == 0);
        page.put("guize_url", backend.url("h5/cashred_rule.html"));
        page.put("video_red_num", redVideosLeft(cash));
        page.put("use_day", useDay);
        page.put("sign_data", signs);
        page.put("roll_data", Arrays.asList("用户138****5620 领取了0.30元", "用户159****1287 成功提现1.00元"));
        return page;
    }

    /** The first envelope, once per user: RED_FIRST yuan onto the balance. */
    private static Object redFirst(Backend.User user) throws BackendServer.ApiError {
        if (user.cash.firstRedOpened) {
            throw new BackendServer.ApiError(10002, "红包已领取");
        }
        user.cash.firstRedOpened = true;
        user.gold += gold(RED_FIRST);
        return new LinkedHashMap<>();
    }

    /** A video envelope of day "type": RED_VIDEO yuan, at most RED_VIDEOS_PER_DAY a day. */
    private static Object redVideoSign(Backend.User user, String day) throws BackendServer.ApiError {
        CashState cash = user.cash;
        if (redVideosLeft(cash) == 0) {
            throw new BackendServer.ApiError(10009, "今日视频红包已领完，明天再来");
        }
        if (!Backend.today().equals(cash.redVideoDay)) {
            cash.redVideoDay = Backend.today();
            cash.redVideos = 0;
        }
        cash.redVideos++;
        cash.signedDays.add(day == null || day.isEmpty() ? useDay(cash) : Integer.parseInt(day));
        user.gold += gold(RED_VIDEO);
        Map<String, Object> sign = new LinkedHashMap<>();
        sign.put("diff_money", redLeft(user));
        sign.put("money", RED_VIDEO);
        sign.put("user_money", user.gold / (double) Backend.GOLD_PER_YUAN);
        sign.put("video_red_num", redVideosLeft(cash));
        return sign;
    }

    /** Day 1 to 7 since the first visit to the envelope page. */
    private static int useDay(CashState cash) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            long days = (format.parse(Backend.today()).getTime() - format.parse(cash.firstVisitDay).getTime()) / 86400000L;
            return (int) Math.min(7, days + 1);
        } catch (Exception e) {
            return 1;
        }
    }

    static double redLeft(Backend.User user) {
        return Math.max(0, round(RED_TOTAL - user.gold / (double) Backend.GOLD_PER_YUAN));
    }

    private static int redVideosLeft(CashState cash) {
        return Backend.today().equals(cash.redVideoDay) ? Math.max(0, RED_VIDEOS_PER_DAY - cash.redVideos) : RED_VIDEOS_PER_DAY;
    }

    // ---------------------------------------------------------------- withdraw

    /** UserInfo: the balance, the ATM money, the account and the rules the user may pick. */
    private static Object withdrawPage(Backend backend, Backend.User user) {
        CashState cash = user.cash;
        List<Object> rules = new ArrayList<>();
        if (!cash.newUserWithdrawn) {
            rules.add(rule(RULE_NEW_USER, "nuser", "新人专享", "", true, false));
        }
        rules.add(rule(RULE_VIDEO, "video", "看视频解锁", "看视频解锁", cash.unlockedRules.contains(RULE_VIDEO), false));
        rules.add(rule(RULE_PHONE, "gold", "", "", true, !cash.phoneVerified));
        rules.add(rule(RULE_ATM, "ltv", "提款机", "", true, false));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uname", cash.wechatNickname == null ? "" : cash.wechatNickname);
        info.put("nickName", "用户" + user.uid);
        info.put("gold", String.valueOf(user.gold));
        info.put("money", user.money());
        info.put("remain_withdraw_ltv", round(cash.atmMoney));
        info.put("status", 1);
        info.put("bind_wx", cash.wechatOpenid != null);
        info.put("today_is_tx", Backend.today().equals(cash.lastWithdrawDay));
        info.put("html_gzsm", "<p>每天可提现一次，1-3个工作日到账。</p>");
        info.put("html_tkjzcsm", "<p>提款机资产来自天天提款机活动。</p>");
        info.put("video_course_url", backend.url("h5/course.html"));
        info.put("withdraw_note_item_title", "提现说明");
        info.put("withdraw_note_item_content", "金币自动兑换为现金，" + Backend.GOLD_PER_YUAN + "金币=1元");
        info.put("withdraw_note_rules", rules);
        info.put("app_h5", new ArrayList<>());
        return info;
    }

    private static Map<String, Object> rule(String id, String type, String desc, String unlockText, boolean unlocked, boolean verifyPhone) {
        Map<String, Object> rule = new LinkedHashMap<>();
        rule.put("withdraw_id", id);
        rule.put("type", type);
        rule.put("money", String.valueOf(RULE_MONEY.get(id)).replaceAll("\\.0$", ""));
        rule.put("desc_text", desc);
        rule.put("unlock_text", unlockText);
        rule.put("is_nuser", RULE_NEW_USER.equals(id) ? "1" : "0");
        rule.put("isVerifyPhone", verifyPhone ? 1 : 0);
        rule.put("unlock", unlocked);
        return rule;
    }

    /**
     * WithdrawResult of a withdraw of "money" by rule "withdraw_id". Refused: an unknown rule or
     * another amount than the rule's, a locked rule, an unverified phone for the phone rule, the
     * new-user rule a second time, a second withdraw on one day, more than the balance (or the ATM).
     */
    private static Object withdraw(Backend.User user, Map<String, String> fields) throws BackendServer.ApiError {
        CashState cash = user.cash;
        String id = fields.get("withdraw_id");
        Double ruleMoney = RULE_MONEY.get(id);
        double money;
        try {
            money = Double.parseDouble(fields.get("money"));
        } catch (RuntimeException e) {
            money = -1;
        }
        if (ruleMoney == null || Math.abs(ruleMoney - money) > 0.001) {
            throw new BackendServer.ApiError(10001, "提现金额不正确");
        }
        if (RULE_VIDEO.equals(id) && !cash.unlockedRules.contains(id)) {
            throw new BackendServer.ApiError(10005, "该提现档位尚未解锁");
        }
        if (RULE_PHONE.equals(id) && !cash.phoneVerified) {
            throw new BackendServer.ApiError(10006, "请先完成手机号认证");
        }
        if (RULE_NEW_USER.equals(id) && cash.newUserWithdrawn) {
            throw new BackendServer.ApiError(10007, "新人专享只能提现一次");
        }
        if (Backend.today().equals(cash.lastWithdrawDay)) {
            throw new BackendServer.ApiError(11004, "今日已提现，请明天再来");
        }
        boolean fromAtm = RULE_ATM.equals(id);
        if (fromAtm ? money > cash.atmMoney + 0.0001 : gold(money) > user.gold) {
            throw new BackendServer.ApiError(10003, fromAtm ? "提款机余额不足，提现失败" : "余额不足，提现失败");
        }
        if (fromAtm) {
            cash.atmMoney = round(cash.atmMoney - money);
        } else {
            user.gold -= gold(money);
        }
        if (RULE_NEW_USER.equals(id)) {
            cash.newUserWithdrawn = true;
        }
        cash.lastWithdrawDay = Backend.today();
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("countName", fromAtm ? "提款机提现" : "微信提现");
        record.put("money", String.format(Locale.US, "%.2f", money));
        record.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        cash.withdrawals.add(0, record);

        Map<String, Object> result = new LinkedHashMap<>();
        result.put("money", money);
        result.put("withdraw_tips", cash.phoneVerified ? "" : "完成手机号认证可提现" + RULE_MONEY.get(RULE_PHONE) + "元");
        result.put("contact_tips", 1);
        result.put("wechat_account", "");
        return result;
    }

    private static Object unlock(Backend.User user, String id) throws BackendServer.ApiError {
        if (!RULE_VIDEO.equals(id)) {
            throw new BackendServer.ApiError(10001, "该提现档位无需解锁");
        }
        user.cash.unlockedRules.add(id);
        return null;
    }

    /** {"list": [CountInfo]}: one page of the records, newest first. */
    private static Object records(Backend.User user, String pageText) {
        int page = pageText == null || pageText.isEmpty() ? 1 : Math.max(1, Integer.parseInt(pageText));
        List<Map<String, Object>> all = user.cash.withdrawals;
        int from = Math.min(all.size(), (page - 1) * RECORDS_PER_PAGE);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + RECORDS_PER_PAGE))));
        return result;
    }

    /** The payout account and real name of the withdraw form; both are needed. */
    private static Object payAccount(Backend.User user, Map<String, String> fields) throws BackendServer.ApiError {
        String account = fields.get("account");
        String name = fields.get("name");
        if (account == null || account.trim().isEmpty() || name == null || name.trim().isEmpty()) {
            throw new BackendServer.ApiError(10001, "请填写完整的账号和姓名");
        }
        user.cash.payAccount = account.trim();
        user.cash.payName = name.trim();
        return null;
    }

    // ---------------------------------------------------------------- ATM

    /** DayAtmBean: the ATM money and its tasks, the video task counting today's videos. */
    private static Object atmInfo(Backend backend, Backend.User user) {
        CashState cash = user.cash;
        List<Object> tasks = new ArrayList<>();
        tasks.add(atmTask("看视频存现金", "每看一个视频存入" + ATM_VIDEO_MONEY + "元", "去观看",
                "virtual?task=ltvVideo", ATM_VIDEO_TASK, ATM_VIDEOS_PER_DAY, atmVideosToday(cash)));
        tasks.add(atmTask("幸运翻牌", "翻牌赢金币", "去翻牌", "virtual?task=flop", "", 0, 0));
        if (backend.hasTab(19)) {
            tasks.add(atmTask("成语拼图", "拼出成语赢金币", "去拼图", "virtual?task=idionsPuzzle", "", 0, 0));
        }
        Map<String, Object> atm = new LinkedHashMap<>();
        atm.put("total_money", round(cash.atmMoney));
        atm.put("today_send_money", "12680.50");
        atm.put("rule_url", backend.url("h5/atm_rule.html"));
        atm.put("rule_name", "提款机规则");
        atm.put("waiter_url", "");
        atm.put("invite_friend_cont", "我在用WiFi管家领现金，快来一起领吧！");
        atm.put("video_course_url", backend.url("h5/course.html"));
        atm.put("task_list", tasks);
        atm.put("sw_list", new ArrayList<>());
        return atm;
    }

    private static Map<String, Object> atmTask(String title, String describe, String button, String url,
                                               String randStr, int max, int done) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("title", title);
        task.put("describe", describe);
        task.put("icon_url", "");
        task.put("btn_name", button);
        task.put("url", url);
        task.put("rand_str", randStr);
        task.put("max_num", max);
        task.put("today_num", done);
        task.put("djs_time", 0);
        return task;
    }

    private static int atmVideosToday(CashState cash) {
        return Backend.today().equals(cash.atmVideoDay) ? cash.atmVideos : 0;
    }

    /**
     * RewardVideoBean {video_gold} of a watched task video: VIDEO_GOLD onto the balance. The ATM
     * task's video also puts ATM_VIDEO_MONEY into the ATM, ATM_VIDEOS_PER_DAY times a day.
     */
    private static Object videoReward(Backend.User user, String task) throws BackendServer.ApiError {
        CashState cash = user.cash;
        if (ATM_VIDEO_TASK.equals(task)) {
            int done = atmVideosToday(cash);
            if (done >= ATM_VIDEOS_PER_DAY) {
                throw new BackendServer.ApiError(10009, "今日任务已完成");
            }
            cash.atmVideoDay = Backend.today();
            cash.atmVideos = done + 1;
            cash.atmMoney = round(cash.atmMoney + ATM_VIDEO_MONEY);
        }
        user.gold += VIDEO_GOLD;
        Map<String, Object> reward = new LinkedHashMap<>();
        reward.put("video_gold", VIDEO_GOLD);
        return reward;
    }

    // ---------------------------------------------------------------- account

    /** Sends a 4-digit code to an 11-digit phone; the code is kept in CashState.smsCode. */
    private static Object sendSms(Backend.User user, String phone) throws BackendServer.ApiError {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new BackendServer.ApiError(10010, "手机号格式不正确");
        }
        user.cash.smsPhone = phone;
        user.cash.smsCode = String.valueOf(1000 + RANDOM.nextInt(9000));
        return null;
    }

    /** Logs the phone in with the code last sent to it; a wrong code is refused. */
    private static Object phoneLogin(Backend.User user, Map<String, String> fields) throws BackendServer.ApiError {
        CashState cash = user.cash;
        String phone = fields.get("phone");
        if (cash.smsCode == null || !cash.smsCode.equals(fields.get("yzm")) || !cash.smsPhone.equals(phone)) {
            throw new BackendServer.ApiError(10011, "验证码错误");
        }
        cash.smsCode = null;
        cash.phone = phone;
        cash.phoneVerified = true;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("uid", user.uid);
        result.put("phone", phone);
        return result;
    }

    /** The one-key login token ("type"): any token the SDK gave verifies the user's phone. */
    private static Object verifyToken(Backend.User user, String token) throws BackendServer.ApiError {
        if (token == null || token.isEmpty()) {
            throw new BackendServer.ApiError(10012, "认证失败，请使用短信验证");
        }
        user.cash.phoneToken = token;
        user.cash.phoneVerified = true;
        return null;
    }

    /** Binds the WeChat account of the sign-in to the user. */
    private static Object bindWechat(Backend.User user, Map<String, String> fields) throws BackendServer.ApiError {
        String openid = fields.get("openid");
        if (openid == null || openid.isEmpty()) {
            throw new BackendServer.ApiError(10013, "微信授权失败");
        }
        user.cash.wechatOpenid = openid;
        user.cash.wechatNickname = fields.get("nickName");
        return null;
    }

    /**
     * WeChat's own sign-in API (sns/oauth2/access_token, sns/userinfo), in WeChat's shape: a code
     * from the WeChat app gives an access token and an openid, which give the user's profile.
     */
    static Map<String, Object> wechat(String path, Map<String, String> fields) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (path.equals("sns/oauth2/access_token") && notEmpty(fields.get("code"))) {
            answer.put("access_token", "at_" + fields.get("code"));
            answer.put("expires_in", 7200);
            answer.put("openid", "openid_" + fields.get("code"));
            answer.put("scope", "snsapi_userinfo");
        } else if (path.equals("sns/userinfo") && notEmpty(fields.get("access_token")) && notEmpty(fields.get("openid"))) {
            String openid = fields.get("openid");
            answer.put("openid", openid);
            answer.put("unionid", "union_" + openid);
            answer.put("nickname", "微信用户");
            answer.put("sex", 1);
            answer.put("province", "广东");
            answer.put("city", "深圳");
            answer.put("headimgurl", "");
        } else {
            answer.put("errcode", 40029);
            answer.put("errmsg", "invalid code");
        }
        return answer;
    }

    private static boolean notEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    private static int gold(double money) {
        return (int) Math.round(money * Backend.GOLD_PER_YUAN);
    }

    private static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }
}
