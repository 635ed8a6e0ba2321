/*
 * Formats and parses dates, and renders second and millisecond durations as clock strings or
 * Chinese hour/minute/second text. Formatting goes through getFormatter, which keeps one
 * SimpleDateFormat per thread in formatCache and swaps its pattern on each call. The duration
 * formatters all build their text in the single static sharedBuilder, clearing it first, and
 * return its toString. Day arithmetic uses Calendar in the default time zone.
 */
package com.garrilix.wifi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String datePattern = "yyyy-MM-dd";
    public static String compactDatePattern = "yyyyMMdd";
    public static String dateTimePattern = "yyyy-MM-dd HH:mm";
    public static String timePattern = "HH:mm";
    public static String[] weekDayNames = {"周日","周一","周二","周三","周四","周五","周六"};
    public static String monthPattern = "yyyyMM";
    /** The day a clock-in row is stored under, the same form as getToday(). */
    public static String dayPattern = "yyyy-MM-dd";
    /**
     * Holds at most one formatter per thread, and its pattern changes on every getFormatter call.
     * A returned formatter must therefore not be kept across another call on the same thread.
     */
    private static final ThreadLocal<SimpleDateFormat> formatCache = new ThreadLocal<SimpleDateFormat>();
    /**
     * Created lazily and emptied at the start of each duration formatter. Its content holds only
     * until the next such call.
     */
    private static StringBuilder sharedBuilder;

    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat sdf = getFormatter(pattern);
        return sdf.format(date);
    }

    public static String formatDate(long timestamp, String pattern) {
        SimpleDateFormat sdf = getFormatter(pattern);
        return sdf.format(timestamp);
    }

    public static String formatMillis(long millis, String pattern) {
        return formatDate(millis, pattern);
    }

    public static String getToday() {
        SimpleDateFormat sdf = getFormatter(datePattern);
        return sdf.format(new Date());
    }

    /**
     * DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY), so subtracting one indexes weekDayNames,
     * which starts with Sunday.
     */
    public static String getWeekday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        if (weekday < 1 || weekday > 7) {
            return null;
        }
        return weekDayNames[weekday - 1];
    }

    public static Date parseDate(String source, String pattern) {
        Date date;
        try {
            SimpleDateFormat sdf = getFormatter(pattern);
            date = sdf.parse(source);
        } catch (ParseException e) {
            // An unparsable string is printed and replaced by the current time rather than
            // failing.
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * Counts whole minutes only and drops leftover seconds. For 3725 s, hours is 1, leaving 125 s,
     * so the result is 60 + 2 = 62.
     */
    public static int secondsToMinutes(long seconds) {
        int minutes = 0;
        if (seconds >= 3600) {
            long hours = seconds / 3600;
            seconds -= (hours * 3600);
            minutes = (int)(hours * 60);
        }
        if (seconds >= 60) {
            minutes += (seconds / 60);
        }
        return minutes;
    }

    /**
     * Shows hours only when non-zero but always shows minutes. 3725 gives "1小时2分钟", 3600 gives
     * "1小时0分钟" and 30 gives "0分钟".
     */
    public static String formatDurationChinese(int seconds) {
        if (sharedBuilder == null) {
            sharedBuilder = new StringBuilder();
        } else {
            sharedBuilder.delete(0, sharedBuilder.length());
        }
        long hours = seconds / 3600;
        if (hours > 0) {
            sharedBuilder.append(hours).append("小时");
        }
        long minutes = seconds % 3600 / 60;
        if (minutes > 0) {
            sharedBuilder.append(minutes).append("分钟");
        } else {
            sharedBuilder.append("0分钟");
        }
        return sharedBuilder.toString();
    }

    public static String formatMillisChinese(long millis) {
        if (sharedBuilder == null) {
            sharedBuilder = new StringBuilder();
        } else {
            sharedBuilder.delete(0, sharedBuilder.length());
        }
        long hours = millis / (1000 * 60 * 60);
        if (hours > 0) {
            sharedBuilder.append(hours).append("小时");
        }

        long minutes = millis % (1000 * 60 * 60) / (1000 * 60);
        if (minutes > 0) {
            sharedBuilder.append(minutes).append("分钟");
        }

        long seconds = millis % (1000 * 60) / 1000;
        if (seconds > 0) {
            sharedBuilder.append(seconds).append("秒");
        } else {
            // Reached only when the seconds part is 0, so millis % 60000 is below 1000. For
            // example, 3,600,500 ms gives "1小时500毫秒".
            sharedBuilder.append(millis % (1000 * 60)).append("毫秒");
        }
        return sharedBuilder.toString();
    }

    /**
     * Pads each field to at least two digits. 3725 gives "01:02:05" and 36000 gives "10:00:00".
     */
    public static String formatHms(int seconds) {
        if (sharedBuilder == null) {
            sharedBuilder = new StringBuilder();
        } else {
            sharedBuilder.delete(0, sharedBuilder.length());
        }
        int hours = seconds / 3600;
        if (hours > 0) {
            if (hours >= 10) {
                sharedBuilder.append(hours).append(":");
            } else {
                sharedBuilder.append("0").append(hours).append(":");
            }
        } else {
            sharedBuilder.append("00:");
        }
        int minutes = seconds % 3600 / 60;
        if (minutes > 0) {
            if (minutes >= 10) {
                sharedBuilder.append(minutes).append(":");
            } else {
                sharedBuilder.append("0").append(minutes).append(":");
            }
        } else {
            sharedBuilder.append("00:");
        }
        seconds = seconds % 60;
        if (seconds >= 10) {
            sharedBuilder.append(seconds);
        } else {
            sharedBuilder.append("0").append(seconds);
        }
        return sharedBuilder.toString();
    }

    /**
     * Works like formatHms without the seconds field, so 3725 gives "01:02".
     */
    public static String formatHourMinute(int seconds) {
        if (sharedBuilder == null) {
            sharedBuilder = new StringBuilder();
        } else {
            sharedBuilder.delete(0, sharedBuilder.length());
        }
        int hours = seconds / 3600;
        if (hours > 0) {
            if (hours >= 10) {
                sharedBuilder.append(hours).append(":");
            } else {
                sharedBuilder.append("0").append(hours).append(":");
            }
        } else {
            sharedBuilder.append("00:");
        }
        int minutes = seconds % 3600 / 60;
        if (minutes > 0) {
            if (minutes >= 10) {
                sharedBuilder.append(minutes);
            } else {
                sharedBuilder.append("0").append(minutes);
            }
        } else {
            sharedBuilder.append("00");
        }
        return sharedBuilder.toString();
    }

    /**
     * Returns the next local midnight by moving one day ahead and then zeroing hour, minute,
     * second and millisecond.
     */
    public static long getTomorrowStartMillis() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        return tomorrow.getTimeInMillis();
    }

    /**
     * The first call on a thread creates the formatter with the default locale. Later calls only
     * apply the new pattern, so the locale stays whatever was the default at creation.
     */
    private static SimpleDateFormat getFormatter(String pattern) {
        SimpleDateFormat formatter = formatCache.get();
        if (formatter == null) {
            formatter = new SimpleDateFormat(pattern, Locale.getDefault());
            formatCache.set(formatter);
        } else {
            formatter.applyPattern(pattern);
        }
        return formatter;
    }

    /**
     * Counts calendar days by truncating both dates to local midnight and dividing the difference
     * by 86,400,000 ms. 23:00 on one day to 01:00 the next gives 1, and an end before the start
     * gives a negative count.
     */
    public static int daysBetween(Date startDate, Date endDate) {
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(startDate);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);
        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(endDate);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);
        return (int)((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000 * 60 * 60 * 24));
    }

}
