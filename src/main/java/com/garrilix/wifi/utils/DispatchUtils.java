/*
 * Pulls a virtual flag and a task name out of a placement string.
 */
package com.garrilix.wifi.utils;

import android.text.TextUtils;

public class DispatchUtils
{
    /**
     * Case-sensitive substring test; null or empty input gives false.
     */
    public static boolean isVirtual(String placement)
    {
        if(TextUtils.isEmpty(placement)) return false;
        if(placement.contains("virtual")) return true;
        return false;
    }

    /**
     * Returns the text after the last "task=". It returns "rewardVideo" when the marker is
     * missing, sits at index 0, or has nothing after it. For example, in "pos_task=daily" the
     * marker is at 4, and 4 + 5 = 9 is less than 14, so the result is "daily".
     */
    public static String getTaskName(String placement)
    {
        String taskName = "rewardVideo";
        if(!TextUtils.isEmpty(placement))
        {
            int length = placement.length();
            int index = placement.lastIndexOf("task=");
            if(index > 0 && index + 5 < length)
            {
                taskName = placement.substring(index + 5);
            }
            LogUtils.logInfo("AppDispatch","index = " + index + " taskName = " + taskName);
        }

        return taskName;
    }
}
