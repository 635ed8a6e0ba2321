/*
 * Mutable record of one scanned app. Setters store each value as given and getters return it. So
 * the ApplicationInfo and the permission list are shared references, not copies.
 */
package com.garrilix.wifi.bean;

import android.content.pm.ApplicationInfo;

import com.garrilix.wifi.vfun.utils.Config;
import java.util.List;

/**
 * A running or installed app found by a scan: its ApplicationInfo, label, package, the virus
 * found in it, its dangerous permissions, and whether it is checked for cleaning.
 */
public class TaskInfo {
    private ApplicationInfo appinfo;
    private String title;
    private String packageName;
    /**
     * Stays null when no virus name was set.
     */
    private String virusName;
    /**
     * Null until setLstPermissonDangerous is called; its entries are Config.PERMISSION_DANGEROUS
     * values.
     */
    private List<Config.PERMISSION_DANGEROUS> lstPermissonDangerous;
    /**
     * Defaults to false, so a new record starts unchecked until setChceked(true) is called.
     */
    private boolean chceked;

    public ApplicationInfo getAppinfo() {
        return appinfo;
    }

    public void setAppinfo(ApplicationInfo appinfo) {
        this.appinfo = appinfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVirusName() {
        return virusName;
    }

    public void setVirusName(String virusName) {
        this.virusName = virusName;
    }

    public List<Config.PERMISSION_DANGEROUS> getLstPermissonDangerous() {
        return lstPermissonDangerous;
    }

    public void setLstPermissonDangerous(List<Config.PERMISSION_DANGEROUS> lstPermissonDangerous) {
        this.lstPermissonDangerous = lstPermissonDangerous;
    }

    public boolean isChceked() {
        return chceked;
    }

    public void setChceked(boolean chceked) {
        this.chceked = chceked;
    }
}
