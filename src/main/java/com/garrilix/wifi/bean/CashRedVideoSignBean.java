/*
 * Groups four numeric values about a video red packet, each with a plain getter and setter and no
 * logic. clone copies the fields, and compareTo reports every pair as equal.
 */
package com.garrilix.wifi.bean;

import java.io.Serializable;

public class CashRedVideoSignBean implements Serializable, Cloneable, Comparable<CashRedVideoSignBean> {

    private double diff_money;//红包剩余金额
    private double money;//单个红包价值
    private double user_money; //用户余额
    private int video_red_num; //领取红包数

    public double getDiff_money() {
        return diff_money;
    }

    public void setDiff_money(double diff_money) {
        this.diff_money = diff_money;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getUser_money() {
        return user_money;
    }

    public void setUser_money(double user_money) {
        this.user_money = user_money;
    }

    public int getVideo_red_num() {
        return video_red_num;
    }

    public void setVideo_red_num(int video_red_num) {
        this.video_red_num = video_red_num;
    }

    /**
     * All fields are primitives, so the field copy from Object.clone is fully independent of the
     * original.
     */
    @Override
    public CashRedVideoSignBean clone() throws CloneNotSupportedException {
        return  (CashRedVideoSignBean) super.clone();
    }

    /**
     * Always 0, so sorting never reorders these objects.
     */
    @Override
    public int compareTo(CashRedVideoSignBean o) {
        return 0;
    }
}
