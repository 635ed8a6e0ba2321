/*
 * Registers a receiver for Wi-Fi state broadcasts on the activity as soon as it is constructed.
 * Each broadcast is translated into the host's codes, and intermediate states such as enabling,
 * disabling or unknown are dropped. When registration returns no sticky intent, the current state
 * is read from WifiManager and posted once to the main thread. release unregisters the receiver; a
 * later call does nothing.
 */
package com.garrilix.wifi.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import unnamed.StatusBarHost;

/**
 * Tells a page when Wi-Fi is switched on (1) or off (3), starting with the state it has now.
 * release() stops it.
 */
public class WifiScanHelper {
    private final Activity activity;
    private final StatusBarHost host;
    private BroadcastReceiver receiver;

    public WifiScanHelper(Activity activity, StatusBarHost host) {
        this.activity = activity;
        this.host = host;
        register();
    }

    private void register() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyState(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
            }
        };
        // The action is sticky, so registration normally returns the last broadcast and the system
        // also delivers it to the receiver, giving the page its starting state.
        Intent sticky = activity.registerReceiver(receiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        if (sticky == null) {
            // Without a sticky broadcast to deliver it, the current state is told once, as the
            // system does on registering.
            WifiManager manager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int state = manager != null && manager.isWifiEnabled() ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED;
            // Posted rather than called directly, so the host is not notified while this object is
            // still being built. The receiver check skips the post if release ran first.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (receiver != null) {
                    notifyState(state);
                }
            });
        }
    }

    private void notifyState(int wifiState) {
        if (host == null) {
            return;
        }
        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            host.onWifiStateChanged(1);
        } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
            host.onWifiStateChanged(3);
        }
    }

    public void release() {
        if (receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // Already unregistered.
            }
            // Clearing the field makes later release calls do nothing and cancels a pending posted
            // first state.
            receiver = null;
        }
    }
}
