package com.garrilix.wifi.bean;

/**
 * Traffic reward totals from the polling service: gold earned so far, bytes counted, gold added
 * this tick, the gold cap, and whether the cap is reached.
 */
public class FlowNetEvent {
    private double flowRewardGoldCount;
    private long flowNetCount;
    private double addGold;
    private double flowMaxGold;
    private boolean full;

    public FlowNetEvent(double flowRewardGoldCount, long flowNetCount, double addGold, double flowMaxGold, boolean full) {
        this.flowRewardGoldCount = flowRewardGoldCount;
        this.flowNetCount = flowNetCount;
        this.addGold = addGold;
        this.flowMaxGold = flowMaxGold;
        this.full = full;
    }

    public double getFlowRewardGoldCount() {
        return flowRewardGoldCount;
    }

    public long getFlowNetCount() {
        return flowNetCount;
    }

    public double getAddGold() {
        return addGold;
    }

    public boolean isFull() {
        return full;
    }
}
