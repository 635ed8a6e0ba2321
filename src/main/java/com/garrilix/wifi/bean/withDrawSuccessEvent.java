package com.garrilix.wifi.bean;

/**
 * Posted after a withdrawal went through, so the daily withdraw page reloads.
 */
public class withDrawSuccessEvent {
}
