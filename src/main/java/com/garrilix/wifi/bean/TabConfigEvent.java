package com.garrilix.wifi.bean;

/**
 * Asks the home shells to load the tab configuration again.
 */
public class TabConfigEvent {
}
