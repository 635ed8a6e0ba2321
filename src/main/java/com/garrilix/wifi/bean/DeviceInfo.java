package com.garrilix.wifi.bean;

/**
 * A device found on the local network: its IP address, its name, or "未知设备" when no name
 * was found, and its hardware address when the ARP table gives it (else null).
 */
public class DeviceInfo {
    public String mIp;
    public String mDeviceName;
    public String mMac;
}
