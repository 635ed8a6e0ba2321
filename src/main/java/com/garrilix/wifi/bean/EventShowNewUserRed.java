package com.garrilix.wifi.bean;

/**
 * Asks the home screen to show the new-user red packet once the Wi-Fi guide is done.
 */
public class EventShowNewUserRed {
}
