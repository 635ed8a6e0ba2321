package com.garrilix.wifi.vfun.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of the auto-lock time: its label and duration in ms (0 locks at once). Sent as the
 * "info" extra of the item-click broadcast.
 */
public class LockAutoTime implements Parcelable {
    private String label;
    private Long duration;

    public LockAutoTime() {
    }

    protected LockAutoTime(Parcel in) {
        label = in.readString();
        duration = (Long) in.readValue(Long.class.getClassLoader());
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeValue(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LockAutoTime> CREATOR = new Creator<LockAutoTime>() {
        @Override
        public LockAutoTime createFromParcel(Parcel in) {
            return new LockAutoTime(in);
        }

        @Override
        public LockAutoTime[] newArray(int size) {
            return new LockAutoTime[size];
        }
    };
}
