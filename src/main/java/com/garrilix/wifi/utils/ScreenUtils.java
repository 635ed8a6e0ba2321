/*
 * Reads display metrics and converts dp and sp values to whole pixels. applyDimension also handles
 * extra unit codes: some divide by density, others scale the value against a 360 by 640 dp
 * reference screen through getWidthScale and getHeightScale. Both scale factors are static,
 * computed once from the first context passed, and reused for all later calls.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ScreenUtils {


    /**
     * 窗体宽度
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 窗体高度
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 像素密度
     * @param context
     * @return
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static Float widthScale; //宽度缩放

    /**
     * 宽度缩放
     * @param context
     * @return
     */
    public static float getWidthScale(Context context) {
        // Cached after the first call, so later calls ignore their context even if the display has
        // changed.
        if (widthScale == null) { //只计算一次
            float deviceWidth = getScreenWidth(context);
            float ruleWidth = 360f*2* getDensity(context);
            // Equals screen width over 360 dp in pixels. For example, 1080 px at density 3.0 gives
            // 2160 / 2160 = 1.0.
            widthScale = deviceWidth * 2 / ruleWidth;
        }
        return widthScale;
    }

    /**
     * dimension 单位转换
     */
    public static int  dipToPx(Context context, float dpValue) {
        float value = applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
        // The cast truncates: 10 dp at density 2.625 is 26.25 and becomes 26.
        return (int)(value);
    }
    public static int dp2px(Context context, float dpValue) {
        return dipToPx(context, dpValue);
    }

    public static int  spToPx(Context context,float spValue) {
        float value = applyDimension(context, TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
        return (int)(value);
    }


    public static Float heightScale;  //高度缩放

    public static float getHeightScale(Context context) {
        if (heightScale == null) { //只计算一次
            float deviceHeight = getScreenHeight(context);
            float ruleHeight = 640f*2* getDensity(context);
            // Equals screen height over 640 dp in pixels. For example, 1920 px at density 3.0
            // gives 3840 / 3840 = 1.0.
            heightScale = deviceHeight * 2 / ruleHeight;
        }
        return heightScale;
    }

    /**
     * 重写dimension 单位转换 -- 增加按宽缩放、按高缩放两种方式
     * @param context
     * @param unit
     * @param value
     * @param metrics
     * @return
     */
    private static float applyDimension(Context context, int unit, float value, DisplayMetrics metrics) {
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_DIP:
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
            case TypedValue.COMPLEX_UNIT_SP:
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, metrics);

            //新增的单位
            case 6:
                // Codes 6 and 7 turn pixels back into dp or sp by dividing by density or
                // scaledDensity.
                return value / metrics.density;
            case 7:
                return value / metrics.scaledDensity;

            case 8: //根据高 360*640(满足高度)
                value *= getHeightScale(context);
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
            case 9://根据高 360*640(满足高度)
                // Unlike code 8, code 9 returns the height-scaled value without converting dp to
                // pixels.
                value *= getHeightScale(context);
                return value;

            case 10: //根据宽 360*640(满足高度)
                value *= getWidthScale(context);
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);

            default:
                // Any unit not listed gives 0 instead of throwing.
                return 0;
        }
    }
}
