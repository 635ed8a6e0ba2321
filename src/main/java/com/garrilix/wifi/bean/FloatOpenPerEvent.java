package com.garrilix.wifi.bean;

/**
 * Says whether the floating-window permission prompt should be shown.
 */
public class FloatOpenPerEvent {
    private boolean showPer;

    public FloatOpenPerEvent(boolean showPer) {
        this.showPer = showPer;
    }
}
