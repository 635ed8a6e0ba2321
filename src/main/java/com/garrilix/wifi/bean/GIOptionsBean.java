package com.garrilix.wifi.bean;

/**
 * One answer option of the idiom question.
 */
public class GIOptionsBean {
    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
