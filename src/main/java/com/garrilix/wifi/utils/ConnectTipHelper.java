/*
 * Shows a "connecting" toast first, then searches the phone's saved Wi-Fi configurations for the
 * given name and starts a connection to the first match. The toast appears before any check that
 * can fail. After that, every failure ends silently: no WifiManager, a refused or null list, or no
 * matching entry.
 */
package com.garrilix.wifi.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

/**
 * Connects to a network the phone already has saved (or an open one saved earlier) by its name,
 * and tells the user it is connecting.
 */
public class ConnectTipHelper {
    private final Activity activity;

    public ConnectTipHelper(Activity activity) {
        this.activity = activity;
    }

    public void connect(String ssid) {
        if (activity == null || TextUtils.isEmpty(ssid)) {
            return;
        }
        ToastUtils.showShort("正在连接 " + ssid);
        WifiManager manager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            return;
        }
        List<WifiConfiguration> configs;
        try {
            configs = manager.getConfiguredNetworks();
        } catch (SecurityException e) {
            return;
        }
        if (configs == null) {
            return;
        }
        // Saved configurations store the SSID wrapped in double quotes, so the name Home is
        // matched as "\"Home\"".
        String quoted = "\"" + ssid + "\"";
        for (WifiConfiguration config : configs) {
            if (quoted.equals(config.SSID)) {
                // Passing true disables the other saved networks so this one is picked, and
                // reconnect then starts the attempt.
                manager.enableNetwork(config.networkId, true);
                manager.reconnect();
                return;
            }
        }
    }
}
