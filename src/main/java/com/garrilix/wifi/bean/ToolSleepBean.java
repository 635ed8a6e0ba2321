/*
 * Record of one night of sleep, together with its SQLite table and column names. toContentValues
 * turns a bean into a ContentValues for a row. createFromCursor does the reverse, reading the same
 * six columns by name from the cursor's current row. Both methods use the same column constants,
 * so renaming one changes reading and writing alike.
 */
package com.garrilix.wifi.bean;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One night of the sleep record, one row per create date (yyyy-M-d): when sleep started and ended
 * (ms), how long it lasted ("h.m"), a remark, and the interval type (0 asleep, 1 got up).
 */
public class ToolSleepBean {
    /**
     * SleepPlayBean reuses this table name, so both beans read and write the same table.
     */
    public static final String SLEEPPLAYTABLE = "sleepPlay";
    public static final String CREATEDATE = "createDate";
    public static final String STARTDATE = "startDate";
    public static final String ENDDATE = "endDate";
    public static final String DURATIONTIME = "durationTime";
    public static final String REMARKSTIP = "remarksTip";
    public static final String INTERVALTYPE = "intervalType";

    private String createDate;
    /**
     * startDate and endDate are longs, so ContentValues stores them as Long values.
     */
    private long startDate;
    private long endDate;
    private String durationTime;
    private String remarksTip;
    /**
     * An int here, while SleepPlayBean reads the same column as text.
     */
    private int intervalType;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(String durationTime) {
        this.durationTime = durationTime;
    }

    public String getRemarksTip() {
        return remarksTip;
    }

    public void setRemarksTip(String remarksTip) {
        this.remarksTip = remarksTip;
    }

    public int getIntervalType() {
        return intervalType;
    }

    public void setIntervalType(int intervalType) {
        this.intervalType = intervalType;
    }

    /**
     * The columns of a new row for bean.
     */
    public ContentValues toContentValues(ToolSleepBean bean) {
        // Reads the argument, not this, and puts all six columns; no id column is written.
        ContentValues values = new ContentValues();
        values.put(CREATEDATE, bean.getCreateDate());
        values.put(STARTDATE, bean.getStartDate());
        values.put(ENDDATE, bean.getEndDate());
        values.put(DURATIONTIME, bean.getDurationTime());
        values.put(REMARKSTIP, bean.getRemarksTip());
        values.put(INTERVALTYPE, bean.getIntervalType());
        return values;
    }

    /**
     * Fills this bean from the cursor's current row and returns it.
     */
    public ToolSleepBean createFromCursor(Cursor cursor) {
        // The cursor must already sit on a row, and every column must be in its projection.
        // getColumnIndex returns -1 for a missing column, and the following get call then fails.
        createDate = cursor.getString(cursor.getColumnIndex(CREATEDATE));
        startDate = cursor.getLong(cursor.getColumnIndex(STARTDATE));
        endDate = cursor.getLong(cursor.getColumnIndex(ENDDATE));
        durationTime = cursor.getString(cursor.getColumnIndex(DURATIONTIME));
        remarksTip = cursor.getString(cursor.getColumnIndex(REMARKSTIP));
        intervalType = cursor.getInt(cursor.getColumnIndex(INTERVALTYPE));
        // Returns this, so new ToolSleepBean().createFromCursor(c) fills and yields a bean in one
        // expression. Reusing one instance overwrites all six fields.
        return this;
    }
}
