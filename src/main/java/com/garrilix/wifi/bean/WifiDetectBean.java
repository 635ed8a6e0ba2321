package com.garrilix.wifi.bean;

import java.util.List;

/**
 * One step of the Wi-Fi detection list: its title, type, status and text, the items it checked and
 * whether it is finished.
 */
public class WifiDetectBean {
    private String title;
    private int itemType;
    private int itemStatus;
    private String itemText;
    private List<String> items;
    private boolean end;

    public WifiDetectBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
