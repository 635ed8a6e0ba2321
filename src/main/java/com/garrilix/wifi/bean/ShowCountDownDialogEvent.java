package com.garrilix.wifi.bean;

/**
 * Asks a home page to show the countdown dialog for the time left (ms) before the next reward
 * of the given type.
 */
public class ShowCountDownDialogEvent {
    private boolean show;
    private long residueTime;
    private String type;

    public ShowCountDownDialogEvent(boolean show, long residueTime, String type) {
        this.show = show;
        this.residueTime = residueTime;
        this.type = type;
    }

    public boolean isShow() {
        return show;
    }

    public long getResidueTime() {
        return residueTime;
    }

    public String getType() {
        return type;
    }
}
