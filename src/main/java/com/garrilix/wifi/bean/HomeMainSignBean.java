package com.garrilix.wifi.bean;

/**
 * One day of the sign-in week: the day number, whether it is today, whether it is signed
 * (1) and its status text ("已领取", "未领取", "补签").
 */
public class HomeMainSignBean {
    private int day;
    private boolean is_today;
    private int is_signed;
    private String status;

    public HomeMainSignBean() {
    }

    public int getDay() {
        return day;
    }

    public boolean isIs_today() {
        return is_today;
    }

    public int getIs_signed() {
        return is_signed;
    }

    public void setIs_signed(int is_signed) {
        this.is_signed = is_signed;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
