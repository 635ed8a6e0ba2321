package com.garrilix.wifi.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Random;

/**
 * Small helpers of the pages and the request params: dp to pixels, the app's version, random
 * delays and steps, device ids as sent to the server, and a debug log line.
 */
public class DensityUtils2 {
    private static final String TAG = "DensityUtils2";
    private static final Random RANDOM = new Random();

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static String getAppVersionName(Context context) {
        return DeviceUtils2.getAppVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return DeviceUtils2.getAppVersionCode(context);
    }

    /**
     * A whole number from min up to, but not including, max: randomInRange(1, 9) gives 1 to 8.
     * When max is not above min, min is returned.
     */
    public static int randomInRange(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + RANDOM.nextInt(max - min);
    }

    public static int randomInt(int min, int max) {
        return randomInRange(min, max);
    }

    /**
     * A device id (imei, mac, android id) as the request sends it: its UTF-8 bytes in Base64.
     * An id that could not be read (null or empty) stays "", so the caller tries again later.
     */
    public static String encodeValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    public static void log(String message) {
        LogUtils.logDebug(TAG, message);
    }
}
