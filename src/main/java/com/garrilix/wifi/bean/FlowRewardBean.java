package com.garrilix.wifi.bean;

/**
 * Reply of the traffic reward request.
 */
public class FlowRewardBean {
    private String gold;

    public String getGold() {
        return gold;
    }
}
