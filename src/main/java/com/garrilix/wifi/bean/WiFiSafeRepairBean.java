package com.garrilix.wifi.bean;

/**
 * One fix offered on the Wi-Fi safety page: its key (type), icon, text, hint and whether it is
 * still to be done (enabled).
 */
public class WiFiSafeRepairBean {
    private String type;
    private int icon;
    private String content;
    private String des;
    private boolean enabled;

    public WiFiSafeRepairBean(String type, int icon, String content, String des, boolean enabled) {
        this.type = type;
        this.icon = icon;
        this.content = content;
        this.des = des;
        this.enabled = enabled;
    }

    public String getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public String getDes() {
        return des;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
