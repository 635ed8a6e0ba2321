package com.garrilix.wifi.bean;

/**
 * Home feed row of type 3 (image task), parsed with Gson.
 */
public class HomeImageTask {
}
