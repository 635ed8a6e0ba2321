package com.garrilix.wifi.v.sample.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Traffic of one app as the traffic rank shows it: its name, package and the bytes it used over
 * Wi-Fi and mobile data. Passed to the app-use detail page as a parcelable extra.
 */
public class PackageLocal implements Parcelable {
    private String name;
    private String packageName;
    private long wifiBytes;
    private long mobileBytes;

    public PackageLocal(String name, String packageName, long wifiBytes, long mobileBytes) {
        this.name = name;
        this.packageName = packageName;
        this.wifiBytes = wifiBytes;
        this.mobileBytes = mobileBytes;
    }

    protected PackageLocal(Parcel in) {
        name = in.readString();
        packageName = in.readString();
        wifiBytes = in.readLong();
        mobileBytes = in.readLong();
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getWifiBytes() {
        return wifiBytes;
    }

    public long getMobileBytes() {
        return mobileBytes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeLong(wifiBytes);
        dest.writeLong(mobileBytes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PackageLocal> CREATOR = new Creator<PackageLocal>() {
        @Override
        public PackageLocal createFromParcel(Parcel in) {
            return new PackageLocal(in);
        }

        @Override
        public PackageLocal[] newArray(int size) {
            return new PackageLocal[size];
        }
    };
}
