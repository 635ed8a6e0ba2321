package com.garrilix.wifi.bean;

/**
 * Posted when the network connection changed.
 */
public class NetworkChangeEvent {
}
