/*
 * Wraps one private SharedPreferences file in a lazily created singleton with boolean get and put.
 */
package com.garrilix.wifi.vfun.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrilix.AppApplication;

/**
 * The app lock's settings file (lock on or off, the saved pattern).
 */
public class AppPrefs {
    static final String FILE_NAME = "app_lock";
    private static AppPrefs instance;
    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot create two instances.
     */
    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs(AppApplication.getContext());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply saves to disk in the background, but a getBoolean right after already returns the
        // new value.
        prefs.edit().putBoolean(key, value).apply();
    }
}
