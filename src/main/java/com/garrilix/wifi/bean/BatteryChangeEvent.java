package com.garrilix.wifi.bean;

/**
 * Posted on power broadcasts: whether the phone is charging, and a status code (1 power connected,
 * 2 battery changed, 3 power disconnected).
 */
public class BatteryChangeEvent {
    private boolean batteryChanging;
    private int status;

    public BatteryChangeEvent(boolean batteryChanging, int status) {
        this.batteryChanging = batteryChanging;
        this.status = status;
    }

    public boolean isBatteryChanging() {
        return batteryChanging;
    }

    public int getStatus() {
        return status;
    }
}
