package com.garrilix.wifi.bean;

/**
 * One task card of the sports page: its title, description and background picture.
 */
public class ToolTaskBean {
    private int id;
    private String title;
    private String des;
    private int bgRes;

    public ToolTaskBean(int id, String title, String des, int bgRes) {
        this.id = id;
        this.title = title;
        this.des = des;
        this.bgRes = bgRes;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public int getBgRes() {
        return bgRes;
    }
}
