package com.garrilix.wifi.bean;

/**
 * Reply of the sign-in reward request.
 */
public class SignRewardBean {
    private String gold;

    public String getGold() {
        return gold;
    }
}
