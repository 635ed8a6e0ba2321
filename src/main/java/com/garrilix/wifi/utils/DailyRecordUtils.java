/*
 * Decides whether once-a-day actions have already happened today, and limits a phone-permission
 * prompt to once every 48 hours. isTodayDone and isTodayQdDone map an integer type to a Hawk key,
 * read the stored value and compare it with getTodayDate. Outside the permission stamp, this class
 * only reads these keys. Whatever marks an action done must therefore store exactly the yyyy-MM-dd
 * string under the matching key.
 */
package com.garrilix.wifi.utils;

import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyRecordUtils
{
    /**
     * Returns true and stores the current time on the first call, and again whenever more than 48
     * hours have passed since the stored time; otherwise it returns false and leaves the stamp
     * alone. With a stamp at hour 0, a call at hour 47 gives false; a call at hour 49 gives true
     * and moves the stamp to hour 49, so the next true comes after hour 97.
     */
    public static boolean shouldRequestPhonePermission()
    {
        long history = Hawk.get("KEY_PHONE_PERMISSION_TIME",0L);
        long now = System.currentTimeMillis();
        if(history == 0)
        {
            Hawk.put("KEY_PHONE_PERMISSION_TIME",now);
            return true;
        }
        else
        {
            // 48 * 60 * 60 * 1000 is computed as an int, 172,800,000, which is below
            // Integer.MAX_VALUE, so it does not overflow before being compared with the long
            // difference.
            if(now - history > 48 * 60 * 60 * 1000)
            {
                Hawk.put("KEY_PHONE_PERMISSION_TIME",now);
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * A new SimpleDateFormat on each call uses the default locale and time zone, so the day
     * boundary follows the device's local time.
     */
    public static String getTodayDate()
    {
        String strDateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
        return sdf.format(new Date());
    }

    /**
     * Each listed doneType selects one Hawk key, and the result is true only when the stored value
     * equals today's date string. An unlisted type leaves date as "", which never equals a
     * formatted date, so it returns false; a key that was never written and is read with a ""
     * default likewise gives false.
     */
    public static boolean isTodayDone(int doneType)
    {
        String date = "";
        switch (doneType)
        {
            case 40:
                date = Hawk.get("KEY_CLOCK_IN_DATE", "");
                break;

            case 12:
                date = Hawk.get("KEY_WIFI_DETECT_TASK", "");
                break;
            case 13:
                date = Hawk.get("KEY_WIFI_SIGNAL_TASK","");
                break;
            case 14:
                date = Hawk.get("KEY_NET_CS_TASK", "");
                break;
            case 15:
                date = Hawk.get("KEY_WIFI_NET_TASK","");
                break;
            case 16:
                date = Hawk.get("KEY_SHOW_HOME_TX_VIEW","");
                break;
            case 17:
                date = Hawk.get("KEY_SHOW_DAY_TX_SHARE","");
                break;
            case 18:
                date = Hawk.get("KEY_POSITION_TX_INTERACTION_AD","");
                break;

            case 19:
                date = Hawk.get("KEY_HOME_TAB_WIFI","");
                break;
            case 20:
                date = Hawk.get("KEY_HOME_TAB_VIDEO","");
                break;
            case 21:
                date = Hawk.get("KEY_HOME_TAB_CCY","");
                break;
            case 22:
                date = Hawk.get("KEY_HOME_TAB_ME","");
                break;
            case 23:
                // Hawk.<Object>get lets the stored long be read without a cast to String;
                // String.valueOf then renders it as decimal digits.
                date = String.valueOf(Hawk.<Object>get("KEY_PHONE_PERMISSION_TIME",""));
                break;

            case 24:
                date = Hawk.get("KEY_WIFI_FUN_1","");
                break;
            case 25:
                date = Hawk.get("KEY_WIFI_FUN_2","");
                break;
            case 26:
                date = Hawk.get("KEY_WIFI_FUN_3","");
                break;
            case 27:
                date = Hawk.get("KEY_WIFI_FUN_4","");
                break;
            case 28:
                date = Hawk.get("KEY_WIFI_FUN_5","");
                break;
            case 29:
                date = Hawk.get("KEY_WIFI_FUN_6","");
                break;
            case 31:
                date = Hawk.get("KEY_WIFI_FUN_7","");
                break;
            case 32:
                date = Hawk.get("KEY_WIFI_FUN_8","");
                break;
            case 33:
                date = Hawk.get("KEY_AD_FULL_SCREEN_VIDEO","");
                break;
            case 30:
                date = Hawk.get("KEY_EXIT_RED","");
                break;
            case 34:
                date = Hawk.get("KEY_TOOL_SIGN_IN_COUNT","");
                break;
            case 35:
                date = Hawk.get("KEY_TOOL_SIGN_IN_ALWAYS","");
                break;
            case 48:
                date = Hawk.get("KEY_TOOL_DW","");
                break;
            case 49:
                date = Hawk.get("KEY_SET_WALLPAPER","");
                break;
            case 50:
                date = Hawk.get("KEY_POWER_CHECK_CP","");
                break;
            case 51:
                date = Hawk.get("KEY_TAB_CHANGE_CP","");
                break;
            case 41:
                date = Hawk.get("KEY_CP_FLOP","");
                break;
            case 42:
                date = Hawk.get("KEY_CP_LUCK_RED","");
                break;
            case 43:
                date = Hawk.get("KEY_CP_TAB_VIDEO","");
                break;
            case 44:
                date = Hawk.get("KEY_CP_TAB_CCY","");
                break;
            case 45:
                date = Hawk.get("KEY_CP_TAB_ME","");
                break;
            case 46:
                date = Hawk.get("KEY_CP_TX","");
                break;
            case 47:
                date = Hawk.get("KEY_CP_LOTTERY","");
                break;
            case 39:
                date = Hawk.get("KEY_INIT_STEP_DATE","");
                break;
            case 36:
                date = Hawk.get("KEY_XXL_STEP_DATE","");
                break;
            case 37:
                date = Hawk.get("KEY_STEP_CHAPING","");
                break;
            case 38:
                date = Hawk.get("KEY_STEP_TX_DIALOG","");
                break;
            case 10:
                date = Hawk.get("KEY_ADD_GOLD_DATE","");
                break;
            case 9:
                // Cases 5 to 9 call Hawk.get without a default, so a missing entry reaches
                // today.equals as null, which gives false.
                date = Hawk.get("KEY_APP_START_TIMES_DATE");
                break;
            case 8:
                date = Hawk.get("KEY_DP_REWARD");
                break;
            case 7:
                date = Hawk.get("KEY_CLICK_SIGN_AD_DATE");
                break;
            case 6:
                date = Hawk.get("KEY_CLICK_TX_SPLASH_DATE");
                break;
            case 5:
                date = Hawk.get("KEY_CLICK_TT_SPLASH_DATE");
                break;
            // Types 111 to 113 return from inside the switch using the same comparison as the
            // shared check below, instead of breaking out to it.
            case 113:
                date = Hawk.get("KEY_REWARD_CLICK_DATE","");
                String today = getTodayDate();
                if(TextUtils.isEmpty(today) || today.equals(date))
                {
                    return true;
                }
                return false;
            case 111:
                date = Hawk.get("KEY_SPLASH_CLICK_DATE","");
                String today1 = getTodayDate();
                if(TextUtils.isEmpty(today1) || today1.equals(date))
                {
                    return true;
                }
                return false;
            case 112:
                date = Hawk.get("KEY_FEED_CLICK_DATE","");
                String today2 = getTodayDate();
                if(TextUtils.isEmpty(today2) || today2.equals(date))
                {
                    return true;
                }
                return false;
            case 11:
                date = Hawk.get("KEY_REQUEST_FLOAT_WINDOW_DATE","");
                break;
        }

        // Shared comparison for every case that breaks out of the switch, and for types that match
        // no case.
        String today = getTodayDate();
        if(TextUtils.isEmpty(today) || today.equals(date))
        {
           return true;
        }
        return false;
    }

    /**
     * Same date comparison for sign-in types 1 to 4; any other type keeps date empty and returns
     * false.
     */
    public static boolean isTodayQdDone(int doneType)
    {//签到
        String date = "";
        switch (doneType)
        {
            case 1:
                date = Hawk.get("KEY_GAME_CENTER_QD_DATE");
                break;
            case 2:
                date = Hawk.get("KEY_BROWSER_QD_DATE");
                break;
            case 3:
                date = Hawk.get("KEY_SHOPPING_QD_DATE");
                break;
            case 4:
                date = Hawk.get("KEY_SYN_REMIND");
                break;
        }
        String today = getTodayDate();
        if(TextUtils.isEmpty(today) || today.equals(date))
        {
            return true;
        }

        return false;
    }
}
