package com.garrilix.wifi.bean;

/**
 * Wi-Fi row of the home lists (types 12), built locally.
 */
public class HomeWifi {
}
