package com.garrilix.wifi.bean;

/**
 * One extra task of the daily withdraw page: an H5 task with its view time and reward state.
 */
public class SwTaskBean {
    private int taskId;
    private String title;
    private String icon;
    private String btnContent;
    private String url;
    private int viewTime;
    private boolean hasGot;

    public int getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public String getUrl() {
        return url;
    }

    public int getViewTime() {
        return viewTime;
    }

    public boolean isHasGot() {
        return hasGot;
    }
}
