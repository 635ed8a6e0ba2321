/*
 * Picks the check by Android version. On 9 (P) and later it asks LocationManager directly; earlier
 * versions read the secure LOCATION_MODE setting.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether location is on; Android lists nearby Wi-Fi only while it is.
 */
public class LocationUtils {

    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return manager != null && manager.isLocationEnabled();
        }
        // A missing setting falls back to LOCATION_MODE_OFF, so location then reads as disabled.
        int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        return mode != Settings.Secure.LOCATION_MODE_OFF;
    }
}
