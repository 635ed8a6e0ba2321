package com.garrilix.wifi.bean;

/**
 * Reply of a reward-video task: the gold it granted.
 */
public class RewardVideoBean {
    private int video_gold;

    public int getVideo_gold() {
        return video_gold;
    }
}
