package com.garrilix.wifi.vfun.model;

/**
 * Posted when a suggested function on the result page is opened.
 */
public class SuggestionEvent {
}
