package com.garrilix.wifi.bean;

/**
 * Reward of the fixed-screen reward view: gold and red-packet amount, a tip, and whether the
 * task is finished.
 */
public class DpRewardData {
    private String gold;
    private String redAmount;
    private String tips;
    private boolean finish;

    public String getGold() {
        return gold;
    }

    public String getRedAmount() {
        return redAmount;
    }

    public String getTips() {
        return tips;
    }

    public boolean isFinish() {
        return finish;
    }
}
