package com.garrilix.wifi.bean;

/**
 * One tab of the home shell: its id (which page it opens) and its name.
 */
public class TabBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
