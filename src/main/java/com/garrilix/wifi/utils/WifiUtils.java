package com.garrilix.wifi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.garrilix.AppApplication;

import java.util.List;

/**
 * The phone's Wi-Fi as the pages show it: whether it is on and connected, the current network's
 * name and signal, and forgetting a saved network.
 */
public class WifiUtils {
    /**
     * What WifiInfo.getSSID() gives when there is no network or no permission to see it.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    /**
     * What WifiInfo.getRssi() gives when there is no signal to report.
     */
    private static final int INVALID_RSSI = -127;

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager manager = wifiManager(context);
        return manager != null && manager.isWifiEnabled();
    }

    /**
     * True while the active network is a connected Wi-Fi.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static WifiInfo getWifiInfo(Context context) {
        WifiManager manager = wifiManager(context);
        return manager == null ? null : manager.getConnectionInfo();
    }

    /**
     * The current network's name as WifiInfo gives it, in quotes ("\"Home\""), or "" when there
     * is none; compared with AccessPoint.getQuotedSSID().
     */
    public static String getSsid(Context context) {
        WifiInfo info = getWifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        return TextUtils.isEmpty(ssid) || UNKNOWN_SSID.equals(ssid) ? "" : ssid;
    }

    /**
     * The current network's name to show, without quotes.
     */
    public static String getSsid() {
        String ssid = getSsid(AppApplication.getContext());
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The current connection's signal as a percentage, 0 when there is none.
     */
    public static int getSignalLevel(Context context) {
        WifiInfo info = getWifiInfo(context);
        if (info == null || info.getRssi() <= INVALID_RSSI) {
            return 0;
        }
        return WifiManager.calculateSignalLevel(info.getRssi(), 101);
    }

    /**
     * The current connection's signal for the diagnosis list, for example "-55dBm".
     */
    public static String getWifiSignalText(Context context) {
        WifiInfo info = getWifiInfo(context);
        if (info == null || info.getRssi() <= INVALID_RSSI) {
            return "获取信号强度失败";
        }
        return getSignalText(info.getRssi());
    }

    public static String getSignalText(int dbm) {
        return dbm + "dBm";
    }

    /**
     * Forgets the saved networks of this name, as after a wrong password; ssid may be quoted.
     */
    public static void removeConfiguration(String ssid, Context context) {
        WifiManager manager = wifiManager(context);
        if (manager == null || TextUtils.isEmpty(ssid)) {
            return;
        }
        String quoted = ssid.startsWith("\"") ? ssid : "\"" + ssid + "\"";
        List<WifiConfiguration> configs;
        try {
            configs = manager.getConfiguredNetworks();
        } catch (SecurityException e) {
            return;
        }
        if (configs == null) {
            return;
        }
        for (WifiConfiguration config : configs) {
            if (quoted.equals(config.SSID)) {
                manager.removeNetwork(config.networkId);
            }
        }
    }
}
