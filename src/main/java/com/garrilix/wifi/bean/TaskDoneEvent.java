package com.garrilix.wifi.bean;

/**
 * Posted when the video of a task was watched; taskId is empty when there is no task to credit.
 */
public class TaskDoneEvent {
    private String taskId;
    private int position;

    public TaskDoneEvent(String taskId, int position) {
        this.taskId = taskId;
        this.position = position;
    }

    public String getTaskId() {
        return taskId;
    }
}
