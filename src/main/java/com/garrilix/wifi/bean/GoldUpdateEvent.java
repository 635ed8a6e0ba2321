package com.garrilix.wifi.bean;

/**
 * Posted after the stored gold balance changed, so views showing it redraw.
 */
public class GoldUpdateEvent {
}
