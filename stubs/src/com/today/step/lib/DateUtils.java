// Stand-in for the TodayStepCounter library's DateUtils.
package com.today.step.lib;

public class DateUtils {
    /** Now, in the given SimpleDateFormat pattern. */
    public static String getCurrentDate(String pattern) {
        return DateUtil.format(System.currentTimeMillis(), pattern);
    }
}
