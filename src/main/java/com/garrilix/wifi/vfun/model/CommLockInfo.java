package com.garrilix.wifi.vfun.model;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An installed app on the app-lock list: its ApplicationInfo and whether it is locked. The package
 * name and the system flag are read from the ApplicationInfo. Lists of them are passed to the
 * lock list pages as fragment arguments.
 */
public class CommLockInfo implements Parcelable {
    private ApplicationInfo appInfo;
    private boolean locked;

    public CommLockInfo(ApplicationInfo appInfo, boolean locked) {
        this.appInfo = appInfo;
        this.locked = locked;
    }

    protected CommLockInfo(Parcel in) {
        appInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        locked = in.readInt() != 0;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public String getPackageName() {
        return appInfo.packageName;
    }

    /**
     * True for apps that came with the system, including updated system apps.
     */
    public boolean isSysApp() {
        return (appInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(appInfo, flags);
        dest.writeInt(locked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommLockInfo> CREATOR = new Creator<CommLockInfo>() {
        @Override
        public CommLockInfo createFromParcel(Parcel in) {
            return new CommLockInfo(in);
        }

        @Override
        public CommLockInfo[] newArray(int size) {
            return new CommLockInfo[size];
        }
    };
}
