package com.garrilix.wifi.bean;

/**
 * One function entry of the Wi-Fi list grid: its type key, icon url (title), name (describe),
 * and the icon and tip image shown while its tip is on (title_second, describe_second).
 */
public class StrBean {
    private String type;
    private String title;
    private String describe;
    private String title_second;
    private String describe_second;
    private boolean showTips;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getTitle_second() {
        return title_second;
    }

    public String getDescribe_second() {
        return describe_second;
    }

    public boolean isShowTips() {
        return showTips;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }
}
