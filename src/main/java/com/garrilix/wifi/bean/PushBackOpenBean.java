package com.garrilix.wifi.bean;

/**
 * Extra of a push message: its type ("101" opens the app) and the text to show.
 */
public class PushBackOpenBean {
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
