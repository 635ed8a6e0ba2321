package com.garrilix.wifi.bean;

/**
 * Posted after the user logged out.
 */
public class LogoutEvent {
    private boolean logout;

    public LogoutEvent(boolean logout) {
        this.logout = logout;
    }
}
