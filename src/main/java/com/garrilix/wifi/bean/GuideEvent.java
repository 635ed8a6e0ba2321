package com.garrilix.wifi.bean;

/**
 * Asks the home screen to show guide step number step (1 is the Wi-Fi guide).
 */
public class GuideEvent {
    private int step;

    public GuideEvent(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }
}
