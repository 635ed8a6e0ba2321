package com.garrilix.wifi.v.sample.bean;

/**
 * Asks the tool shell to switch to the tab at position.
 */
public class MainViewPageEvent {
    private int position;

    public MainViewPageEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
