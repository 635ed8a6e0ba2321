package com.garrilix.wifi.bean;

/**
 * Posted when the floating window is tapped, to ask for the overlay permission.
 */
public class FloatWindowEvent {
}
