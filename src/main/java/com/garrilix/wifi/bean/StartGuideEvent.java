package com.garrilix.wifi.bean;

/**
 * Asks the Wi-Fi list to start the guide for the named function.
 */
public class StartGuideEvent {
    private String title;

    public StartGuideEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
