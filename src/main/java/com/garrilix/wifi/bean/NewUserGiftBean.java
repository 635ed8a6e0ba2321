package com.garrilix.wifi.bean;

/**
 * The new-user gift of the app configuration.
 */
public class NewUserGiftBean {
}
