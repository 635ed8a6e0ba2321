package com.garrilix.wifi.bean;

/**
 * Carries the WeChat auth code back to the screen that asked for the bind. The position is the
 * asking screen's reward position code written as a string.
 */
public class BindWXEvent {
    private String code;
    private String position;

    public BindWXEvent(String code, String position) {
        this.code = code;
        this.position = position;
    }

    public String getCode() {
        return code;
    }

    public String getPosition() {
        return position;
    }
}
