package com.garrilix.wifi.bean;

/**
 * Posted after a speed-up, so the network optimisation page rereads its times.
 */
public class RefreshNetTimeEvent {
}
