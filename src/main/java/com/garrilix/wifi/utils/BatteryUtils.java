/*
 * Reads battery state from the sticky ACTION_BATTERY_CHANGED broadcast; each getter goes through
 * getBatteryIntExtra with its own fallback value.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryUtils
{
    public static boolean isCharging(Context context)
    {
        // The -1 default matches neither status, so a missing broadcast reads as not charging; a
        // FULL battery counts as charging.
        int status = getBatteryIntExtra(context, BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING
               || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public static int getBatteryLevel(Context context)
    {
        return getBatteryIntExtra(context, BatteryManager.EXTRA_LEVEL, 0);
    }

    private static int getBatteryIntExtra(Context context, String key, int defaultValue)
    {
        // Passing a null receiver registers nothing and only returns the last sticky battery
        // intent, or null when there is none.
        Intent bat = context.registerReceiver(
                null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        );

        if (bat == null)
        {
            return defaultValue;
        }
        else
        {
            return bat.getIntExtra(key, defaultValue);
        }
    }

    public static int getBatteryScale(Context context)
    {
        return getBatteryIntExtra(context, BatteryManager.EXTRA_SCALE, -1);
    }

    public static int getBatteryTemperature(Context context)
    {
        // The value is in tenths of a degree Celsius, so 312 means 31.2 °C; 0 comes back when no
        // broadcast is available.
        return getBatteryIntExtra(context, BatteryManager.EXTRA_TEMPERATURE, 0);
    }
}
