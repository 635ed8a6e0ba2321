/*
 * Each check asks the system afresh and keeps no state. Usage access is read from the app-ops
 * mode. Overlay and system-settings access come from the Settings checks, and notification access
 * from the list of enabled listener packages. Several methods only delegate to another, so an
 * alias always answers the same as the check it calls.
 */
package com.garrilix.wifi.vfun.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * The special permissions the phone tools need: usage access, drawing over other apps, changing
 * system settings and reading notifications. Usage access needs no grant before Android 5,
 * the overlay and system settings none before Android 6.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean isUsageAccessGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        // A missing app-ops service gives false. Only MODE_ALLOWED counts, so a default or ignored
        // mode also reads as not granted.
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Alias of isUsageAccessGranted.
     */
    public static boolean hasUsageAccess(Context context) {
        return isUsageAccessGranted(context);
    }

    public static boolean hasUsageAccessPermission(Context context) {
        return isUsageAccessGranted(context);
    }

    public static boolean hasOverlayPermission(Context context) {
        // The version test comes first and short-circuits, so Settings.canDrawOverlays is only
        // called on Android 6 or later.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean hasFloatWindowPermission(Context context) {
        return hasOverlayPermission(context);
    }

    public static boolean hasWriteSettingsPermission(Context context) {
        // Same short-circuit as the overlay check, here for Settings.System.canWrite.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public static boolean hasAccessPermission(Context context) {
        return hasWriteSettingsPermission(context);
    }

    public static boolean isNotificationAccessGranted(Context context) {
        // True only when this app's package name is among the packages whose notification
        // listeners are enabled.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
