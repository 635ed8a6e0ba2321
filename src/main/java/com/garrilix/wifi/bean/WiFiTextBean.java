package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Function block of the Wi-Fi list texts (positions 1 and 3): its position and entries.
 */
public class WiFiTextBean {
    private int position;
    private List<StrBean> data;

    public int getPosition() {
        return position;
    }

    public List<StrBean> getData() {
        return data;
    }
}
