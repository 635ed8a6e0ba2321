package com.garrilix.wifi.bean;

/**
 * Asks the Wi-Fi list to show its bells guide.
 */
public class EventBellsGuide {
}
