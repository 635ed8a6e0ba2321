/*
 * Carries a cash red-packet page: amounts, flags, a rules URL, counts, a list of per-day sign
 * entries and a list of rolling text lines. Values are stored and returned unchanged. clone gives
 * a shallow copy, and compareTo treats every pair as equal.
 */
package com.garrilix.wifi.bean;

import java.io.Serializable;
import java.util.List;

public class CashRedPageBean implements Serializable, Cloneable, Comparable<CashRedPageBean> {

    /**
     * diff_money is a double while user_money is a String, so the two amounts are handled
     * differently by callers.
     */
    private double diff_money;
    private boolean is_first;
    private String user_money;
    private boolean is_apply_tx;
    private String guize_url;
    private int video_red_num;
    private List<Sign_data> sign_data;
    private List<String> roll_data;

    /**
     * This page-level use_day is separate from the use_day in each Sign_data entry; nothing here
     * keeps them in step.
     */
    public int getUse_day() {
        return use_day;
    }

    public void setUse_day(int use_day) {
        this.use_day = use_day;
    }

    private int use_day;


    public double getDiff_money() {
        return diff_money;
    }

    public void setDiff_money(double diff_money) {
        this.diff_money = diff_money;
    }

    public boolean isIs_first() {
        return is_first;
    }

    public void setIs_first(boolean is_first) {
        this.is_first = is_first;
    }

    public String getUser_money() {
        return user_money;
    }

    public void setUser_money(String user_money) {
        this.user_money = user_money;
    }

    public boolean isIs_apply_tx() {
        return is_apply_tx;
    }

    public void setIs_apply_tx(boolean is_apply_tx) {
        this.is_apply_tx = is_apply_tx;
    }

    public String getGuize_url() {
        return guize_url;
    }

    public void setGuize_url(String guize_url) {
        this.guize_url = guize_url;
    }

    public int getVideo_red_num() {
        return video_red_num;
    }

    public void setVideo_red_num(int video_red_num) {
        this.video_red_num = video_red_num;
    }

    /**
     * Returns the stored list reference, which is null if none was set.
     */
    public List<Sign_data> getSign_data() {
        return sign_data;
    }

    public void setSign_data(List<Sign_data> sign_data) {
        this.sign_data = sign_data;
    }

    public List<String> getRoll_data() {
        return roll_data;
    }

    public void setRoll_data(List<String> roll_data) {
        this.roll_data = roll_data;
    }

    /**
     * Per-day entry in which is_sign and is_today are independent flags, so a day can be today and
     * still unsigned. Its getters use get rather than is.
     */
    public static class Sign_data implements Serializable {
        /**
         * use_day : 1
         * is_sign : false
         * is_today : false
         */

        private int use_day;
        private boolean is_sign;
        private boolean is_today;

        public int getUse_day() {
            return use_day;
        }

        public void setUse_day(int use_day) {
            this.use_day = use_day;
        }

        public boolean getIs_sign() {
            return is_sign;
        }

        public void setIs_sign(boolean is_sign) {
            this.is_sign = is_sign;
        }

        public boolean getIs_today() {
            return is_today;
        }

        public void setIs_today(boolean is_today) {
            this.is_today = is_today;
        }
    }


    /**
     * Object.clone copies fields one by one, so the copy shares the same sign_data and roll_data
     * lists; a change made through one is seen by the other.
     */
    @Override
    public CashRedPageBean clone() throws CloneNotSupportedException {
        return  (CashRedPageBean) super.clone();
    }

    /**
     * Every pair compares equal, so a stable sort such as Collections.sort leaves a list of these
     * in its original order.
     */
    @Override
    public int compareTo(CashRedPageBean o) {
        return 0;
    }
}
