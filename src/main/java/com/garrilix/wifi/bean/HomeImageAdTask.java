package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Image-ad row of the "me" page: a DataBean whose list holds the ads.
 */
public class HomeImageAdTask {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One image ad: its icon, text and link.
         */
        public static class ListBean {
            private String icon;
            private String text;
            private String url;

            public String getIcon() {
                return icon;
            }

            public String getText() {
                return text;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
