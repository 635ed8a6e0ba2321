package com.garrilix.wifi.bean;

/**
 * Reward-video result for a position: type is the reward callback code (5000, 7000
 * or GUESS_IDIOM). isUnLock is true when the screen was unlocked without a video.
 */
public class TaskContinueEvent {
    public static final int GUESS_IDIOM = 4000;

    private int type;
    private int position;
    private boolean isUnLock;

    public TaskContinueEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public TaskContinueEvent(int type, int position, boolean unLock) {
        this.type = type;
        this.position = position;
        this.isUnLock = unLock;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public boolean isUnLock() {
        return isUnLock;
    }
}
