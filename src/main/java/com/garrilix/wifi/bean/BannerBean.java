package com.garrilix.wifi.bean;

/**
 * One banner of the network tool pages: its picture and link.
 */
public class BannerBean {
    private String photo;
    private String url;

    public String getPhoto() {
        return photo;
    }

    public String getUrl() {
        return url;
    }
}
