package com.garrilix.wifi.vfun.model;

/**
 * Posted when the user leaves the result page.
 */
public class ResultBackEvent {
}
