package com.garrilix.wifi.bean;

/**
 * What a dialog asks of the reward video: the callback type, the position and task it is for,
 * the id to double a reward (did), how it is shown and whether it must be shown.
 */
public class RewardVideoParam {
    private int type;
    private int position;
    private String taskId;
    private String did;
    private int showType;
    private boolean forceShow;

    public RewardVideoParam() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public boolean isForceShow() {
        return forceShow;
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }
}
