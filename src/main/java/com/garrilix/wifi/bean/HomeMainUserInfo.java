/*
 * Wraps a type code and the HomeMainUserDataBean for the home screen. Alongside them it keeps
 * header tasks, a guide flag, recharge totals, a fullness flag, a sign-in task, battery status and
 * a step sum. It only stores these values; nothing is derived or checked, and every reference
 * field starts as null.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeMainUserInfo {

    private int type;
    private HomeMainUserDataBean data;
    private List<MainHeaderTaskBean> taskBeanList;
    private boolean showGuide;
    private double rechargeGoldCount;
    private double rechargeAddGold;
    /**
     * Separate from the isFull field inside data; setting one does not change the other.
     */
    private boolean isFull;
    private HomeSignTask homeSignTask;
    private int batteryStatus;
    /**
     * An int that stays 0 until setStepSum is called. It is not linked to the steps value inside
     * data.
     */
    private int stepSum;

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public int getStepSum() {
        return stepSum;
    }

    public void setStepSum(int stepSum) {
        this.stepSum = stepSum;
    }

    public List<MainHeaderTaskBean> getTaskBeanList() {
        return taskBeanList;
    }

    public void setTaskBeanList(List<MainHeaderTaskBean> taskBeanList) {
        this.taskBeanList = taskBeanList;
    }

    public HomeSignTask getHomeSignTask() {
        return homeSignTask;
    }

    public void setHomeSignTask(HomeSignTask homeSignTask) {
        this.homeSignTask = homeSignTask;
    }

    public double getRechargeGoldCount() {
        return rechargeGoldCount;
    }

    public void setRechargeGoldCount(double rechargeGoldCount) {
        this.rechargeGoldCount = rechargeGoldCount;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    public double getRechargeAddGold() {
        return rechargeAddGold;
    }

    public void setRechargeAddGold(double rechargeAddGold) {
        this.rechargeAddGold = rechargeAddGold;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HomeMainUserDataBean getData() {
        return data;
    }

    public void setData(HomeMainUserDataBean data) {
        this.data = data;
    }

    public boolean isShowGuide() {
        return showGuide;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

}
