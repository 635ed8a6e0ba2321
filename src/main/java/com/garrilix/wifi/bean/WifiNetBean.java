package com.garrilix.wifi.bean;

/**
 * One check of the network diagnosis: its icon and title, the text and status shown, and whether
 * it is finished.
 */
public class WifiNetBean {
    private String title;
    private String itemText;
    private int icon;
    private String itemStatus;
    private boolean end;

    public WifiNetBean(String title, String itemText, int icon) {
        this.title = title;
        this.itemText = itemText;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public int getIcon() {
        return icon;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
