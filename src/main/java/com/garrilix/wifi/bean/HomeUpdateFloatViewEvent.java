package com.garrilix.wifi.bean;

/**
 * Posted after the home list was rebuilt, so the floating task view updates.
 */
public class HomeUpdateFloatViewEvent {
}
