package com.garrilix.wifi.bean;

/**
 * One tool entry of the speed page: its icon, title and an optional url.
 */
public class InternetSpeedBean {
    private int iconRes;
    private String title;
    private String url;

    public InternetSpeedBean(int iconRes, String title, String url) {
        this.iconRes = iconRes;
        this.title = title;
        this.url = url;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
