/*
 * Holds one ad reply whose values sit in the nested DataBean, read through getData and then its
 * getters. All five values are strings and stay null when the reply lacks them.
 */
package com.garrilix.wifi.bean;

/**
 * One ad of the ad exchange: its image, landing page, title and the report urls.
 */
public class TAAdBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Static nested, so it can be created without an enclosing TAAdBean instance.
     */
    public static class DataBean {
        private String imageUrl;
        private String activityUrl;
        private String extTitle;
        private String reportExposureUrl;
        private String reportClickUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getActivityUrl() {
            return activityUrl;
        }

        public String getExtTitle() {
            return extTitle;
        }

        public String getReportExposureUrl() {
            return reportExposureUrl;
        }

        public String getReportClickUrl() {
            return reportClickUrl;
        }
    }
}
