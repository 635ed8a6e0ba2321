package com.garrilix.wifi.bean;

/**
 * Result of one idiom guess: the right word, the gold won, the type ("1" right) and the ids
 * needed to double the reward with a video.
 */
public class GIAnswerBean {
    private String type;
    private String rightword;
    private int gold;
    private String did;
    private String taskid;

    public String getType() {
        return type;
    }

    public String getRightword() {
        return rightword;
    }

    public int getGold() {
        return gold;
    }

    public String getDid() {
        return did;
    }

    public String getTaskid() {
        return taskid;
    }
}
