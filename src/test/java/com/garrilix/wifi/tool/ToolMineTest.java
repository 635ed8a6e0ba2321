/*
 * Runs under Robolectric against a backend server that is started once for the class. Before each
 * test the mine tab is hosted in a bare Host activity, so a row tap is read back as the next
 * intent recorded by the activity's shadow. The first test checks where each row leads: rows that
 * show a fragment page go through ToolFragmentActivity, with the fragment's class name as an
 * extra. The second test gives a user 1000 gold, opens the red-envelope page from the row's own
 * intent and claims the list's second item through its dialog. It then checks that the gold rises
 * by 100 once, and not again after a refresh.
 */
package com.garrilix.wifi.tool;

import static com.garrilix.wifi.tool.ToolTestSupport.laidOut;
import static com.garrilix.wifi.tool.ToolTestSupport.text;
import static com.garrilix.wifi.tool.ToolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.WeightPlayAddActivity;
import com.garrilix.wifi.tool.activity.ToolFragmentActivity;
import com.garrilix.wifi.tool.activity.ToolReportActivity;
import com.garrilix.wifi.tool.activity.ToolSetTargetActivity;
import com.garrilix.wifi.tool.fragment.RedEnvelopeFragment;
import com.garrilix.wifi.tool.fragment.ToolMineFragment;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.v.sample.ToolSettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import backend.BackendServer;
import unnamed.HealthHistoryFragment;
import unnamed.SportRedDialogFragment;
import unnamed.TemperatureAddFragment;

/**
 * The tool shell's "mine" tab opens the tool pages, and its red-envelope group lists the
 * group's messages and envelopes; an opened envelope pays its gold once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ToolMineTest {

    /**
     * Static so the second test can read and set the backend's user records through
     * server.backend().
     */
    private static BackendServer server;
    /**
     * A new Host is built for each test in openMineTab, so no test sees another test's fragments
     * or started intents.
     */
    private ToolTestSupport.Host host;

    /**
     * Runs once before any test of the class; the server outlives each test's activities.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start();
    }

    /**
     * rowsOpenTheToolPages expects the back button to be gone when the tab is created with this
     * flag.
     */
    @Before
    public void openMineTab() {
        // setup() drives create, start and resume, so Host.onCreate has installed the R.id.content
        // frame before show() places the fragment in it.
        host = Robolectric.buildActivity(ToolTestSupport.Host.class).setup().get();
        host.show(ToolMineFragment.newInstance(true));
    }

    /**
     * performClick runs the row's listener on this thread; the shadow records the started intent
     * instead of launching it, and getNextStartedActivity removes it, so each call returns only
     * the intent from this tap.
     */
    private Intent tapRow(int row) {
        host.findViewById(row).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheToolPages() {
        // As a home tab the page has no back button.
        assertEquals(View.GONE, host.findViewById(R.id.backIv).getVisibility());
        // These rows start their screens directly, so only the component's class name is compared.
        assertEquals(ToolSetTargetActivity.class.getName(), tapRow(R.id.stepTargetRow).getComponent().getClassName());
        assertEquals(ToolReportActivity.class.getName(), tapRow(R.id.healthReportRow).getComponent().getClassName());
        assertEquals(WeightPlayAddActivity.class.getName(), tapRow(R.id.weightAddRow).getComponent().getClassName());
        assertEquals(ToolSettingActivity.class.getName(), tapRow(R.id.settingRow).getComponent().getClassName());
        // These rows all open ToolFragmentActivity and differ only in the fragment extra.
        assertPage(tapRow(R.id.weightHistoryRow), HealthHistoryFragment.class);
        assertPage(tapRow(R.id.temperatureAddRow), TemperatureAddFragment.class);
        assertPage(tapRow(R.id.redEnvelopeRow), RedEnvelopeFragment.class);
    }

    /**
     * A fragment page is the ToolFragmentActivity component carrying the fragment's fully
     * qualified class name under KEY_FRAGMENT.
     */
    private static void assertPage(Intent intent, Class<? extends Fragment> fragment) {
        assertEquals(ToolFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(fragment.getName(), intent.getStringExtra(ToolFragmentActivity.KEY_FRAGMENT));
    }

    @Test
    public void redEnvelopeGroupPaysAnOpenedEnvelopeOnce() throws Exception {
        // The app's uid and the backend user below share the id 52101; that user's gold is the
        // balance the claim is expected to change.
        UidManager.getInstance().setUid("52101");
        Backend.User user = server.backend().user("52101");
        // Starting balance; one claim is expected to add 100, which gives the 1100 checked later.
        user.gold = 1000;
        // Building the page from the intent the row tap produced makes it start exactly as it
        // would from the mine tab.
        ToolFragmentActivity group = Robolectric.buildActivity(ToolFragmentActivity.class, tapRow(R.id.redEnvelopeRow))
                .setup().get();
        RecyclerView list = group.findViewById(R.id.tool_red_recycler_view);
        // The adapter is set and filled asynchronously; waitFor drains the main looper for up to
        // 10 s until there are two items, a message at 0 and an envelope at 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates its child views only in a layout pass; without one, getChildAt
        // returns null.
        laidOut(list);
        assertEquals("今天也要动起来哦", text(list.getChildAt(0), R.id.tv_content));
        assertEquals("领取红包", text(list.getChildAt(1), R.id.tv_status));

        // Idling runs the pending fragment transaction, so the dialog can be found by its tag on
        // the next lines.
        list.getChildAt(1).findViewById(R.id.red_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is a child fragment of the page in R.id.content, not of the activity's own
        // fragment manager.
        Fragment page = group.getSupportFragmentManager().findFragmentById(R.id.content);
        SportRedDialogFragment red = (SportRedDialogFragment) page.getChildFragmentManager()
                .findFragmentByTag("SportRedDialogFragment");
        assertEquals("运动红包", text(red.getView(), R.id.tv_name));

        // The reward video plays and closes; its reward claims the envelope's gold.
        red.getView().findViewById(R.id.btnIv).performClick();
        waitFor(() -> user.gold == 1100);
        // The list is laid out again inside the condition so the row shows the adapter's updated
        // status.
        waitFor(() -> "已领取".equals(text(laidOut(list).getChildAt(1), R.id.tv_status)));
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("ShowGoldDialogFragment") != null);

        // Loaded again (the refresh button), the list shows the envelope as new, but the server
        // pays it only once.
        ImageView refresh = group.findViewById(R.id.tool_red_Refresh);
        // isShown also requires every ancestor to be visible, so this checks that the button is
        // actually on screen with an image.
        assertTrue(refresh.isShown() && refresh.getDrawable() != null);
        refresh.performClick();
        // After the reload, the envelope row shows its unclaimed status text again, as it did at
        // first.
        waitFor(() -> "领取红包".equals(text(laidOut(list).getChildAt(1), R.id.tv_status)));
        list.getChildAt(1).findViewById(R.id.red_lay).performClick();
        // Idling shows the reopened dialog before its button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        red.getView().findViewById(R.id.btnIv).performClick();
        waitFor(() -> "红包已领取".equals(ToolTestSupport.latestToast()));
        // A second claim leaves the balance at 1000 + 100.
        assertEquals(1100, user.gold);
    }
}
