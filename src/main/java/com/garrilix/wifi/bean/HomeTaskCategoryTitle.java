package com.garrilix.wifi.bean;

/**
 * Home feed row of type 8 (task category title), parsed with Gson.
 */
public class HomeTaskCategoryTitle {
}
