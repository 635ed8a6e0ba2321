package com.garrilix.wifi.vfun.model;

import android.graphics.drawable.Drawable;

/**
 * One junk entry of the clean list: the package or file name, the name shown, its icon, size,
 * type (0 apk, 1 app cache, 2 download, 3 other file), file path and whether it is checked.
 */
public class ChildItem {
    private String packageName;
    private String name;
    private Drawable icon;
    private long size;
    private int type;
    private String filePath;
    private boolean checked;

    public ChildItem(String packageName, String name, Drawable icon, long size, int type, String filePath, boolean checked) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
        this.size = size;
        this.type = type;
        this.filePath = filePath;
        this.checked = checked;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
