package com.garrilix.wifi.vfun.utils;

import java.util.Locale;

/**
 * Byte counts as text with a unit of 1024: 512 gives "512B", 1536 gives "1.50KB".
 */
public final class FileSizeUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileSizeUtils() {
    }

    public static String formatSize(long bytes) {
        String[] parts = split(bytes);
        return parts[0] + parts[1];
    }

    /**
     * The number and the unit apart, as AppUtils shows them in two views.
     */
    static String[] split(long bytes) {
        if (bytes < 1024) {
            return new String[]{String.valueOf(Math.max(0, bytes)), UNITS[0]};
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new String[]{String.format(Locale.US, "%.2f", value), UNITS[unit]};
    }
}
