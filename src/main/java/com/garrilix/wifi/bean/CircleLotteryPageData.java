package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Lucky wheel page data: draws allowed today, draws used, the rule text and the banner ads.
 */
public class CircleLotteryPageData {
    private int day_draws_num;
    private int user_draws_num;
    private String rotary_table_tips;
    private List<AdBean> imgH5Ad;

    public int getDay_draws_num() {
        return day_draws_num;
    }

    public int getUser_draws_num() {
        return user_draws_num;
    }

    public String getRotary_table_tips() {
        return rotary_table_tips;
    }

    public List<AdBean> getImgH5Ad() {
        return imgH5Ad;
    }

    /**
     * One banner ad under the wheel.
     */
    public static class AdBean {
        private String link;

        public String getLink() {
            return link;
        }
    }
}
