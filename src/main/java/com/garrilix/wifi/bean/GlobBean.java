/*
 * Wraps a single ListDTO of gold and money amounts under the field list, with plain getters and
 * setters and no logic.
 */
package com.garrilix.wifi.bean;

public class GlobBean {


    /**
     * list : {"diff_gold":4000,"gold":20120,"user_gold":16120,"user_money":8,"withdraw_money":90}
     */

    private ListDTO list;

    /**
     * Null until setList is called, so callers should check before reading amounts.
     */
    public ListDTO getList() {
        return list;
    }

    public void setList(ListDTO list) {
        this.list = list;
    }

    /**
     * Gold amounts are ints and money amounts doubles. In the sample above, diff_gold equals gold
     * minus user_gold (20120 − 16120 = 4000), but this class stores diff_gold as given and
     * computes nothing.
     */
    public static class ListDTO {
        /**
         * diff_gold : 4000
         * gold : 20120
         * user_gold : 16120
         * user_money : 8.0
         * withdraw_money : 90.0
         */

        private int diff_gold;
        private int gold;
        private int user_gold;
        private double user_money;
        private double withdraw_money;

        public int getDiff_gold() {
            return diff_gold;
        }

        public void setDiff_gold(int diff_gold) {
            this.diff_gold = diff_gold;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public int getUser_gold() {
            return user_gold;
        }

        public void setUser_gold(int user_gold) {
            this.user_gold = user_gold;
        }

        public double getUser_money() {
            return user_money;
        }

        public void setUser_money(double user_money) {
            this.user_money = user_money;
        }

        public double getWithdraw_money() {
            return withdraw_money;
        }

        public void setWithdraw_money(double withdraw_money) {
            this.withdraw_money = withdraw_money;
        }
    }
}
