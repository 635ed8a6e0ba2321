/*
 * Static tables for the phone tools. FUNCTION ties each tool to a numeric id and its resource ids,
 * PERMISSION_DANGEROUS pairs each permission group with a title and a description, and
 * TYPE_DISPLAY_ADAPTER names the list layouts. fromId turns an id back into a FUNCTION by scanning
 * ALL_FUNCTIONS, so a function can travel between screens as a plain int.
 */
package com.garrilix.wifi.vfun.utils;

import com.garrilix.wifi.R;

/**
 * The phone tools (boost, cool-down, power saving, junk clean, deep clean, antivirus, smart
 * charge) with their texts and art, the kinds of dangerous permission an app can hold, and the
 * layouts of the function list.
 */
public class Config {

    /**
     * The ids run from 1 to 7 in declaration order and are all different; fromId returns the first
     * match, so a repeated id would hide the later constant.
     */
    public enum FUNCTION {
        /**
         * Constructor argument order: id, title, result title, description, action, icon, color.
         */
        PHONE_BOOST(1, R.string.function_phone_boost, R.string.function_phone_boost_result,
                R.string.function_phone_boost_desc, R.string.function_phone_boost_action,
                R.drawable.function_icon_phone_boost, R.color.color_blue),
        CPU_COOLER(2, R.string.function_cpu_cooler, R.string.function_cpu_cooler_result,
                R.string.function_cpu_cooler_desc, R.string.function_cpu_cooler_action,
                R.drawable.function_icon_cpu_cooler, R.color.color_31439a),
        POWER_SAVING(3, R.string.function_power_saving, R.string.function_power_saving_result,
                R.string.function_power_saving_desc, R.string.function_power_saving_action,
                R.drawable.function_icon_power_saving, R.color.color_green),
        JUNK_FILES(4, R.string.function_junk_files, R.string.function_junk_files_result,
                R.string.function_junk_files_desc, R.string.function_junk_files_action,
                R.drawable.function_icon_junk_files, R.color.color_orange),
        DEEP_CLEAN(5, R.string.function_deep_clean, R.string.function_deep_clean_result,
                R.string.function_deep_clean_desc, R.string.function_deep_clean_action,
                R.drawable.function_icon_deep_clean, R.color.color_ffa800),
        ANTIVIRUS(6, R.string.function_antivirus, R.string.function_antivirus_result,
                R.string.function_antivirus_desc, R.string.function_antivirus_action,
                R.drawable.function_icon_antivirus, R.color.color_f66051),
        SMART_CHARGE(7, R.string.function_smart_charge, R.string.function_smart_charge_result,
                R.string.function_smart_charge_desc, R.string.function_smart_charge_action,
                R.drawable.function_icon_smart_charge, R.color.color_6ad390);

        /** Passed between screens in intents; 0 stands for none. */
        public final int id;
        /**
         * Each int field in this enum is a resource id, not a value: R.string for the texts,
         * R.drawable for the icon and R.color for the color.
         */
        public final int title;
        public final int titleResult;
        /**
         * String resource id of the text that explains the function.
         */
        public final int descrition;
        /**
         * String resource id of the text for the function's action.
         */
        public final int action;
        public final int icon;
        /** The picture on the left of a suggestion row. */
        public final int background;
        public final int color;

        FUNCTION(int id, int title, int titleResult, int descrition, int action, int icon, int color) {
            this.id = id;
            this.title = title;
            this.titleResult = titleResult;
            this.descrition = descrition;
            this.action = action;
            this.icon = icon;
            // Fixed for every function, since the constructor takes no background argument.
            this.background = R.drawable.bg_boost_result_gradient;
            this.color = color;
        }
    }

    /** The dangerous permission groups an app's details list. */
    public enum PERMISSION_DANGEROUS {
        /**
         * Each constant holds a permission group's display title and the description of what it
         * allows, shown as given.
         */
        CALENDAR("日历", "可读取和修改您的日程"),
        CAMERA("相机", "可拍摄照片和视频"),
        CONTACTS("通讯录", "可读取和修改您的联系人"),
        LOCATION("位置信息", "可获取您的位置"),
        MICROPHONE("麦克风", "可录制音频"),
        PHONE("电话", "可拨打电话并读取通话状态"),
        SENSORS("身体传感器", "可读取您的身体数据"),
        SMS("短信", "可读取和发送短信"),
        STORAGE("存储空间", "可读取和修改您的文件");

        public final String title;
        public final String description;

        PERMISSION_DANGEROUS(String title, String description) {
            this.title = title;
            this.description = description;
        }
    }

    public enum TYPE_DISPLAY_ADAPTER {
        VERTICAL, HORIZOLTAL, SUGGEST
    }

    /**
     * values() returns a new array on each call, so it is taken once here and fromId scans it
     * without copying.
     */
    public static final FUNCTION[] ALL_FUNCTIONS = FUNCTION.values();

    /**
     * The function with this id, or null when there is none (0 included).
     */
    public static FUNCTION fromId(int id) {
        // Linear scan: fromId(4) returns JUNK_FILES on the fourth check, while fromId(0) or
        // fromId(8) checks all seven and returns null.
        for (FUNCTION function : ALL_FUNCTIONS) {
            if (function.id == id) {
                return function;
            }
        }
        return null;
    }
}
