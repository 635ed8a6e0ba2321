package com.garrilix.wifi.bean;

/**
 * One H5 ad task (banner) shown on the lucky games, withdraw and detect pages. weight is its
 * share when one ad is picked at random; countdown counts the seconds left on the withdraw page.
 */
public class BannerAdInfo {
    private String title;
    private String name;
    private String content;
    private String icon;
    private String rewardIcon;
    private String rewardGold;
    private String btnContent;
    private String url;
    private String task_id;
    private String apk_pkg_name;
    private int viewTime;
    private int weight;
    private boolean hasGot;
    private int countdown;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getRewardIcon() {
        return rewardIcon;
    }

    public String getRewardGold() {
        return rewardGold;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public String getUrl() {
        return url;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getApk_pkg_name() {
        return apk_pkg_name;
    }

    public int getViewTime() {
        return viewTime;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isHasGot() {
        return hasGot;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }
}
