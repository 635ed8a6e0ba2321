package com.garrilix.wifi.bean;

/**
 * Result of one card flop: the gold on the card (avt) and the prize type ("1" gold, "2" gift
 * then a video, "3" red packet prompt).
 */
public class LuckyFlopInfoData {
    private String avt;
    private String type;

    public String getAvt() {
        return avt;
    }

    public String getType() {
        return type;
    }
}
