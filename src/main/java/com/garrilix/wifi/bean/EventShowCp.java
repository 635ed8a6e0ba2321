package com.garrilix.wifi.bean;

/**
 * Tells the answer games whether to show their interstitial ad.
 */
public class EventShowCp {
    private boolean show;

    public EventShowCp(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
