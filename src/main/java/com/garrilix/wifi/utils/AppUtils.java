package com.garrilix.wifi.utils;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/**
 * Keeps the application and the activity that the home shells and the tips dialog bind, the
 * activity weakly so a finished one can be collected.
 */
public final class AppUtils {
    private static Application application;
    private static WeakReference<Activity> activityRef;

    private AppUtils() {
    }

    public static void init(Application app, Activity activity) {
        bindActivity(app, activity);
    }

    public static void bindActivity(Application app, Activity activity) {
        application = app;
        activityRef = new WeakReference<>(activity);
        LogUtils.logDebug("AppUtils", "bind " + (activity == null ? null : activity.getClass().getSimpleName()));
    }
}
