/*
 * Reports whether the app may post notifications and whether it may draw overlay windows. The
 * overlay check picks its method by API level: reflection on AppOpsManager for KitKat through
 * Lollipop, and Settings.canDrawOverlays from Marshmallow. From Oreo, either canDrawOverlays or
 * the SYSTEM_ALERT_WINDOW app-op mode grants it.
 */
package com.garrilix.wifi.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.garrilix.AppApplication;

import java.lang.reflect.Field;

public class PermissionUtils {

    /**
     * Starts at true and reports false only when NotificationManagerCompat says notifications are
     * disabled for the application context.
     */
    public static boolean isNotificationEnabled() {
        boolean isOpened = true;

            NotificationManagerCompat notification = NotificationManagerCompat.from(AppApplication.getContext());
            if (notification != null) {
                isOpened = notification.areNotificationsEnabled();
                LogUtils.logError("checkNotifySetting", " isOpened = " + isOpened);
            }

        return isOpened;
    }


    /**
     * A null context, or an API level below KitKat, counts as permitted.
     */
    public static boolean hasOverlayPermission(Context context) {
        if (context == null){
            return true;
        }

        int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.KITKAT) {
            return true;
        }

        if (version < Build.VERSION_CODES.M) {
            // below android 6.0
            try {
                // Reaches checkOp through reflection, looking up the service name and MODE_ALLOWED
                // at run time. Any lookup or invocation failure, or a service name that is not a
                // String, reports no permission.
                Class<?> clazz = Class.forName("android.content.Context");
                Field serviceField = clazz.getDeclaredField("APP_OPS_SERVICE");
                serviceField.setAccessible(true);
                Object obj = serviceField.get(clazz);
                if (!(obj instanceof String)) {
                    return false;
                }
                String opStrName = (String) obj;
                Object handler = clazz.getMethod("getSystemService", String.class).invoke(context, opStrName);
                Class<?> handlerClazz = Class.forName("android.app.AppOpsManager");
                Field modeAllowedField = handlerClazz.getDeclaredField("MODE_ALLOWED");
                modeAllowedField.setAccessible(true);
                // 24 is the op code of SYSTEM_ALERT_WINDOW
                Object result = handlerClazz.getMethod("checkOp", int.class, int.class, String.class)
                        .invoke(handler, 24, Binder.getCallingUid(), context.getPackageName());
                return (Integer) result == modeAllowedField.getInt(handlerClazz);
            } catch (Exception e) {
                return false;
            }
        } else {
            if (version >= Build.VERSION_CODES.O) {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOps == null) {
                    return false;
                }
                // checkOpNoThrow returns an error mode instead of throwing. Either a true
                // canDrawOverlays or an allowed app-op mode grants the permission.
                int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), context.getPackageName());
                return Settings.canDrawOverlays(context) || mode == AppOpsManager.MODE_ALLOWED;
            } else {
                return Settings.canDrawOverlays(context);
            }
        }
    }
}
