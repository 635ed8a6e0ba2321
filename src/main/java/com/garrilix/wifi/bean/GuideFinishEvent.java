package com.garrilix.wifi.bean;

/**
 * Posted when the new-user guide is closed.
 */
public class GuideFinishEvent {
}
