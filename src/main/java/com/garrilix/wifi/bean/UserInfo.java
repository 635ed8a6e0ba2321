/*
 * Carries the withdraw page data as private fields read through getters. Only the user name and
 * the WeChat-bound flag have setters, so every other value stays as it was when the object was
 * filled.
 */
package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Withdraw page data of the user: gold and money, the withdraw rules and notes, the H5 ads, and
 * whether WeChat is bound and a withdrawal was made today.
 */
public class UserInfo {
    private String uname;
    private String nickName;
    /**
     * Gold and money are kept as text, so any sum or comparison needs parsing first. A null or
     * non-numeric value has to be handled by the caller.
     */
    private String gold;
    private String money;
    /**
     * This is the only amount held as a number. An object that was never filled reads it as 0.0.
     */
    private double remain_withdraw_ltv;
    private int status;
    private boolean bind_wx;
    private boolean today_is_tx;
    private String html_gzsm;
    private String html_tkjzcsm;
    private String video_course_url;
    private String withdraw_note_item_title;
    private String withdraw_note_item_content;
    /**
     * Both list getters return the stored list itself, so changes made through them change this
     * object. They return null when no list was set.
     */
    private List<WithdrawNoteRulesBean> withdraw_note_rules;
    private List<BannerAdInfo> app_h5;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getNickName() {
        return nickName;
    }

    public String getGold() {
        return gold;
    }

    public String getMoney() {
        return money;
    }

    public double getRemain_withdraw_ltv() {
        return remain_withdraw_ltv;
    }

    public int getStatus() {
        return status;
    }

    public boolean isBind_wx() {
        return bind_wx;
    }

    public void setBind_wx(boolean bind_wx) {
        this.bind_wx = bind_wx;
    }

    public boolean isToday_is_tx() {
        return today_is_tx;
    }

    public String getHtml_gzsm() {
        return html_gzsm;
    }

    public String getHtml_tkjzcsm() {
        return html_tkjzcsm;
    }

    public String getVideo_course_url() {
        return video_course_url;
    }

    public String getWithdraw_note_item_title() {
        return withdraw_note_item_title;
    }

    public String getWithdraw_note_item_content() {
        return withdraw_note_item_content;
    }

    public List<WithdrawNoteRulesBean> getWithdraw_note_rules() {
        return withdraw_note_rules;
    }

    public List<BannerAdInfo> getApp_h5() {
        return app_h5;
    }
}
