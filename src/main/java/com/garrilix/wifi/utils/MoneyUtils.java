package com.garrilix.wifi.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Amounts and measured values as text, rounded half up. Most keep two decimals ("1.50");
 * formatMoney drops trailing zeros ("1.5", "2") for the short "+1.5" style labels.
 */
public final class MoneyUtils {

    private MoneyUtils() {
    }

    public static String format(double value) {
        return format("0.00", value);
    }

    public static String formatDecimal(double value) {
        return format("0.00", value);
    }

    public static String formatAmount(double value) {
        return format("0.00", value);
    }

    public static String formatMoneyWithDecimal(double value) {
        return format("0.00", value);
    }

    public static String formatMoney(double value) {
        return format("0.##", value);
    }

    private static String format(String pattern, double value) {
        DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }
}
