/*
 * Wraps android.util.Log so that error, debug, verbose and info output appears only when
 * AppApplication.debugMode was true. Each method returns Log's result when its switch is on and 0
 * otherwise.
 */
package com.garrilix.wifi.utils;

import android.util.Log;

import com.garrilix.AppApplication;

public final class LogUtils
{
    /**
     * These switches copy debugMode once, when LogUtils is first initialized, so later changes to
     * it don't turn logging on or off.
     */
    public static final boolean debugEnabled = AppApplication.debugMode;
    public static final boolean infoEnabled = AppApplication.debugMode;
    public static final boolean errorEnabled = AppApplication.debugMode;

    public static int logError(String tag, String message)
    {
        if (errorEnabled)
        {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            return Log.e(tag, String.valueOf(message));
        }
        return 0;
    }

    public static int logDebug(String tag, String message)
    {
        if(debugEnabled)
        {
            return Log.d(tag, String.valueOf(message));
        }
        return  0;
    }

    /**
     * Verbose lines go out with the debug ones, under the same switch.
     */
    public static int logVerbose(String tag, String message)
    {
        if(debugEnabled)
        {
            return Log.v(tag, String.valueOf(message));
        }
        return 0;
    }

    public static int logInfo(String tag, String message)
    {
        if(infoEnabled)
        {
            return Log.i(tag, String.valueOf(message));
        }
        return 0;
    }
}
