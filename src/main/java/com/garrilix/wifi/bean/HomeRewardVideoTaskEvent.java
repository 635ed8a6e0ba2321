package com.garrilix.wifi.bean;

/**
 * Reward-video result for a task: the task id, where the video was started (position) and the
 * result type (1 claim the reward, 2 reload the home data, 3 claim it for another position).
 */
public class HomeRewardVideoTaskEvent {
    public static final int POSITION_FLOW_REWARD_TASK = 2001;
    public static final int POSITION_ATM_REWARD_TASK = 2002;

    private String task;
    private int position;
    private int type;

    public HomeRewardVideoTaskEvent(String task, int position, int type) {
        this.task = task;
        this.position = position;
        this.type = type;
    }

    public String getTask() {
        return task;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
