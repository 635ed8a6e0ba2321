package com.garrilix.wifi.bean;

import android.content.ContentValues;

/**
 * A row of the sleep record as the sleep list shows it: every value is text, and the interval
 * type ("1" to "4") picks the colour of the remark. It uses the table and columns of
 * ToolSleepBean, with the row id under ID.
 */
public class SleepPlayBean {
    public static final String SLEEPPLAYTABLE = ToolSleepBean.SLEEPPLAYTABLE;
    public static final String ID = "id";

    private int id;
    private String createDate;
    private String startDate;
    private String endDate;
    private String durationTime;
    private String remarksTip;
    private String intervalType;

    public int getId() {
        return id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDurationTime() {
        return durationTime;
    }

    public String getRemarksTip() {
        return remarksTip;
    }

    public String getIntervalType() {
        return intervalType;
    }

    /**
     * The columns of bean, without its id.
     */
    public ContentValues toContentValues(SleepPlayBean bean) {
        ContentValues values = new ContentValues();
        values.put(ToolSleepBean.CREATEDATE, bean.getCreateDate());
        values.put(ToolSleepBean.STARTDATE, bean.getStartDate());
        values.put(ToolSleepBean.ENDDATE, bean.getEndDate());
        values.put(ToolSleepBean.DURATIONTIME, bean.getDurationTime());
        values.put(ToolSleepBean.REMARKSTIP, bean.getRemarksTip());
        values.put(ToolSleepBean.INTERVALTYPE, bean.getIntervalType());
        return values;
    }
}
