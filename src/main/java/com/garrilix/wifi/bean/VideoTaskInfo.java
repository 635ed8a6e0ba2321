package com.garrilix.wifi.bean;

/**
 * Home feed row of type 15 (video task): a DataBean with the seconds left before the next
 * video (remain_time).
 */
public class VideoTaskInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int remain_time;

        public int getRemain_time() {
            return remain_time;
        }

        public void setRemain_time(int remain_time) {
            this.remain_time = remain_time;
        }
    }
}
