package com.garrilix.wifi.bean;

/**
 * One sport of the clock-in tab: its name and description, how long it lasts (countDown, ms),
 * the time left while it runs (countDownRemaining, ms) and whether it is running.
 */
public class SportClockListBean {
    private String name;
    private String desc;
    private long countDown;
    private long countDownRemaining;
    private boolean isCountDownNow;

    public SportClockListBean(String name, String desc, long countDown, long countDownRemaining, boolean countDownNow) {
        this.name = name;
        this.desc = desc;
        this.countDown = countDown;
        this.countDownRemaining = countDownRemaining;
        this.isCountDownNow = countDownNow;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public long getCountDown() {
        return countDown;
    }

    public long getCountDownRemaining() {
        return countDownRemaining;
    }

    public void setCountDownRemaining(long countDownRemaining) {
        this.countDownRemaining = countDownRemaining;
    }

    public boolean isCountDownNow() {
        return isCountDownNow;
    }

    public void setCountDownNow(boolean countDownNow) {
        isCountDownNow = countDownNow;
    }
}
