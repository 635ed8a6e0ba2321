package com.garrilix.wifi.bean;

/**
 * Result of one lucky red packet: the gold, the id to double it and the type (1 gold, 2 gift then
 * a video, 3 red packet prompt).
 */
public class LuckyRedGoBean {
    private String gold;
    private String did;
    private int type;

    public String getGold() {
        return gold;
    }

    public String getDid() {
        return did;
    }

    public int getType() {
        return type;
    }
}
