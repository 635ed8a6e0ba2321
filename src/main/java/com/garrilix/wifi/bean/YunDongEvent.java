package com.garrilix.wifi.bean;

/**
 * Asks the step page to open a red packet (POSITION_RED) or the step exchange (POSITION_STEP)
 * for a task; showVideo says the reward video was already watched.
 */
public class YunDongEvent {
    public static final int POSITION_RED = 1;
    public static final int POSITION_STEP = 2;

    private String taskId;
    private boolean showVideo;
    private int position;

    public YunDongEvent(String taskId, boolean showVideo, int position) {
        this.taskId = taskId;
        this.showVideo = showVideo;
        this.position = position;
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public int getPosition() {
        return position;
    }
}
