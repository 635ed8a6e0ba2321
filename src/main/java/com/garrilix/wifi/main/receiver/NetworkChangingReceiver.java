/*
 * Turns connectivity-change broadcasts into a NetworkChangeEvent posted on the default EventBus
 * after a short delay. Other actions are logged and ignored.
 */
package com.garrilix.wifi.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.garrilix.wifi.bean.NetworkChangeEvent;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import unnamed.DelayedTask;
import unnamed.ThreadUtils;

public class NetworkChangingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            LogUtils.logInfo("NetworkChangingReceiver", "NetworkChangingReceiver action = " + action);
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The event goes out 500 ms after the broadcast rather than at once. Each
                // broadcast schedules its own post, so several broadcasts close together produce
                // several events.
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post( new NetworkChangeEvent());
                    }
                }, 500L);
            }
        }
    }
}
