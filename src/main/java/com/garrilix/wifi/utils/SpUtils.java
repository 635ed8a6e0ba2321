/*
 * Keeps one process-wide instance around the "user_prefs" file, created by the first getInstance
 * call; later calls ignore their context. put writes with apply, so the value is visible in memory
 * at once but reaches disk later.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file for small user values such as the nickname ("myname").
 */
public class SpUtils {
    private static final String FILE_NAME = "user_prefs";
    private static SpUtils instance;
    private final SharedPreferences prefs;

    private SpUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SpUtils(context);
        }
        return instance;
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
