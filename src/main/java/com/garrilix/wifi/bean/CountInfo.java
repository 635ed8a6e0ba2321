package com.garrilix.wifi.bean;

/**
 * One row of the cash record: what it was for, the signed amount and when.
 */
public class CountInfo {
    private String countName;
    private String money;
    private String createTime;

    public String getCountName() {
        return countName;
    }

    public String getMoney() {
        return money;
    }

    public String getCreateTime() {
        return createTime;
    }
}
