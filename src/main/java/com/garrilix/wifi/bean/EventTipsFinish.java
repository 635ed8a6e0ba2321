package com.garrilix.wifi.bean;

/**
 * Posted when a tool screen finishes, so the Wi-Fi list can refresh its tips.
 */
public class EventTipsFinish {
}
