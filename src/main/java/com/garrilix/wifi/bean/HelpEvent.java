package com.garrilix.wifi.bean;

/**
 * Asks a home page to open its help: type 1 the help dialog, type 2 the help page.
 */
public class HelpEvent {
    private int type;

    public HelpEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
