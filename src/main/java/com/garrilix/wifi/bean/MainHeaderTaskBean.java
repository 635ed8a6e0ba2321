package com.garrilix.wifi.bean;

/**
 * One task bubble of the home header: its name, task id and the seconds left before it can
 * be opened (times).
 */
public class MainHeaderTaskBean {
    private String name;
    private int task_id;
    private int times;

    public String getName() {
        return name;
    }

    public int getTask_id() {
        return task_id;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
