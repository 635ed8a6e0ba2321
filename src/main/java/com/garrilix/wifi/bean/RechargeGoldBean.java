/*
 * Holds a charging reward reply. The constructor fixes gold, reward status and process reward.
 * Charging status and message are set afterwards through their setters, so they stay 0 and null
 * until those setters run.
 */
package com.garrilix.wifi.bean;

/**
 * Charging reward reply: gold, reward status, process reward, charging status and message.
 */
public class RechargeGoldBean {
    private int gold;
    private int rewardStatus;
    private int rechargeProcessReward;
    private int rechargeStatus;
    private String msg;

    public RechargeGoldBean(int gold, int rewardStatus, int rechargeProcessReward) {
        this.gold = gold;
        this.rewardStatus = rewardStatus;
        this.rechargeProcessReward = rechargeProcessReward;
    }

    public void setRechargeStatus(int rechargeStatus) {
        this.rechargeStatus = rechargeStatus;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
