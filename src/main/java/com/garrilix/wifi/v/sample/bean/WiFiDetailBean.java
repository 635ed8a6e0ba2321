package com.garrilix.wifi.v.sample.bean;

/**
 * One row of the Wi-Fi detail page: a title and its value.
 */
public class WiFiDetailBean {
    private String title;
    private String content;

    public WiFiDetailBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
