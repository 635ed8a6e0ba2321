package com.garrilix.wifi.bean;

/**
 * A tool entry of the home user data (wifi_list).
 */
public class ToolBean {
}
