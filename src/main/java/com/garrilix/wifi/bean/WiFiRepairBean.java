package com.garrilix.wifi.bean;

/**
 * One repair of a Wi-Fi network: its name, when it was repaired and the repair type.
 */
public class WiFiRepairBean {
    private String ssid;
    private long time;
    private int type;

    public WiFiRepairBean(String ssid, long time, int type) {
        this.ssid = ssid;
        this.time = time;
        this.type = type;
    }

    public String getSsid() {
        return ssid;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
