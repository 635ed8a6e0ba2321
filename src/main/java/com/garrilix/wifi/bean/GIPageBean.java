package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Idiom game page data: draws allowed today, draws used and the banner ads.
 */
public class GIPageBean {
    private String day_draws_num;
    private String user_draws_num;
    private List<AdBean> imgH5Ad;

    public String getDay_draws_num() {
        return day_draws_num;
    }

    public String getUser_draws_num() {
        return user_draws_num;
    }

    public List<AdBean> getImgH5Ad() {
        return imgH5Ad;
    }

    /**
     * One banner ad of the page.
     */
    public static class AdBean {
        private String link;

        public String getLink() {
            return link;
        }
    }
}
