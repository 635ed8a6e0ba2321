package com.garrilix.wifi.bean;

/**
 * Result of a withdrawal: the amount, a tip, whether to show the contact (contact_tips 1) and the
 * WeChat account to contact.
 */
public class WithdrawResult {
    private double money;
    private String withdraw_tips;
    private int contact_tips;
    private String wechat_account;

    public double getMoney() {
        return money;
    }

    public String getWithdraw_tips() {
        return withdraw_tips;
    }

    public int getContact_tips() {
        return contact_tips;
    }

    public String getWechat_account() {
        return wechat_account;
    }
}
