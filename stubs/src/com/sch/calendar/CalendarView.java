// Stand-in for the calendar library's CalendarView: a month grid (title with previous/next month
// buttons, week header, six weeks of day cells bound by a VagueAdapter); horizontal flings or the
// buttons move between months.
package com.sch.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sch.calendar.adapter.VagueAdapter;

import java.util.Calendar;

import unnamed.OnMonthChangedListener;
import unnamed.SimpleDate;

/**
 * Builds a month view in code: a header with previous and next buttons around a title, a week row
 * starting on Sunday, and six seven-day rows that refresh rebuilds after each change. The grid
 * starts on the Sunday on or before the 1st, since month stays on day 1; a Wednesday 1st gives
 * add(-3). Each cell gets the adapter's day layout, bound with its date, whether it is in the
 * month and whether it is today. Clicks and horizontal flings (leftward means next) go through
 * moveMonth. While canDrag is true, every touch event feeds the fling detector and counts as
 * consumed.
 */
public class CalendarView extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView title;
    private final TextView lastButton;
    private final TextView nextButton;
    private final LinearLayout grid;
    private final GestureDetector gestures;
    private final Calendar month = Calendar.getInstance();
    private boolean canDrag = true;
    private boolean scaleEnable;
    private boolean showOverflowDate = true;
    private OnMonthChangedListener monthChangedListener;
    private VagueAdapter<?> adapter;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        lastButton = headerText(context, "<");
        title = headerText(context, "");
        nextButton = headerText(context, ">");
        header.addView(lastButton);
        header.addView(title);
        header.addView(nextButton);
        addView(header);
        lastButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });

        LinearLayout week = new LinearLayout(context);
        for (String day : WEEK) {
            TextView text = new TextView(context);
            text.setText(day);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.GRAY);
            week.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(week);

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);

        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                moveMonth(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
        refresh();
    }

    private static TextView headerText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setPadding(24, 16, 24, 16);
        return view;
    }

    /** With false, flings don't change the month. */
    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    /** With true, day cells are as high as they are wide. */
    public void setScaleEnable(boolean scaleEnable) {
        this.scaleEnable = scaleEnable;
        refresh();
    }

    /** With false, the cells of the days before and after the month stay empty. */
    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
        refresh();
    }

    public void setLastMonthButtonVisibility(int visibility) {
        lastButton.setVisibility(visibility);
    }

    public void setNextMonthButtonVisibility(int visibility) {
        nextButton.setVisibility(visibility);
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthChangedListener = listener;
    }

    public void setVagueAdapter(VagueAdapter<?> adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        refresh();
    }

    private void moveMonth(int by) {
        month.add(Calendar.MONTH, by);
        refresh();
        if (monthChangedListener != null) {
            monthChangedListener.onMonthChanged(new SimpleDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1));
        }
    }

    /** Rebuilds the shown month and binds its cells through the adapter. */
    public void refresh() {
        title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        grid.removeAllViews();
        Calendar today = Calendar.getInstance();
        Calendar day = (Calendar) month.clone();
        day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(getContext());
            for (int col = 0; col < 7; col++) {
                FrameLayout cell = scaleEnable ? new SquareCell(getContext()) : new FrameLayout(getContext());
                boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                if (adapter != null && (inMonth || showOverflowDate)) {
                    View dayView = inflater.inflate(adapter.getDayLayout(), cell, false);
                    cell.addView(dayView);
                    boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                            && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
                    adapter.onBindVague(dayView, new SimpleDate(day.get(Calendar.YEAR),
                            day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)), inMonth, isToday);
                }
                line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            grid.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (!canDrag) {
            return handled;
        }
        // While dragging is allowed the whole gesture is watched for a fling.
        gestures.onTouchEvent(ev);
        return true;
    }

    /** A cell as high as it is wide. */
    private static class SquareCell extends FrameLayout {
        SquareCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
