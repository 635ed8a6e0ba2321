package com.garrilix.wifi.bean;

/**
 * Divider row of the home and "me" lists, parsed with Gson.
 */
public class HomeMeDivider {
}
