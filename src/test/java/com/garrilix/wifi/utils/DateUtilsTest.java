/*
 * Plain JUnit checks, without Robolectric, of how DateUtils writes second and millisecond counts
 * and how it counts calendar days between two times.
 */
package com.garrilix.wifi.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void durationsAreWrittenAsTheScreensShowThem() {
        // 3725 s is 1 h, 2 min and 5 s, each part padded to two digits.
        assertEquals("01:02:05", DateUtils.formatHms(3725));
        assertEquals("00:00:09", DateUtils.formatHms(9));
        // 12:30:59 gives 12:30: the seconds are dropped, not rounded up.
        assertEquals("12:30", DateUtils.formatHourMinute(12 * 3600 + 30 * 60 + 59));
        assertEquals("1小时0分钟", DateUtils.formatDurationChinese(3600));
        assertEquals("2分钟5秒", DateUtils.formatMillisChinese(125_000));
        assertEquals("500毫秒", DateUtils.formatMillisChinese(500));
        // 3660 s divides into exactly 61 minutes.
        assertEquals(61, DateUtils.secondsToMinutes(3660));
    }

    @Test
    public void daysBetweenCountsCalendarDaysNotHours() {
        // 23:50 to 00:10 is only 20 minutes but crosses midnight, so it counts 1; 00:10 to 23:10
        // on the same date counts 0.
        assertEquals(1, DateUtils.daysBetween(DateUtils.parseDate("2024-03-01 23:50", DateUtils.dateTimePattern),
                DateUtils.parseDate("2024-03-02 00:10", DateUtils.dateTimePattern)));
        assertEquals(0, DateUtils.daysBetween(DateUtils.parseDate("2024-03-02 00:10", DateUtils.dateTimePattern),
                DateUtils.parseDate("2024-03-02 23:10", DateUtils.dateTimePattern)));
    }
}
