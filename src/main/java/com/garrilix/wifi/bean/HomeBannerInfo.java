package com.garrilix.wifi.bean;

/**
 * Banner row of the "me" page list.
 */
public class HomeBannerInfo {
}
