package com.garrilix.wifi.bean;

/**
 * Asks a home page, named by position, to reload when refresh is true.
 */
public class RefreshHomeEvent {
    public static final int POSITION_HOME_MAIN = 1;
    public static final int POSITION_HOME_ME = 2;
    public static final int POSITION_HOME_OTHER = 3;
    public static final int POSITION_HOME_SIGN = 4;

    private boolean refresh;
    private int position;

    public RefreshHomeEvent(boolean refresh, int position) {
        this.refresh = refresh;
        this.position = position;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public int getPosition() {
        return position;
    }
}
