package com.garrilix.wifi.bean;

/**
 * Asks the home screen to switch to one of its tabs.
 */
public class HomeViewPageEvent {
    public static final int HOME_MAIN_PAGE = 0;
    public static final int HOME_VIDEO_PAGE = 1;
    public static final int HOME_CCY_PAGE = 2;
    public static final int HOME_DT_PAGE = 3;
    public static final int HOME_HBQ_PAGE = 4;

    private int position;

    public HomeViewPageEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
