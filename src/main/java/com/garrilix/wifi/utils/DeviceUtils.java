/*
 * Reads device identifiers (Wi-Fi MAC, telephony device ID and IMEI, Android ID, brand and model)
 * and checks for usage-stats access. getMacAddress chooses one of three private MAC readers by SDK
 * level, strips the colons, rejects one fixed value and stores a good result in Hawk. Most methods
 * catch exceptions and return "" or null instead of throwing, so callers must treat an empty
 * result as unknown.
 */
package com.garrilix.wifi.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DeviceUtils {
    @SuppressLint({"MissingPermission"})
    private static String getMacFromNetworkInterface() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            LogUtils.logDebug("Utils", "all:" + interfaces.size());
            Iterator iterator = interfaces.iterator();

            // Only the first interface named wlan0, in any letter case, is used. If there is none,
            // the loop ends and null is returned.
            while(iterator.hasNext()) {
                NetworkInterface networkInterface = (NetworkInterface)iterator.next();
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }

                    LogUtils.logDebug("Utils", "macBytes:" + macBytes.length + "," + networkInterface.getName());
                    StringBuilder builder = new StringBuilder();
                    byte[] bytes = macBytes;
                    int length = macBytes.length;

                    for(int i = 0; i < length; ++i) {
                        byte b = bytes[i];
                        // Each byte becomes two uppercase hex digits and a colon. Formatter maps a
                        // negative Byte into 0..255, so byte -1 prints as FF, and bytes {0x0A, -1}
                        // build "0A:FF:".
                        builder.append(String.format("%02X:", new Object[]{Byte.valueOf(b)}));
                    }

                    if (builder.length() > 0) {
                        // Drops the trailing colon, giving "0A:FF". An empty hardware address
                        // leaves an empty string.
                        builder.deleteCharAt(builder.length() - 1);
                    }

                    return builder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @SuppressLint({"MissingPermission"})
    private static String getWifiInfoMac(Context context) {
        if (context == null) {
            return null;
        } else {
            // The Wi-Fi service is looked up through the application context, not the caller's
            // context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return null;
            } else {
                WifiInfo wifiInfo = null;
                try {
                    // Any exception here is ignored and handled like missing connection info, so
                    // null is returned.
                    wifiInfo = wifiManager.getConnectionInfo();
                } catch (Exception e) {
                }
                if (wifiInfo == null) {
                    return null;
                } else {
                    String macAddress = wifiInfo.getMacAddress();
                    if (!TextUtils.isEmpty(macAddress)) {
                        // Locale.ENGLISH keeps the upper-casing independent of the device locale.
                        macAddress = macAddress.toUpperCase(Locale.ENGLISH);
                    }
                    return macAddress;
                }
            }
        }
    }

    @SuppressLint({"MissingPermission"})
    public static String getDeviceId2(Context context) {
        // Above SDK 28 the device ID is never queried and "" is returned at once.
        if (Build.VERSION.SDK_INT  >28){
            return "";
        }else {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The value is returned only when it is non-empty. Null, empty or a thrown exception
            // all end in "".
            deviceId = tm.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
        }
    }

    @SuppressLint({"MissingPermission"})
    public static String getBrandAndModel() {
        String brandAndModel = "";

        try {
            // Brand and model are joined with no separator.
            brandAndModel = Build.BRAND + Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return brandAndModel;
    }

    @SuppressLint({"MissingPermission"})
    public static String getMacAddress(Context context) {
        // Only one source is tried per SDK level: WifiInfo below 23, the sysfs file on exactly 23,
        // and the network interfaces from 24 on. A source that fails does not fall through to the
        // others.
        if (Build.VERSION.SDK_INT < 23) {
            String wifiInfoMac = getWifiInfoMac(context);
            if (wifiInfoMac != null) {
                LogUtils.logDebug("Utils", "android 5.0以前的方式获取mac" + wifiInfoMac);
                String mac = wifiInfoMac.replaceAll(":", "");
                // The colon-free value is compared case-insensitively against this constant and
                // treated as no result. Only a value that passes is stored under KEY_MAC_ADDRESS
                // and returned.
                if (!mac.equalsIgnoreCase("020000000000")) {
                    Hawk.put("KEY_MAC_ADDRESS", mac);
                    return mac;
                }
            }
        } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 24) {
            String ret = readMacFromSysFile();
            if (ret != null) {
                LogUtils.logDebug("Utils", "android 6~7 的方式获取的mac" + ret);
                ret = ret.replaceAll(":", "");
                if (!ret.equalsIgnoreCase("020000000000")) {
                    Hawk.put("KEY_MAC_ADDRESS", ret);
                    return ret;
                }
            }
        } else if (Build.VERSION.SDK_INT >= 24) {
            String mac = getMacFromNetworkInterface();
            if (mac != null) {
                LogUtils.logDebug("Utils", "android 7以后 的方式获取的mac" + mac);
                mac = mac.replaceAll(":", "");
                if (!mac.equalsIgnoreCase("020000000000")) {
                    Hawk.put("KEY_MAC_ADDRESS", mac);
                    return mac;
                }
            }
        }

        // Reached when the chosen source gave null or the rejected value. The method returns ""
        // and Hawk is left unchanged.
        LogUtils.logDebug("Utils", "没有获取到MAC");
        return "";
    }

    public static boolean isUsageAccessSettingsAvailable(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        } else {
            Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
            // True when at least one activity can handle the usage access settings action. Below
            // SDK 21 the answer is always false.
            List list = context.getPackageManager().queryIntentActivities(intent, 65536);
            return list.size() > 0;
        }
    }

    public static String getAndroidId(Context context) {
        String ANDROID_ID = null;
        try {
            ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null or a failed lookup becomes "".
        return ANDROID_ID == null ? "" : ANDROID_ID;
    }

    public static boolean hasUsageStatsPermission(Context context) {
        boolean usage = false;
        // If there is no usage access settings screen, the check stops and reports no permission.
        if (!isUsageAccessSettingsAvailable(context)) {
            return usage;
        }
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null){
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usageStatsManager != null) {
                // Fallback when AppOpsManager is missing: any usage stats returned for the span
                // from time 0 to now counts as access.
                List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                        0, System.currentTimeMillis());
                usage = (stats != null && !stats.isEmpty() ? true : false);
            }
            return usage;
        }else {
            // When AppOpsManager is present, only MODE_ALLOWED for this uid and package counts.
            // Every other mode gives false.
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
            usage = (mode == AppOpsManager.MODE_ALLOWED);
            return usage;
        }
    }

    public static String getImei(Context context, int slotId) { //不支持9.0以上, 传入查询的卡槽id
        if (Build.VERSION.SDK_INT  >28) {
            return "";
        } else {
            String imei = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Class<?> telephonyClass = telephonyManager.getClass();
                // getImei(int) is looked up by reflection on the runtime TelephonyManager class.
                // If it is missing or throws, the error is logged and "" is returned.
                Method method = telephonyClass.getMethod("getImei", int.class);
                imei = (String) method.invoke(telephonyManager, slotId);
                LogUtils.logError("getIMEI", "imei = " + imei);
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError("getIMEI", "getIMEI error : " + e.getMessage());
            }
            return "";
        }
    }

    private static String readMacFromSysFile() {
        String macSerial = null;
        // Only the first line of the file is read, and try-with-resources closes the reader. An
        // empty file makes readLine return null.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {

            String line;
            line = bufferedReader.readLine();
            macSerial = line;
        } catch (IOException e) {
            // On any IOException the method returns null.
            e.printStackTrace();
        }
        return macSerial;
    }

}
