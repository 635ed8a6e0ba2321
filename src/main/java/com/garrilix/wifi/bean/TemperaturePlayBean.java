/*
 * Record of one temperature reading, together with the SQLite table and column names used to store
 * it. toContentValues copies the four text fields of a given bean into a ContentValues keyed by
 * those constants, leaving the id out.
 */
package com.garrilix.wifi.bean;

import android.content.ContentValues;

/**
 * One body temperature record: the day (createDate), the temperature text, a remark and the
 * interval type ("1" to "6") that picks the colour of the remark.
 */
public class TemperaturePlayBean {
    /**
     * Table name; the column constants below name the columns toContentValues writes, so they must
     * match that table's columns.
     */
    public static final String TEMPERATUREPLAYTABLE = "temperaturePlay";
    /**
     * Names the key column, which toContentValues never writes.
     */
    public static final String ID = "id";
    public static final String CREATEDATE = "createDate";
    public static final String TEMPERATURESTR = "temperatureStr";
    public static final String REMARKSTIP = "remarksTip";
    public static final String INTERVALTYPE = "intervalType";

    private int id;
    private String createDate;
    private String temperatureStr;
    private String remarksTip;
    private String intervalType;

    public int getId() {
        return id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getTemperatureStr() {
        return temperatureStr;
    }

    public void setTemperatureStr(String temperatureStr) {
        this.temperatureStr = temperatureStr;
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

    /**
     * The columns of bean, without its id.
     */
    public ContentValues toContentValues(TemperaturePlayBean bean) {
        // Reads from the argument, not from this, so any instance gives the same result:
        // x.toContentValues(b) puts b's four values.
        ContentValues values = new ContentValues();
        values.put(CREATEDATE, bean.getCreateDate());
        values.put(TEMPERATURESTR, bean.getTemperatureStr());
        values.put(REMARKSTIP, bean.getRemarksTip());
        values.put(INTERVALTYPE, bean.getIntervalType());
        // Null fields are put as null values, so the map always holds exactly four keys.
        return values;
    }
}
