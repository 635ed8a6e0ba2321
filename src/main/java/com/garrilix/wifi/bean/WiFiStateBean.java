package com.garrilix.wifi.bean;

/**
 * One step of a Wi-Fi connection: its id, text, state (0 waiting, 1 done, 2 failed) and the
 * delay in ms before it is shown.
 */
public class WiFiStateBean {
    private int id;
    private String content;
    private int state;
    private int time;

    public WiFiStateBean(int id, String content, int state) {
        this.id = id;
        this.content = content;
        this.state = state;
    }

    public WiFiStateBean(int id, String content, int state, int time) {
        this.id = id;
        this.content = content;
        this.state = state;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
