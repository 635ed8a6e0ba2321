package com.garrilix.wifi.bean;

/**
 * Home feed row of types 9 and 16 (lottery entry), parsed with Gson.
 */
public class HomeLotteryTask {
}
