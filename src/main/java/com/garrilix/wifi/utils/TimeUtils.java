package com.garrilix.wifi.utils;

import java.util.Locale;

/**
 * A duration in milliseconds as a countdown: "mm:ss", or "H:mm:ss" from one hour up.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
