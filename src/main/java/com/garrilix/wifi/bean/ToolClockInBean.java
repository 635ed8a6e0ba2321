package com.garrilix.wifi.bean;

/**
 * One clock-in: its task type, icon and title, the day it was done (date) and how many days in
 * a row it was done (countDay). edit marks the icon picked on the create page.
 */
public class ToolClockInBean {
    private int id;
    private int type;
    private int iconRes;
    private String title;
    private int countDay;
    private String date;
    private boolean edit;

    public ToolClockInBean() {
    }

    public ToolClockInBean(int iconRes, boolean edit) {
        this.iconRes = iconRes;
        this.edit = edit;
    }

    public ToolClockInBean(int type, int iconRes, String title, int countDay, String date) {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
        this.countDay = countDay;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCountDay() {
        return countDay;
    }

    public void setCountDay(int countDay) {
        this.countDay = countDay;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
