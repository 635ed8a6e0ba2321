package com.garrilix.wifi.bean;

/**
 * An app whose use was already rewarded.
 */
public class HomeMainAppTaskServerInfo {
}
