package com.garrilix.wifi.bean;

/**
 * One line of the marquee on the "me" page: its title, icon and link.
 */
public class MarqueeViewBean {
    private String title;
    private String icon_url;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getLink() {
        return link;
    }
}
