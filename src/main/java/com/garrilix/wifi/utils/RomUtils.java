package com.garrilix.wifi.utils;

import android.os.Build;

/**
 * Whether the phone runs Xiaomi's MIUI, whose Android 8.1 build does not let the app open the
 * overlay permission screen. The callers ask it under four names.
 */
public final class RomUtils {

    private RomUtils() {
    }

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOverlayRestrictedRom() {
        return isMiui();
    }

    public static boolean isRestrictedRom() {
        return isMiui();
    }

    public static boolean isSpecialRom() {
        return isMiui();
    }
}
