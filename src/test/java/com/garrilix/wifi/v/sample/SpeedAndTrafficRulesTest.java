/*
 * Plain JUnit checks: SpeedFormatter returns a number and unit pair for a byte rate, and
 * TrafficStatsHelper's day and month start times are compared field by field with a Calendar taken
 * in the same default zone.
 */
package com.garrilix.wifi.v.sample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

import unnamed.SpeedFormatter;
import unnamed.TrafficStatsHelper;

/**
 * The rules under the speed and traffic screens: how a speed is written, and where today and this
 * month begin for the traffic totals.
 */
public class SpeedAndTrafficRulesTest {

    @Test
    public void speedTakesTheLargestUnitWithOneTruncatedDecimal() {
        // Rates under 1024 stay in bytes and are written without a decimal.
        assertArrayEquals(new String[]{"512", "B/s"}, SpeedFormatter.formatSpeed(512));
        assertArrayEquals(new String[]{"1.5", "KB/s"}, SpeedFormatter.formatSpeed(1536));
        // 2047 / 1024 is 1.999, written as 1.9: the decimal is truncated, not rounded to 2.0.
        assertArrayEquals(new String[]{"1.9", "KB/s"}, SpeedFormatter.formatSpeed(2047));
        // 5 MB plus 900 KB is about 5.88 MB, which truncates to 5.8.
        assertArrayEquals(new String[]{"5.8", "MB/s"}, SpeedFormatter.formatSpeed((5L << 20) + (900L << 10)));
        // An exact 3 GB rate still keeps its ".0".
        assertArrayEquals(new String[]{"3.0", "GB/s"}, SpeedFormatter.formatSpeed(3L << 30));
        // Past the largest unit the speed is not shown.
        assertArrayEquals(new String[]{"0", "B/S"}, SpeedFormatter.formatSpeed(1L << 40));
    }

    @Test
    public void todayAndThisMonthStartAtMidnight() {
        // now is read before the helpers are called, so both start times must be at or before it.
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(TrafficStatsHelper.getDayStartTime());
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(TrafficStatsHelper.getMonthStartTime());

        assertEquals(now.get(Calendar.DAY_OF_YEAR), day.get(Calendar.DAY_OF_YEAR));
        assertEquals(now.get(Calendar.MONTH), month.get(Calendar.MONTH));
        // The month starts on its first day.
        assertEquals(1, month.get(Calendar.DAY_OF_MONTH));
        for (Calendar start : new Calendar[]{day, month}) {
            // None of these fields can be negative, so a sum of 0 means each one is 0: the start
            // is exactly midnight.
            assertEquals(0, start.get(Calendar.HOUR_OF_DAY) + start.get(Calendar.MINUTE)
                    + start.get(Calendar.SECOND) + start.get(Calendar.MILLISECOND));
            assertTrue(start.getTimeInMillis() <= now.getTimeInMillis());
        }
    }
}
