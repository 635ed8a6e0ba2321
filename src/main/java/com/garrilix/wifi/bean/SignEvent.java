package com.garrilix.wifi.bean;

/**
 * Asks the home page to show the sign-in when show is true.
 */
public class SignEvent {
    private boolean show;

    public SignEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
