/*
 * open() gives TestDevice a mobile traffic figure for uid 10001 before building
 * SetMobileFlowActivity. The traffic is read on an io thread, so awaitTraffic polls the main
 * looper until the percentage text changes. The first test walks through the dialogs (prompt,
 * input, settle-day picker) and checks the values saved in Hawk and the labels. The second test
 * stores a 10 GB plan and opens the page with more than that already used.
 */
package com.garrilix.wifi.v.sample;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.NetworkUtils;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The data plan keeps the monthly allowance and the settle day, and shows the mobile data used
 * since the settle day, what is left and the share left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class MobileFlowPlanTest {
    /**
     * 2^30 bytes.
     */
    private static final long GB = 1L << 30;

    /**
     * Only uid 10001 gets a mobile figure; the other traffic map is left empty.
     */
    private static SetMobileFlowActivity open(long mobileBytes) {
        Map<Integer, Long> mobile = new HashMap<>();
        mobile.put(10001, mobileBytes);
        TestDevice.setTraffic(Collections.<Integer, Long>emptyMap(), mobile);
        return Robolectric.buildActivity(SetMobileFlowActivity.class).setup().get();
    }

    /** Runs the main thread until the traffic read on the io thread is shown. */
    private static void awaitTraffic(TextView scale, String old) throws InterruptedException {
        // Gives up after 5 s without failing; the asserts that follow then fail on the unchanged
        // text.
        long deadline = System.currentTimeMillis() + 5000;
        while (scale.getText().toString().equals(old) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void settingThePlanSavesItAndShowsWhatIsLeft() throws Exception {
        // 2.5 GB of mobile data has been used.
        SetMobileFlowActivity activity = open(5 * GB / 2);
        TextView scale = activity.findViewById(R.id.scaleTv);

        activity.findViewById(R.id.settingFlowTv).performClick();
        // The first dialog's button opens the input dialog, so getLatestDialog is read again after
        // each click.
        ShadowDialog.getLatestDialog().findViewById(R.id.openSettingTv).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.flowInputEt)).setText("10");
        // The confirm button in the input dialog has the same id as the one in the prompt.
        input.findViewById(R.id.openSettingTv).performClick();
        // Waits until the percentage text, empty before the plan was set, has a value.
        awaitTraffic(scale, "");

        // The allowance is stored as the float 10, in gigabytes.
        assertEquals(10f, Hawk.get("KEY_MOBILE_FLOW_COUNT"), 0f);
        assertEquals("10.0GB", ((TextView) activity.findViewById(R.id.flowTotalTv)).getText().toString());
        assertEquals(NetworkUtils.formatSize(5 * GB / 2), ((TextView) activity.findViewById(R.id.usedTrafficTv)).getText().toString());
        // 10 GB minus 2.5 GB used leaves 7.5 GB.
        assertEquals(NetworkUtils.formatSize(15 * GB / 2), ((TextView) activity.findViewById(R.id.lastTrafficTv)).getText().toString());
        // 7.5 GB of 10 GB left is 75%.
        assertEquals("75%", scale.getText().toString());

        // The settle-day picker follows; confirming keeps the day it shows, today's.
        ShadowDialog.getLatestDialog().findViewById(R.id.openSettingTv).performClick();
        // The picker opens on today's date, so confirming without changes stores today's day of
        // the month.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertEquals(today, (int) Hawk.get("KEY_SETTLE_DATE"));
        assertEquals("每月" + today + "号", ((TextView) activity.findViewById(R.id.settleDateTv)).getText().toString());
    }

    @Test
    public void aPlanUsedUpShowsNothingLeft() throws Exception {
        // The plan is stored before the activity opens, so the page starts with it already set.
        Hawk.put("KEY_MOBILE_FLOW_COUNT", 10f);
        // 12 GB used on a 10 GB plan would leave -2 GB.
        SetMobileFlowActivity activity = open(12 * GB);
        TextView scale = activity.findViewById(R.id.scaleTv);
        awaitTraffic(scale, "");

        // The share left bottoms out at 0% instead of going negative, and the same 0 is saved in
        // Hawk.
        assertEquals("0%", scale.getText().toString());
        assertEquals(0, (int) Hawk.get("KEY_MOBILE_FLOW_PERCENT"));
    }
}
