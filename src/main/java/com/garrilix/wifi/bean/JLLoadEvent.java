package com.garrilix.wifi.bean;

/**
 * Result of loading the reward ad for a position; fail is true when nothing could be loaded.
 */
public class JLLoadEvent {
    private int position;
    private boolean fail;

    public JLLoadEvent(int position, boolean fail) {
        this.position = position;
        this.fail = fail;
    }

    public int getPosition() {
        return position;
    }

    public boolean isFail() {
        return fail;
    }
}
