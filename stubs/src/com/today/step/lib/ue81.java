// Stand-in for the TodayStepCounter library's DateUtils under the obfuscated name ue81.
package com.today.step.lib;

public class ue81 {
    /** getCurrentDate: now, in the given SimpleDateFormat pattern. */
    public static String ກ(String pattern) {
        return DateUtil.format(System.currentTimeMillis(), pattern);
    }
}
