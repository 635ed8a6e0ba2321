package com.garrilix.wifi.vfun.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Dark status bar icons on a light page (Android 6 and later; earlier versions keep them light).
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static void setLightStatusBar(Window window, boolean light) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
