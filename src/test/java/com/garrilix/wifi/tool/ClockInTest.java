/*
 * Tests the clock-in tools reached from the mine tab: creating a task, and marking days in the
 * clock-in calendar. Each test clears the databases and hosts ToolMineFragment in
 * ToolTestSupport.Host. Screens are opened by clicking a row and building the activity from the
 * intent that click started. Rows written through the create page, or directly with ClockInDao,
 * are then checked against the calendar's day marks, check-in button and streak text.
 */
package com.garrilix.wifi.tool;

import static com.garrilix.wifi.tool.ToolTestSupport.laidOut;
import static com.garrilix.wifi.tool.ToolTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ToolClockInBean;
import com.garrilix.wifi.tool.activity.ToolCalendarClockInActivity;
import com.garrilix.wifi.tool.activity.ToolCreateClockInActivity;
import com.garrilix.wifi.tool.fragment.ToolMineFragment;
import com.garrilix.wifi.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

import unnamed.ClockInDao;

/**
 * A clock-in task is created from the "mine" tab and its day is marked in the clock-in
 * calendar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ClockInTest {

    /**
     * The activity that hosts the mine fragment; rows are clicked on it and started intents are
     * read from it.
     */
    private ToolTestSupport.Host host;

    @Before
    public void openMineTab() throws Exception {
        // Clears stored rows first so the saved-row counts below start from zero.
        ToolTestSupport.resetDatabases();
        host = Robolectric.buildActivity(ToolTestSupport.Host.class).setup().get();
        host.show(ToolMineFragment.newInstance(true));
    }

    private Intent tapRow(int row) {
        host.findViewById(row).performClick();
        // Returns the intent the click started, or null if it started none.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void createdClockInShowsInTheCalendar() {
        Intent started = tapRow(R.id.createClockInRow);
        assertEquals(ToolCreateClockInActivity.class.getName(), started.getComponent().getClassName());
        ToolCreateClockInActivity create = Robolectric.buildActivity(ToolCreateClockInActivity.class, started).setup().get();

        // A name is needed first.
        create.findViewById(R.id.saveTv).performClick();
        // Saving without a name shows a toast and saves nothing.
        assertEquals("请输入任务名称", ToolTestSupport.latestToast());
        ((EditText) create.findViewById(R.id.inputTextEt)).setText("晨跑");
        // laidOut lays out the list so its children exist and can be clicked.
        RecyclerView icons = laidOut((RecyclerView) create.findViewById(R.id.recyclerView));
        assertEquals(10, icons.getAdapter().getItemCount());
        // The second icon is the run icon, checked as the saved icon below.
        icons.getChildAt(1).performClick();
        // Laid out again so the rebound child shows the selected state.
        laidOut(icons);
        assertTrue(icons.getChildAt(1).findViewById(R.id.itemView).isSelected());
        create.findViewById(R.id.saveTv).performClick();
        assertEquals("添加任务成功！", ToolTestSupport.latestToast());
        assertTrue(create.isFinishing());

        List<ToolClockInBean> saved = new ClockInDao(create).getAll();
        assertEquals(1, saved.size());
        assertEquals("晨跑", saved.get(0).getTitle());
        assertEquals(R.mipmap.tool_clockin_icon_run, saved.get(0).getIconRes());
        // The new row is dated today.
        assertEquals(DateUtils.getToday(), saved.get(0).getDate());

        Intent calendarIntent = tapRow(R.id.clockInCalendarRow);
        assertEquals(ToolCalendarClockInActivity.class.getName(), calendarIntent.getComponent().getClassName());
        ToolCalendarClockInActivity calendar = Robolectric.buildActivity(ToolCalendarClockInActivity.class, calendarIntent)
                .setup().get();
        // dayCell finds a day-of-month mark in the calendar; today's mark is visible because the
        // task is dated today.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertEquals(View.VISIBLE, SleepAndHealthTest.dayCell(calendar, today).getVisibility());
        // The day's row is the newest one, so today counts as clocked in.
        assertFalse(calendar.findViewById(R.id.chickInBtnIV).isEnabled());
        // A fresh task shows a streak of zero days.
        assertEquals("您已连续打卡0天", text(calendar, R.id.alwaysCountTv));
    }

    @Test
    public void calendarMarksOnlyTheDaysWithAClockIn() {
        Calendar other = Calendar.getInstance();
        // A day of this month other than today.
        other.set(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        ToolClockInBean bean = new ToolClockInBean();
        bean.setDate(DateUtils.formatDate(other.getTime(), "yyyy-MM-dd"));
        // Inserted directly with a streak count of 1, without going through the create page.
        bean.setCountDay(1);
        new ClockInDao(host).insert(bean);

        ToolCalendarClockInActivity calendar = Robolectric.buildActivity(ToolCalendarClockInActivity.class,
                tapRow(R.id.clockInCalendarRow)).setup().get();
        assertEquals(View.VISIBLE, SleepAndHealthTest.dayCell(calendar, other.get(Calendar.DAY_OF_MONTH)).getVisibility());
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Today has no row yet, so its mark stays hidden.
        assertEquals(View.INVISIBLE, SleepAndHealthTest.dayCell(calendar, today).getVisibility());
        // Not yesterday: checking in today starts a new streak of one day.
        calendar.findViewById(R.id.chickInBtnIV).performClick();
        // The other day is yesterday only when today is the 2nd; then the streak continues, so the
        // one-day count is checked only otherwise.
        if (other.get(Calendar.DAY_OF_MONTH) != today - 1) {
            assertEquals("您已连续打卡1天", text(calendar, R.id.alwaysCountTv));
        }
        // Checking in marks today at once.
        assertEquals(View.VISIBLE, SleepAndHealthTest.dayCell(calendar, today).getVisibility());
    }
}
