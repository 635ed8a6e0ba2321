// Stand-in for the calendar library's VagueAdapter: gives CalendarView the layout of a day cell
// and binds each cell of the shown month; the data (marks of the app's subclass) is kept here.
package com.sch.calendar.adapter;

import android.view.View;

import com.sch.calendar.CalendarView;

import unnamed.SimpleDate;

public abstract class VagueAdapter<T> {
    private final int dayLayout;
    private T data;
    private CalendarView calendarView;

    public VagueAdapter(int dayLayout) {
        this.dayLayout = dayLayout;
    }

    public int getDayLayout() {
        return dayLayout;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** Called by CalendarView when the adapter is set. */
    public void attach(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    /** Binds every cell of the shown month again. */
    public void refresh() {
        if (calendarView != null) {
            calendarView.refresh();
        }
    }

    /**
     * Binds one day cell inflated from the day layout. The month of the date is 0-based, as in
     * java.util.Calendar; inMonth is false for the days of the months before and after.
     */
    public abstract void onBindVague(View dayView, SimpleDate date, boolean inMonth, boolean today);
}
