package com.garrilix.wifi.bean;

/**
 * Enables a guide step; sendId is the guide key that sent it.
 */
public class GuideEnableEvent {
    private String sendId;

    public GuideEnableEvent(String sendId) {
        this.sendId = sendId;
    }

    public String getSendId() {
        return sendId;
    }
}
