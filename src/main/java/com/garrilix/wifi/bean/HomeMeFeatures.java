package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Feature menu of the "me" page: a DataBean whose list holds one ListBean per entry.
 */
public class HomeMeFeatures {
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
         * One menu entry: its text, a dispatch url or an H5 page, a notice text, the version shown
         * at its right, and whether its divider is hidden.
         */
        public static class ListBean {
            private String text;
            private String url;
            private String h5Url;
            private String notice;
            private String version;
            private boolean hideDivider;
            private boolean first;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getH5Url() {
                return h5Url;
            }

            public void setH5Url(String h5Url) {
                this.h5Url = h5Url;
            }

            public String getNotice() {
                return notice;
            }

            public void setNotice(String notice) {
                this.notice = notice;
            }

            public String getVersion() {
                return version;
            }

            public boolean isHideDivider() {
                return hideDivider;
            }

            public void setHideDivider(boolean hideDivider) {
                this.hideDivider = hideDivider;
            }

            public void setFirst(boolean first) {
                this.first = first;
            }
        }
    }
}
