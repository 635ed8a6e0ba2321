package com.garrilix.wifi.bean;

/**
 * Asks the Wi-Fi list to show the free Wi-Fi guide.
 */
public class FreeWifiGuideEvent {
}
