package com.garrilix.wifi.bean;

/**
 * The use-app task of the home user data.
 */
public class HomeMainAppInfo {
}
