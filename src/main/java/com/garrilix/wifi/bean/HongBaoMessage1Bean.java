/*
 * Plain holder for one received chat message: the sender name, the text, touxiang and an int type.
 * Each field has a getter and a setter that store and return the value as given, with no null or
 * range checks.
 */
package com.garrilix.wifi.bean;

/**
 * A red-envelope chat message from the server (every type but 1).
 */
public class HongBaoMessage1Bean {
    private String name;
    private String msg;
    private String touxiang;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
