/*
 * Robolectric tests of the step tab, the goal editor and the step statistics page. Before every
 * test, binding to the step service returns one stub whose live count a test can change and whose
 * seven-day JSON array ends with today's stored count. The tab is checked to turn the live count
 * into progress, distance and calories. The editor is checked to move the goal in steps of 500 and
 * save it to Hawk, and the tab to show the new goal once the result comes back. The statistics
 * page is checked to list the week, with today's row taking the live count.
 */
package com.garrilix.wifi.tool;

import static com.garrilix.wifi.tool.ToolTestSupport.laidOut;
import static com.garrilix.wifi.tool.ToolTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.tool.activity.ToolFragmentActivity;
import com.garrilix.wifi.tool.activity.ToolSetTargetActivity;
import com.garrilix.wifi.tool.fragment.StepCountFragment;
import com.garrilix.wifi.tool.fragment.ToolMineFragment;
import com.garrilix.wifi.tool.fragment.ToolSportsFragment;
import com.garrilix.wifi.utils.DateUtils;
import com.orhanobut.hawk.Hawk;
import com.today.step.lib.TodayStepService;
import com.today.step.lib.ISportStepInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The step tab shows today's steps from the step service and the daily goal; the goal editor
 * saves a new goal; the step statistics list the week.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class StepsTest {

    /** The step service as the pages bind it. */
    private static class Steps extends ISportStepInterface.Stub {
        /**
         * This is the live count. A test raises it to act as walking, and the tab reads it when it
         * polls.
         */
        int today = 4500;

        @Override
        public int getCurrentTimeSportStep() {
            return today;
        }

        @Override
        public String getTodaySportStepArray() {
            // Seven days, oldest first; the stored count of today lags behind the live one.
            JSONArray days = new JSONArray();
            try {
                // The loop runs i from 6 down to 0, so days come oldest first. A past day i holds
                // 1000 × i steps, which gives 6000 six days ago down to 1000 yesterday. Today
                // holds 4000, below the live 4500.
                for (int i = 6; i >= 0; i--) {
                    String day = DateUtils.formatDate(System.currentTimeMillis() - i * 86400000L, "yyyy-MM-dd");
                    days.put(new JSONObject().put("today", day).put("step", i == 0 ? 4000 : 1000 * i));
                }
            } catch (Exception e) {
                // JSONObject.put declares JSONException, which is rethrown unchecked so the AIDL
                // method keeps its signature.
                throw new IllegalStateException(e);
            }
            return days.toString();
        }
    }

    /**
     * Each test gets a new instance with 4500 live steps, since JUnit creates a new test object
     * for every test.
     */
    private final Steps steps = new Steps();

    @Before
    public void bindSteps() {
        // Any bind to TodayStepService from a page receives this stub.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TodayStepService.class), steps);
    }

    private static ToolSportsFragment openStepTab(ToolTestSupport.Host host) {
        ToolSportsFragment tab = ToolSportsFragment.newInstance(true);
        host.show(tab);
        return tab;
    }

    @Test
    public void stepTabShowsTodaysStepsAndTheGoal() throws Exception {
        ToolTestSupport.Host host = Robolectric.buildActivity(ToolTestSupport.Host.class).setup().get();
        openStepTab(host);

        // Worked from 4500 steps and a goal of 6000: progress is 75%, distance is 4500 × 0.7 =
        // 3150.00 m, and calories are 4500 × 0.04 = 180.00 kcal.
        assertTrue(text(host, R.id.stepCountTv).contains("4500"));
        assertEquals("今日目标：6000", text(host, R.id.targetTv));
        assertTrue(text(host, R.id.currentProgressTv).contains("75"));
        // 0.7 m and 0.04 kcal a step.
        assertTrue(text(host, R.id.stepMileageTv).contains("3150.00"));
        assertTrue(text(host, R.id.caloriesTv).contains("180.00"));
        // The goal distance is 6000 × 0.7 = 4200 m.
        assertTrue(text(host, R.id.targetDisTv).contains("4200"));

        // The count is read again every three seconds; past the goal the progress stops at 100.
        steps.today = 7000;
        ToolTestSupport.waitFor(() -> text(host, R.id.stepCountTv).contains("7000"));
        // 7000 of 6000 would be about 117%, but the progress is capped at 100.
        assertTrue(text(host, R.id.currentProgressTv).contains("100"));
    }

    @Test
    public void settingAGoalSavesItAndTheTabShowsIt() {
        ToolTestSupport.Host host = Robolectric.buildActivity(ToolTestSupport.Host.class).setup().get();
        openStepTab(host);
        host.findViewById(R.id.setStepTargetTv).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ToolSetTargetActivity.class.getName(), started.getComponent().getClassName());

        ToolSetTargetActivity editor = Robolectric.buildActivity(ToolSetTargetActivity.class, started).setup().get();
        // Each tap adds 500 steps, so two taps take 6000 to 7000. That gives 7000 × 0.7 = 4900 m
        // and 7000 × 0.04 = 280 kcal.
        editor.findViewById(R.id.stepAddIv).performClick();
        editor.findViewById(R.id.stepAddIv).performClick();
        assertTrue(text(editor, R.id.stepTv).contains("7000"));
        assertTrue(text(editor, R.id.meterTv).contains("4900"));
        assertTrue(text(editor, R.id.caloriesTv).contains("280"));
        editor.findViewById(R.id.submitBtn).performClick();
        // The new goal is saved in Hawk under this key, and the tab reads it from there.
        assertEquals(7000, (int) Hawk.get("KEY_TOOL_TARGET_STEP_INT", -1));
        assertTrue(editor.isFinishing());

        // The result is delivered as canceled, yet the tab still shows the new goal afterwards, so
        // it does not depend on RESULT_OK.
        shadowOf(host).receiveResult(started, Activity.RESULT_CANCELED, null);
        // 400 ms of main-looper time lets the tab refresh before its labels are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("今日目标：7000", text(host, R.id.targetTv));
        // 4500 of 7000 is 64.28%, shown as 64.
        assertTrue(text(host, R.id.currentProgressTv).contains("64"));
    }

    @Test
    public void goalEditorMovesStepsOnTheFiveHundredGrid() {
        // Built without an intent, so the editor starts from the default goal of 6000.
        ToolSetTargetActivity editor = Robolectric.buildActivity(ToolSetTargetActivity.class).setup().get();
        // 6000 steps, 4200 m, 240 kcal. 500 m more is not a whole 500 steps, so steps go up 500.
        editor.findViewById(R.id.meterAddIv).performClick();
        // 6500 steps give 6500 × 0.7 = 4550 m and 6500 × 0.04 = 260 kcal.
        assertTrue(text(editor, R.id.stepTv).contains("6500"));
        assertTrue(text(editor, R.id.meterTv).contains("4550"));
        assertTrue(text(editor, R.id.caloriesTv).contains("260"));
        // 50 kcal fewer: the same rule, 500 steps down.
        editor.findViewById(R.id.caloriesLessIv).performClick();
        assertTrue(text(editor, R.id.stepTv).contains("6000"));
        assertTrue(text(editor, R.id.caloriesTv).contains("240"));
        // Steps stop at 0.
        for (int i = 0; i < 14; i++) {
            editor.findViewById(R.id.stepLessIv).performClick();
        }
        assertTrue(text(editor, R.id.stepTv).startsWith("0"));
        assertTrue(text(editor, R.id.meterTv).startsWith("0"));
    }

    @Test
    public void stepStatisticsListTheWeekWithTodaysLiveCount() throws Exception {
        ToolTestSupport.Host host = Robolectric.buildActivity(ToolTestSupport.Host.class).setup().get();
        host.show(ToolMineFragment.newInstance(true));
        host.findViewById(R.id.stepCountRow).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        // The statistics page opens in a generic fragment host, with the fragment class named in
        // an extra.
        assertEquals(StepCountFragment.class.getName(), started.getStringExtra(ToolFragmentActivity.KEY_FRAGMENT));

        ToolFragmentActivity page = Robolectric.buildActivity(ToolFragmentActivity.class, started).setup().get();
        // Idling lets the page bind the step service and fill its list before it is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = laidOut((RecyclerView) page.findViewById(R.id.recyclerView));
        // There is one row for each of the seven days the stub returns.
        assertEquals(7, list.getAdapter().getItemCount());
        // Days come oldest first, so the seventh row is today.
        View todayRow = list.getChildAt(6);
        assertEquals(DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"), text(todayRow, R.id.dateTv));
        // Today's row shows the live count of 4500, not the stored 4000.
        assertEquals("4500", text(todayRow, R.id.stepTv));
        // The first row is six days ago, which the stub gives 6 × 1000 steps.
        assertEquals("6000", text(list.getChildAt(0), R.id.stepTv));
    }
}
