package unnamed;

import com.garrilix.wifi.utils.DateUtils;

import java.util.Calendar;

/**
 * Dates of the check-in calendar as SimpleDate, with the month 0-based as in java.util.Calendar.
 */
public class CalendarUtils {

    public static SimpleDate getToday() {
        return toSimpleDate(Calendar.getInstance());
    }

    public static SimpleDate getYesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return toSimpleDate(calendar);
    }

    /**
     * The day in the given pattern; the month is 0-based, so (2024, 0, 5, "yyyy-MM-dd") gives
     * "2024-01-05".
     */
    public static String formatDate(int year, int month, int day, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return DateUtils.formatDate(calendar.getTime(), pattern);
    }

    private static SimpleDate toSimpleDate(Calendar calendar) {
        return new SimpleDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }
}
