// Stand-in for the calendar library's OnMonthChangedListener, which the app names in package
// unnamed: told the first day of the month a CalendarView moved to.
package unnamed;

public interface OnMonthChangedListener {
    void onMonthChanged(SimpleDate date);
}
