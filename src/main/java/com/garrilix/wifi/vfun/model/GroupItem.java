package com.garrilix.wifi.vfun.model;

import java.util.List;

/**
 * One group of the junk clean list: its title, total size, type (0 files, 1 app caches), its
 * children and whether it is checked. The list shows the title as the group name and the total
 * size as the group size.
 */
public class GroupItem {
    private String title;
    private long totalSize;
    private int type;
    private boolean checked;
    private List<ChildItem> children;

    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSize() {
        return totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<ChildItem> getChildren() {
        return children;
    }

    public void setChildren(List<ChildItem> children) {
        this.children = children;
    }
}
