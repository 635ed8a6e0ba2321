package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Safety block of the Wi-Fi list texts (position 2): one SafeDataBean per section, each with its
 * checks.
 */
public class WiFiSafeBean {
    private int position;
    private List<SafeDataBean> data;

    public int getPosition() {
        return position;
    }

    public List<SafeDataBean> getData() {
        return data;
    }

    /**
     * A section of the safety check: its title and its checks.
     */
    public static class SafeDataBean {
        private String title;
        private List<SafeListBean> list;

        public String getTitle() {
            return title;
        }

        public List<SafeListBean> getList() {
            return list;
        }
    }

    /**
     * One safety check: its name, whether it is safe (status) with its text, and the seconds
     * it still shows as loading.
     */
    public static class SafeListBean {
        private String name;
        private boolean status;
        private String status_text;
        private int loadTime;

        public String getName() {
            return name;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public int getLoadTime() {
            return loadTime;
        }

        public void setLoadTime(int loadTime) {
            this.loadTime = loadTime;
        }
    }
}
