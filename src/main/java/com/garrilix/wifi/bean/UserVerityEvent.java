package com.garrilix.wifi.bean;

/**
 * Posted after the phone number was verified.
 */
public class UserVerityEvent {
}
