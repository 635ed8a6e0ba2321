package com.garrilix.wifi.bean;

/**
 * Totals row of the app-use detail page: how often the app was opened and for how long.
 */
public class AppUseSum {
    private int sumNumber;
    private long sumTime;

    public int getSumNumber() {
        return sumNumber;
    }

    public void setSumNumber(int sumNumber) {
        this.sumNumber = sumNumber;
    }

    public long getSumTime() {
        return sumTime;
    }

    public void setSumTime(long sumTime) {
        this.sumTime = sumTime;
    }
}
