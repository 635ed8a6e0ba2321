package com.garrilix.wifi.bean;

/**
 * One step of the speed-up list: its title, a description and whether it is still running.
 */
public class SpeedUpBean {
    private String title;
    private String des;
    private boolean loading;

    public SpeedUpBean(String title, String des, boolean loading) {
        this.title = title;
        this.des = des;
        this.loading = loading;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
