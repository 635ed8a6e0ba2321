/*
 * Parses ints and floats from text, returning a fallback value instead of throwing. It also strips
 * a string down to its digits and formats a gold amount as a ratio of the configured withdraw
 * gold. Every int parser here ends in parseIntOrHex with 0 as the fallback, and the float parsers
 * follow the same "0x" rule.
 */
package com.garrilix.wifi.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppConfigLoader;

public class NumberUtils
{
    public static int parseIntOrZero(String input) {
        return parseIntOrHex(input, 0);
    }

    /**
     * Amounts, gold and plain numbers in text: the same rule as parseIntOrZero, so text that is
     * not a whole number gives 0.
     */
    public static int parseInt(String input) {
        return parseIntOrZero(input);
    }

    public static int parseAmount(String input) {
        return parseIntOrZero(input);
    }

    public static int parseGold(String input) {
        return parseIntOrZero(input);
    }

    public static int parseGoldValue(String input) {
        return parseIntOrZero(input);
    }

    public static int parseRewardGold(String input) {
        return parseIntOrZero(input);
    }

    /**
     * A leading lowercase "0x" switches to hex. "0x1F" gives 31, and "0xFFFFFFFF" parses as the
     * long 4294967295, whose int cast is -1. Null, empty or unparsable text returns defValue; that
     * includes decimals outside the int range and an uppercase "0X" prefix.
     */
    public static int parseIntOrHex(String input, int defValue) {
        if(input != null && input.length() != 0) {
            boolean hex = false;
            if(input.startsWith("0x")) {
                hex = true;
                input = input.substring(2);
            }

            try {
                if(!hex) {
                    return Integer.parseInt(input);
                } else {
                    long l = Long.parseLong(input, 16);
                    return (int)l;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return  defValue;
    }

    /**
     * Drops every non-digit character, so "ab12c3" gives "123"; null or empty input gives "".
     */
    public static String extractDigits(String s) {
        if(TextUtils.isEmpty(s))
            return "";

        String result = "";
        try {
            Pattern NUMBER_PATTERN = Pattern.compile("[^0-9]");
            Matcher matcher = NUMBER_PATTERN.matcher(s);
            if(matcher!=null)
            {
                result = matcher.replaceAll("").trim();
            }
        }
        catch (Exception ex){}
        LogUtils.logError("getStringNum", "result = " + result);
        return result;
    }

    /**
     * Divides by the configured withdraw gold, using 10000 when the setting can't be parsed or is
     * not positive, and formats the result with at most two decimals. With 10000, an originGold of
     * 12345 gives 1.2345, shown as "1.23", and 25000 gives "2.5".
     */
    public static String formatGoldRatio(int originGold)
    {
        int gold =  parseIntOrHex(AppConfigLoader.config.getWithdraw_gold(),10000);

        float result = (float)originGold/(gold>0 ? gold:10000);
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(result);
    }

    public static float parseFloatOrZero(String input)
    {
        return parseFloatOrDefault(input,0);
    }

    /**
     * Hex input is parsed as a long, cut to an int and then widened to float. Any parse failure
     * returns defValue as a float, as does null or empty input.
     */
    public static float parseFloatOrDefault(String input, int defValue)
    {
        if(input != null && input.length() != 0) {
            float result = defValue;
            boolean hex = false;
            if(input.startsWith("0x")) {
                hex = true;
                input = input.substring(2);
            }

            try {
                if(!hex) {
                    result = Float.parseFloat(input);
                } else {
                    long l = Long.parseLong(input, 16);
                    result = (int)l;
                }
            } catch (Exception e) {
            }

            return result;
        } else {
            return (float)defValue;
        }
    }
}
