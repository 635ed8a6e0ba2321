/*
 * Turns battery broadcasts into EventBus BatteryChangeEvent posts, with a code for each action, so
 * subscribers need not register for system broadcasts themselves.
 */
package com.garrilix.wifi.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garrilix.wifi.bean.BatteryChangeEvent;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class BatteryChangingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // TextUtils.isEmpty is true for null as well, so a broadcast with no action is dropped
        // without being logged.
        if (!TextUtils.isEmpty(action)) {
            LogUtils.logInfo("BatteryChangeView", "onBatteryChangeEvent action = " + action);
            // The codes are: battery changed 2, power connected 1, power disconnected 3. The first
            // argument is true in all three cases, and any other action posts nothing.
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)){
                EventBus.getDefault().post(new BatteryChangeEvent(true, 2));
            }else if (action.equals(Intent.ACTION_POWER_CONNECTED)){
                EventBus.getDefault().post(new BatteryChangeEvent(true, 1));
            }else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)){
                EventBus.getDefault().post( new BatteryChangeEvent(true, 3));
            }
        }
    }
}
