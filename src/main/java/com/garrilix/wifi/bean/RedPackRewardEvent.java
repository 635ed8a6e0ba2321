package com.garrilix.wifi.bean;

/**
 * Reward-video result for the lucky games at a position; type names the reward kind.
 */
public class RedPackRewardEvent {
    private int position;
    private String type;

    public RedPackRewardEvent(int position, String type) {
        this.position = position;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }
}
