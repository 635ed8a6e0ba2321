package com.garrilix.wifi.bean;

/**
 * Posted when the exit red-packet video has been watched.
 */
public class ExitAppRedEvent {
}
