package com.garrilix.wifi.bean;

/**
 * Gold granted by a reward request, with the server message.
 */
public class GoldBean {
    private int gold;
    private String msg;

    public int getGold() {
        return gold;
    }

    public String getMsg() {
        return msg;
    }
}
