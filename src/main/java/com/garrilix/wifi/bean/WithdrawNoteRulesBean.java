package com.garrilix.wifi.bean;

/**
 * One withdraw amount offered: its id and type ("ltv", "video", ...), the amount, its texts,
 * whether it is unlocked or for new users only, and whether the phone must be verified.
 */
public class WithdrawNoteRulesBean {
    private String withdraw_id;
    private String type;
    private String money;
    private String desc_text;
    private String unlock_text;
    private String is_nuser;
    private int isVerifyPhone;
    private boolean unlock;
    private boolean select;

    public String getWithdraw_id() {
        return withdraw_id;
    }

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public String getDesc_text() {
        return desc_text;
    }

    public String getUnlock_text() {
        return unlock_text;
    }

    public String getIs_nuser() {
        return is_nuser;
    }

    public int getIsVerifyPhone() {
        return isVerifyPhone;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
