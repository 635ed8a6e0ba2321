package com.garrilix.wifi.bean;

/**
 * Reward-video result for the fixed-screen reward view: type 1 hands over the ad code (aid),
 * type 2 says the video reward was earned.
 */
public class DpRewardEvent {
    private int position;
    private int type;
    private String aid;

    public DpRewardEvent(int position, int type, String aid) {
        this.position = position;
        this.type = type;
        this.aid = aid;
    }

    public int getType() {
        return type;
    }

    public String getAid() {
        return aid;
    }
}
