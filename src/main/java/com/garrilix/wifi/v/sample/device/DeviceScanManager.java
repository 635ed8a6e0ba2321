package com.garrilix.wifi.v.sample.device;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.garrilix.wifi.bean.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Finds the devices on the phone's Wi-Fi: every address of the phone's /24 subnet is probed at
 * once, and the hosts that answer, together with those the ARP table has a hardware address for,
 * are reported with their IP and, where the ARP table gives it, their MAC.
 */
public class DeviceScanManager {
    private static final String UNKNOWN_NAME = "未知设备";
    private static final String ARP_TABLE = "/proc/net/arp";
    private static final String NO_MAC = "00:00:00:00:00:00";
    private static final int PROBE_TIMEOUT_MS = 400;
    private static final int PROBE_THREADS = 48;

    /**
     * Scans on background threads and calls back on the activity's main thread. Without a Wi-Fi
     * address the result is an empty list.
     */
    public void startScan(Activity activity, DeviceScanResult result) {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int selfAddress = wifiManager == null || wifiManager.getConnectionInfo() == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
        new Thread(() -> scan(activity, selfAddress, result), "DeviceScan").start();
    }

    private void scan(Activity activity, int selfAddress, DeviceScanResult result) {
        List<DeviceInfo> devices = new ArrayList<>();
        if (selfAddress != 0) {
            // WifiInfo gives the address with its first byte lowest: 192.168.1.5 is 0x0501A8C0.
            String prefix = (selfAddress & 0xFF) + "." + ((selfAddress >> 8) & 0xFF) + "." + ((selfAddress >> 16) & 0xFF) + ".";
            String selfIp = prefix + ((selfAddress >> 24) & 0xFF);
            ExecutorService pool = Executors.newFixedThreadPool(PROBE_THREADS);
            for (int host = 1; host <= 254; host++) {
                String ip = prefix + host;
                pool.execute(() -> {
                    if (ip.equals(selfIp) || isReachable(ip)) {
                        DeviceInfo device = newDevice(ip, ip.equals(selfIp) ? Build.MODEL : UNKNOWN_NAME);
                        synchronized (devices) {
                            devices.add(device);
                        }
                        activity.runOnUiThread(() -> result.deviceScanning(device));
                    }
                });
            }
            pool.shutdown();
            try {
                pool.awaitTermination(1, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            addArpEntries(activity, prefix, devices, result);
            Collections.sort(devices, new Comparator<DeviceInfo>() {
                @Override
                public int compare(DeviceInfo a, DeviceInfo b) {
                    return Integer.compare(lastByte(a.mIp), lastByte(b.mIp));
                }
            });
        }
        activity.runOnUiThread(() -> result.deviceScanResult(devices));
    }

    private static boolean isReachable(String ip) {
        try {
            return InetAddress.getByName(ip).isReachable(PROBE_TIMEOUT_MS);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gives the found devices their MAC from the ARP table, and adds the subnet's hosts that the
     * table knows but that did not answer the probe (many phones ignore it).
     */
    private void addArpEntries(Activity activity, String prefix, List<DeviceInfo> devices, DeviceScanResult result) {
        Map<String, String> macs = readArpTable();
        Map<String, DeviceInfo> byIp = new HashMap<>();
        for (DeviceInfo device : devices) {
            byIp.put(device.mIp, device);
        }
        for (Map.Entry<String, String> entry : macs.entrySet()) {
            String ip = entry.getKey();
            if (!ip.startsWith(prefix)) {
                continue;
            }
            DeviceInfo device = byIp.get(ip);
            if (device != null) {
                device.mMac = entry.getValue();
            } else {
                DeviceInfo found = newDevice(ip, UNKNOWN_NAME);
                found.mMac = entry.getValue();
                devices.add(found);
                activity.runOnUiThread(() -> result.deviceScanning(found));
            }
        }
    }

    /**
     * IP to MAC of the complete entries of the kernel's ARP table; empty where it can't be read.
     */
    private static Map<String, String> readArpTable() {
        Map<String, String> macs = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(ARP_TABLE))) {
            // Columns: IP address, HW type, Flags, HW address, Mask, Device; the first line is the
            // header.
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                String[] columns = line.trim().split("\\s+");
                if (columns.length >= 4 && !NO_MAC.equals(columns[3])) {
                    macs.put(columns[0], columns[3]);
                }
            }
        } catch (Exception e) {
            // No ARP table to read (newer systems deny it to apps): the probe results stand alone.
        }
        return macs;
    }

    private static DeviceInfo newDevice(String ip, String name) {
        DeviceInfo device = new DeviceInfo();
        device.mIp = ip;
        device.mDeviceName = name;
        return device;
    }

    private static int lastByte(String ip) {
        return Integer.parseInt(ip.substring(ip.lastIndexOf('.') + 1));
    }
}
