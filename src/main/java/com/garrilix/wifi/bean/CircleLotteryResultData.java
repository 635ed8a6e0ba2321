package com.garrilix.wifi.bean;

/**
 * Result of one spin: the gold won (art) and the prize type ("1" gold, "3" red packet prompt,
 * others a video).
 */
public class CircleLotteryResultData {
    private int art;
    private String type;

    public int getArt() {
        return art;
    }

    public String getType() {
        return type;
    }
}
