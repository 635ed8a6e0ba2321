package com.garrilix.wifi.bean;

import com.garrilix.wifi.v.sample.bean.AccessPoint;
import java.util.List;

/**
 * Wi-Fi list row of the home list: the access points shown and the open state of Wi-Fi.
 */
public class MainWiFiListItem {
    private List<AccessPoint> wifiList;
    private int openPreStatus;

    public List<AccessPoint> getWifiList() {
        return wifiList;
    }

    public void setWifiList(List<AccessPoint> wifiList) {
        this.wifiList = wifiList;
    }

    public int getOpenPreStatus() {
        return openPreStatus;
    }

    public void setOpenPreStatus(int openPreStatus) {
        this.openPreStatus = openPreStatus;
    }
}
