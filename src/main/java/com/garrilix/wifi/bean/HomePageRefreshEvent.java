package com.garrilix.wifi.bean;

/**
 * Asks one home page, named by position, to reload when refresh is true.
 */
public class HomePageRefreshEvent {
    public static final int POSITION_HOME_LOTTERY = 1;

    private boolean refresh;
    private int position;

    public HomePageRefreshEvent(boolean refresh, int position) {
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
