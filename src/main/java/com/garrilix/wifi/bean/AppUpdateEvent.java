package com.garrilix.wifi.bean;

/**
 * Says whether a newer app version was found, so the home screen can offer the update.
 */
public class AppUpdateEvent {
    private boolean update;

    public AppUpdateEvent(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }
}
