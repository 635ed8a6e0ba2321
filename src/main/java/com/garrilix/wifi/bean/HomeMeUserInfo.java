/*
 * Holds the "me" page response: a type code plus a nested DataBean. The DataBean carries the
 * user's id, profile, money, registration text, steps, flow, gold, city, step total, withdrawal
 * value, a list of marquee ad words and a shanglian_money string. The sample in the doc comment
 * shows the JSON shape these fields follow. money, total_steps and withdraw are strings, while
 * uid, steps and gold are ints.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeMeUserInfo {


    /**
     * type : 1
     * data : {"uid":1,"userhead":"http://www.baidu.com","recharge_time":15,"money":200,"reg_time":"今日07:00注册","steps":12345,"netflow":"1G","gold":10000,"city":"北京 北京市","total_steps":"8685654","withdraw":"0","ad_word":[{"ad_word":"赶紧领取个省钱软件吧"},{"ad_word":"暴富发财的好软件"},{"ad_word":"教你购物省钱的方法"},{"ad_word":"给你打造专属的购物指南"}]}
     */

    private int type;
    /**
     * Null until setData is called or the data is filled in, so callers must check it before
     * reading any nested field.
     */
    private HomeMeUserInfo.DataBean data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HomeMeUserInfo.DataBean getData() {
        return data;
    }

    public void setData(HomeMeUserInfo.DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * uid : 1
         * userhead : http://www.baidu.com
         * recharge_time : 15
         * money : 200
         * reg_time : 今日07:00注册
         * steps : 12345
         * netflow : 1G
         * gold : 10000
         * city : 北京 北京市
         * total_steps : 8685654
         * withdraw : 0
         * ad_word : [{"ad_word":"赶紧领取个省钱软件吧"},{"ad_word":"暴富发财的好软件"},{"ad_word":"教你购物省钱的方法"},{"ad_word":"给你打造专属的购物指南"}]
         */

        private int uid;
        private String userhead;
        private String nickname;
        /**
         * A String, although the sample shows 15 as a number. The accessors are
         * getRechargeTime/setRechargeTime, while the field keeps its underscore.
         */
        private String recharge_time;
        public String getRechargeTime() {
            return recharge_time;
        }

        public void setRechargeTime(String recharge_time) {
            this.recharge_time = recharge_time;
        }
        /**
         * A String, so any arithmetic on it needs an explicit parse first.
         */
        private String money;
        private String reg_time;
        /**
         * steps is an int and total_steps is a String; neither is derived from the other here.
         */
        private int steps;
        private String netflow;
        private int gold;
        private String city;
        private String total_steps;
        private String withdraw;
        /**
         * Each element maps one {"ad_word": text} object from the sample list. The field is null
         * if the key is absent.
         */
        private List<MarqueeViewBean> ad_word;
        /**
         * The only field with an initializer: it reads "0" on an instance made through the
         * no-argument constructor until a value is set, and a setter call with null replaces it.
         */
        private String shanglian_money="0";


        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUserhead() {
            return userhead;
        }

        public void setUserhead(String userhead) {
            this.userhead = userhead;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getRegTime() {
            return reg_time;
        }

        public void setRegTime(String reg_time) {
            this.reg_time = reg_time;
        }

        public int getSteps() {
            return steps;
        }

        public void setSteps(int steps) {
            this.steps = steps;
        }

        public String getNetflow() {
            return netflow;
        }

        public void setNetflow(String netflow) {
            this.netflow = netflow;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getTotal_steps() {
            return total_steps;
        }

        public void setTotal_steps(String total_steps) {
            this.total_steps = total_steps;
        }

        public String getWithdraw() {
            return withdraw;
        }

        public void setWithdraw(String withdraw) {
            this.withdraw = withdraw;
        }

        public List<MarqueeViewBean> getAd_word() {
            return ad_word;
        }

        public void setAd_word(List<MarqueeViewBean> ad_word) {
            this.ad_word = ad_word;
        }

        public String getShanglian_money() {
            return shanglian_money;
        }

        public void setShanglian_money(String shanglian_money) {
            this.shanglian_money = shanglian_money;
        }

    }
}
