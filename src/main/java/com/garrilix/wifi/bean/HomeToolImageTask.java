package com.garrilix.wifi.bean;

/**
 * Home feed row of type 19 (tool image task), parsed with Gson.
 */
public class HomeToolImageTask {
}
