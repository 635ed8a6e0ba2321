package com.garrilix.wifi.bean;

/**
 * Reply of the daily-withdraw task reward.
 */
public class AtmRewardBean {
}
