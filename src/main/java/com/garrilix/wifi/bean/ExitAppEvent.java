package com.garrilix.wifi.bean;

/**
 * Asks the home screen to leave the app when exit is true.
 */
public class ExitAppEvent {
    private boolean exit;

    public ExitAppEvent(boolean exit) {
        this.exit = exit;
    }

    public boolean isExit() {
        return exit;
    }
}
