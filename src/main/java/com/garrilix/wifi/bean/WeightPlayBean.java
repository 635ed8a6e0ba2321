package com.garrilix.wifi.bean;

/**
 * One weight record: the day (createDate), the weight, BMI and body-fat texts, a remark and the
 * interval type ("1" to "4") of the BMI that picks the colour of the remark.
 */
public class WeightPlayBean {
    private String createDate;
    private String weightStr;
    private String bmiStr;
    private String bodyFatRatio;
    private String remarksTip;
    private String intervalType;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getWeightStr() {
        return weightStr;
    }

    public void setWeightStr(String weightStr) {
        this.weightStr = weightStr;
    }

    public String getBmiStr() {
        return bmiStr;
    }

    public void setBmiStr(String bmiStr) {
        this.bmiStr = bmiStr;
    }

    public String getBodyFatRatio() {
        return bodyFatRatio;
    }

    public void setBodyFatRatio(String bodyFatRatio) {
        this.bodyFatRatio = bodyFatRatio;
    }

    public String getRemarksTip() {
        return remarksTip;
    }

    public void setRemarksTip(String remarksTip) {
        this.remarksTip = remarksTip;
    }

    public String getIntervalType() {
        return intervalType;
    }

    public void setIntervalType(String intervalType) {
        this.intervalType = intervalType;
    }
}
