package com.garrilix.wifi.bean;

/**
 * Charging reward totals from the polling service: gold earned so far, gold added this tick, the
 * gold cap, and whether the cap is reached.
 */
public class PowerGoldEvent {
    private double powerRewardGoldCount;
    private double addGold;
    private double powerMaxGold;
    private boolean full;

    public PowerGoldEvent(double powerRewardGoldCount, double addGold, double powerMaxGold, boolean full) {
        this.powerRewardGoldCount = powerRewardGoldCount;
        this.addGold = addGold;
        this.powerMaxGold = powerMaxGold;
        this.full = full;
    }

    public double getPowerRewardGoldCount() {
        return powerRewardGoldCount;
    }

    public double getAddGold() {
        return addGold;
    }

    public boolean isFull() {
        return full;
    }
}
