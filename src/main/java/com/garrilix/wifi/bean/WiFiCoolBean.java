package com.garrilix.wifi.bean;

/**
 * One step of the Wi-Fi cool-down list: its title, a description and whether it is still running.
 */
public class WiFiCoolBean {
    private String title;
    private String des;
    private boolean loading;

    public WiFiCoolBean(String title, String des, boolean loading) {
        this.title = title;
        this.des = des;
        this.loading = loading;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
