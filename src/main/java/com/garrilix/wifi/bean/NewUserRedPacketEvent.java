package com.garrilix.wifi.bean;

/**
 * Asks the home screen to open the new-user red packet; show says whether a dialog is shown.
 */
public class NewUserRedPacketEvent {
    private boolean show;

    public NewUserRedPacketEvent(boolean show) {
        this.show = show;
    }
}
