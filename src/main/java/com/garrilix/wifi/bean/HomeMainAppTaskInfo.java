package com.garrilix.wifi.bean;

/**
 * Use of one app as counted on the phone: the package, how often and how long it was used,
 * and the gold its use earns.
 */
public class HomeMainAppTaskInfo {
    private String mPackageName;
    private int mUsedCount;
    private long mUsedTime;
    private String useAppRewardGold;

    public String getmPackageName() {
        return mPackageName;
    }

    public void setmPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public int getmUsedCount() {
        return mUsedCount;
    }

    public void setmUsedCount(int mUsedCount) {
        this.mUsedCount = mUsedCount;
    }

    public long getmUsedTime() {
        return mUsedTime;
    }

    public void setmUsedTime(long mUsedTime) {
        this.mUsedTime = mUsedTime;
    }

    public String getUseAppRewardGold() {
        return useAppRewardGold;
    }

    public void setUseAppRewardGold(String useAppRewardGold) {
        this.useAppRewardGold = useAppRewardGold;
    }
}
