/*
 * Plain holder for five strings with getters and setters. Every value, including red, gold and
 * difference, is kept as text, so any arithmetic on them needs parsing by the caller, and no
 * format is checked when they are set.
 */
package com.garrilix.wifi.bean;

public class AnswerKingRedBean {
    private String msg;
    private String red;
    private String gold;
    private String difference;
    private String view_txt;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRed() {
        return red;
    }

    public void setRed(String red) {
        this.red = red;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getDifference() {
        return difference;
    }

    public void setDifference(String difference) {
        this.difference = difference;
    }

    public String getView_txt() {
        return view_txt;
    }

    public void setView_txt(String view_txt) {
        this.view_txt = view_txt;
    }
}
