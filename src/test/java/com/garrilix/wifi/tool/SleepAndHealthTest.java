/*
 * Robolectric tests that open the step tab in a host activity, tap its task rows and check the
 * sleep, early-rising and health pages each row starts. Before every test the databases are reset
 * and binding to the step service returns a stub reporting zero steps, so no real service or
 * earlier row affects the tab. Each page is built from the intent the tap captured, then driven
 * through its views and dialogs. What the pages stored is read back through the sleep database
 * helper, the clock-in DAO and Hawk.
 */
package com.garrilix.wifi.tool;

import static com.garrilix.wifi.tool.ToolTestSupport.laidOut;
import static com.garrilix.wifi.tool.ToolTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ToolSleepBean;
import com.garrilix.wifi.tool.activity.GetUpEarlyActivity;
import com.garrilix.wifi.tool.activity.ToolHealthyActivity;
import com.garrilix.wifi.tool.activity.ToolReportActivity;
import com.garrilix.wifi.tool.activity.ToolSleepActivity;
import com.garrilix.wifi.tool.fragment.ToolSportsFragment;
import com.garrilix.wifi.utils.DateUtils;
import com.orhanobut.hawk.Hawk;
import com.today.step.lib.TodayStepService;
import com.today.step.lib.ISportStepInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import unnamed.ClockInDao;
import unnamed.SleepDbHelper;

/**
 * The step tab's three tasks: quality sleep (a night is recorded and shown), the early-rising
 * check-in and the health data that opens the report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class SleepAndHealthTest {

    /**
     * Rebuilt before every test, so no fragment or started intent carries over between tests.
     */
    private ToolTestSupport.Host host;

    @Before
    public void openStepTab() throws Exception {
        // Without this reset a sleep or clock-in row from an earlier test would remain, and the
        // first sleep test could not expect the no-record label.
        ToolTestSupport.resetDatabases();
        // Any bind to TodayStepService gets this stub: zero live steps and an empty JSON array of
        // past days.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TodayStepService.class), new ISportStepInterface.Stub() {
                    @Override
                    public int getCurrentTimeSportStep() {
                        return 0;
                    }

                    @Override
                    public String getTodaySportStepArray() {
                        return "[]";
                    }
                });
        // setup() takes the host through create, start and resume before the fragment is shown.
        host = Robolectric.buildActivity(ToolTestSupport.Host.class).setup().get();
        host.show(ToolSportsFragment.newInstance(true));
    }

    /** Taps a task of the step tab and returns the screen it starts. */
    private Intent tapTask(int position) {
        // As the tests below check, row 0 starts the sleep page, row 1 the health page and row 2
        // the early-rising page.
        RecyclerView tasks = laidOut((RecyclerView) host.findViewById(R.id.recyclerView));
        tasks.getChildAt(position).performClick();
        // This only returns the recorded intent and does not launch a page, so callers build the
        // activity from it.
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Seconds and milliseconds keep the current clock's values, so only the day, hour and minute
     * are fixed; daysAgo(1, 20, 15) is yesterday at 20:15.
     */
    private static Calendar daysAgo(int days, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }

    /** Picks a date and time in the two dialogs the sleep page opens for a time field. */
    private static void pick(View field, Calendar time) {
        field.performClick();
        // The click opens the date dialog first, so it is the latest dialog shown.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive-button handler run and open the time dialog before it is
        // fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second idle lets the page update labels such as the duration before the caller asserts
        // on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ToolSleepActivity openSleep() {
        Intent started = tapTask(0);
        // A different class here would mean the row order of the step tab changed.
        assertEquals(ToolSleepActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ToolSleepActivity.class, started).setup().get();
    }

    @Test
    public void sleepRecordIsSavedAndShownForYesterday() {
        ToolSleepActivity sleep = openSleep();
        // The databases were just reset, so no night is recorded yet.
        assertEquals(View.VISIBLE, sleep.findViewById(R.id.noRecordTv).getVisibility());

        // Both times lie in the past whatever the time of day the test runs.
        pick(sleep.findViewById(R.id.startTimeTv), daysAgo(1, 12, 0));
        // Together with the start time this gives 12:00 to 20:15, which is 8 h 15 min.
        pick(sleep.findViewById(R.id.endTimeTv), daysAgo(1, 20, 15));
        assertEquals("08:15", text(sleep, R.id.countTimeTv));
        sleep.findViewById(R.id.startSleepTv).performClick();

        assertEquals("睡眠时间已记录！", ToolTestSupport.latestToast());
        String yesterday = DateUtils.formatDate(daysAgo(1, 0, 0).getTime(), "yyyy-MM-dd");
        ToolSleepBean saved = SleepDbHelper.getInstance(sleep).getSleepByCreateDate(yesterday);
        assertNotNull(saved);
        // The duration is stored as "hour.minute" text, so 8 h 15 min becomes "8.15".
        assertEquals("8.15", saved.getDurationTime());
        assertEquals(View.GONE, sleep.findViewById(R.id.noRecordTv).getVisibility());
        assertEquals(View.VISIBLE, sleep.findViewById(R.id.singleChartView).getVisibility());
        assertTrue(text(sleep, R.id.ydStartTimeTv).contains("12:00"));
        assertTrue(text(sleep, R.id.ydEndTimeTv).contains("20:15"));
        // 8.15 falls between 7 and 9, the band rated good.
        assertTrue(text(sleep, R.id.ydDesTv).contains("睡眠情况良好"));
    }

    @Test
    public void minutesUnderTenAreStoredAsTwoDigitsSoTheyCompareAsTimes() {
        ToolSleepActivity sleep = openSleep();
        pick(sleep.findViewById(R.id.startTimeTv), daysAgo(1, 12, 0));
        // 12:00 to 19:05 is 7 h 5 min. It must be stored as "7.05", not "7.5", or read as a number
        // it would rank above 7 h 30 min.
        pick(sleep.findViewById(R.id.endTimeTv), daysAgo(1, 19, 5));
        sleep.findViewById(R.id.startSleepTv).performClick();
        String yesterday = DateUtils.formatDate(daysAgo(1, 0, 0).getTime(), "yyyy-MM-dd");
        assertEquals("7.05", SleepDbHelper.getInstance(sleep).getSleepByCreateDate(yesterday).getDurationTime());
    }

    @Test
    public void sleepTimesOutOfRangeAreRefused() {
        ToolSleepActivity sleep = openSleep();
        // Noon two days ago to noon yesterday is 24 h, over the 16-hour limit.
        pick(sleep.findViewById(R.id.startTimeTv), daysAgo(2, 12, 0));
        pick(sleep.findViewById(R.id.endTimeTv), daysAgo(1, 12, 0));
        sleep.findViewById(R.id.startSleepTv).performClick();
        assertEquals("睡眠时间建议不要超过16小时哦！", ToolTestSupport.latestToast());

        // The end time, 22:00, lies before the start time, 23:00.
        pick(sleep.findViewById(R.id.startTimeTv), daysAgo(1, 23, 0));
        pick(sleep.findViewById(R.id.endTimeTv), daysAgo(1, 22, 0));
        sleep.findViewById(R.id.startSleepTv).performClick();
        assertEquals("起床时间必须大于就寝时间哦！", ToolTestSupport.latestToast());
        // Neither refused attempt left a row in the database.
        assertNull(SleepDbHelper.getInstance(sleep).getLatestSleep());
    }

    @Test
    public void yesterdaysSleepIsRatedByItsLength() {
        // The stored "hour.minute" text is read as a number: below 6, below 7, up to 9, above 9.
        assertTrue(ratingOf("5.59").contains("睡眠时间过短"));
        // 6.30 is at least 6 and below 7.
        assertTrue(ratingOf("6.30").contains("睡眠时间较短"));
        assertTrue(ratingOf("9.0").contains("睡眠情况良好"));
        // Read as a number, 9.30 is above 9, so it is rated as too much sleep even though 9.0 is
        // not.
        assertTrue(ratingOf("9.30").contains("睡多了"));
    }

    /**
     * Skips the dialogs. It writes a record for yesterday straight into the database, then builds
     * a new sleep page without an intent and returns that page's rating text.
     */
    private String ratingOf(String duration) {
        ToolSleepBean bean = new ToolSleepBean();
        bean.setCreateDate(DateUtils.formatDate(daysAgo(1, 0, 0).getTime(), "yyyy-MM-dd"));
        bean.setStartDate(daysAgo(1, 12, 0).getTimeInMillis());
        bean.setEndDate(daysAgo(1, 20, 0).getTimeInMillis());
        bean.setDurationTime(duration);
        SleepDbHelper.getInstance(RuntimeEnvironment.getApplication()).insert(bean);
        ToolSleepActivity sleep = Robolectric.buildActivity(ToolSleepActivity.class).setup().get();
        return text(sleep, R.id.ydDesTv);
    }

    @Test
    public void earlyRisingCheckInExtendsTheStreak() {
        // Row 2 of the step tab starts the early-rising page.
        Intent started = tapTask(2);
        assertEquals(GetUpEarlyActivity.class.getName(), started.getComponent().getClassName());
        // Checked in yesterday, on a streak of three days.
        ClockInDao dao = new ClockInDao(RuntimeEnvironment.getApplication());
        com.garrilix.wifi.bean.ToolClockInBean yesterday = new com.garrilix.wifi.bean.ToolClockInBean();
        yesterday.setDate(DateUtils.formatDate(daysAgo(1, 0, 0).getTime(), "yyyy-MM-dd"));
        yesterday.setCountDay(3);
        // The row must exist before the page is built, because the streak label is compared right
        // after setup.
        dao.insert(yesterday);

        GetUpEarlyActivity early = Robolectric.buildActivity(GetUpEarlyActivity.class, started).setup().get();
        assertEquals("您已连续打卡3天", text(early, R.id.alwaysCountTv));
        View checkIn = early.findViewById(R.id.chickInBtnIV);
        assertTrue(checkIn.isEnabled());
        // The tap checks in today, one day after the stored check-in, so the streak grows from 3
        // to 4.
        checkIn.performClick();

        assertEquals("您已连续打卡4天", text(early, R.id.alwaysCountTv));
        // The button stays disabled after a check-in, so a second check-in on the same day is not
        // possible.
        assertFalse(checkIn.isEnabled());
        // Today's cell in the calendar now shows its check-in mark.
        assertEquals(View.VISIBLE, dayCell(early, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).getVisibility());
    }

    /** The check-in mark of a day of the shown month. */
    static View dayCell(android.app.Activity activity, int day) {
        View calendar = activity.findViewById(R.id.calendar_view);
        java.util.ArrayList<View> cells = new java.util.ArrayList<>();
        calendar.findViewsWithText(cells, String.valueOf(day), View.FIND_VIEWS_WITH_TEXT);
        for (View cell : cells) {
            View parent = (View) cell.getParent();
            if (cell.getId() == R.id.dayTv && String.valueOf(day).equals(((android.widget.TextView) cell).getText().toString())) {
                return parent.findViewById(R.id.markIv);
            }
        }
        // Fails the test when the shown month has no cell for that day.
        throw new AssertionError("no cell for day " + day);
    }

    @Test
    public void healthDataOpensTheReportAndIsKept() {
        // Row 1 of the step tab starts the health page.
        Intent started = tapTask(1);
        assertEquals(ToolHealthyActivity.class.getName(), started.getComponent().getClassName());
        ToolHealthyActivity healthy = Robolectric.buildActivity(ToolHealthyActivity.class, started).setup().get();
        // Before anything is entered, the age row shows the label for "not chosen".
        assertEquals("未选择", text(healthy, R.id.age_tv));

        enter(healthy, R.id.age_rl, "30");
        enter(healthy, R.id.height_rl, "175");
        enter(healthy, R.id.weight_rl, "70");
        // The height row shows the value entered with a "cm" suffix.
        assertEquals("175cm", text(healthy, R.id.height_tv));
        healthy.findViewById(R.id.female_btn).performClick();
        healthy.findViewById(R.id.check_report).performClick();

        Intent report = shadowOf(healthy).getNextStartedActivity();
        assertEquals(ToolReportActivity.class.getName(), report.getComponent().getClassName());
        // The defaults passed differ from the expected values, so a missing extra fails the check.
        // Tapping the female button gives sex 0.
        assertEquals(70, report.getIntExtra("weight", 0));
        assertEquals(175, report.getIntExtra("height", 0));
        assertEquals(0, report.getIntExtra("sex", 1));
        // Age and sex are also kept in Hawk, not just passed in the intent.
        assertEquals(30, (int) Hawk.get("KEY_AGE", 0));
        assertEquals(0, (int) Hawk.get("KEY_SEX", 1));
    }

    /**
     * Taps a row, types the value into the latest dialog's edit field and confirms. Idling lets
     * the row label update before the next step.
     */
    private static void enter(android.app.Activity activity, int row, String value) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content_edt)).setText(value);
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
