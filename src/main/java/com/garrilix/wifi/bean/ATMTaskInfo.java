package com.garrilix.wifi.bean;

/**
 * Home feed row of type 17 (the withdraw task card), parsed with Gson.
 */
public class ATMTaskInfo {
}
