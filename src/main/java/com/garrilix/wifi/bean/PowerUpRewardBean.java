package com.garrilix.wifi.bean;

/**
 * Reply of the charging reward request.
 */
public class PowerUpRewardBean {
    private String gold;

    public String getGold() {
        return gold;
    }
}
