package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.garrilix.wifi.bean.InternetSpeedBean;

import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.tool.activity.MainActivity;
import com.garrilix.wifi.tool.fragment.ToolSportsListFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;

import backend.BackendServer;
import unnamed.HomeStepFragment;
import unnamed.InternetSpeedFragment;

/**
 * From the launcher to the home shell that the server's config picks, and the shell's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    private static BackendServer server;
    private static Object defaultTabs;
    private ActivityController<? extends Activity> controller;

    /** The shells start as a channel-2038 build, as packaging writes the channel into the apk. */
    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("garrilix.channel", "2038");
        server = BackendServer.start();
        defaultTabs = server.backend().config.get("tab_list");
    }

    /**
     * The shell leaves the app's event bus, so it hears nothing of later tests.
     */
    @After
    public void reset() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.backend().config.put("tool_switch", 0);
        server.backend().config.put("ad_switch", 0);
        server.backend().config.put("tab_list", defaultTabs);
    }

    private static Map<String, Object> tab(int id, String name) {
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("id", id);
        tab.put("name", name);
        return tab;
    }

    @Test
    public void theLauncherOpensTheRewardShellWithTheConfiguredTabs() throws Exception {
        server.backend().config.put("tab_list", Arrays.asList(tab(1, "赚钱"), tab(2, "WiFi"), tab(11, "工具"), tab(10, "我的")));

        Activity shell = start();

        assertEquals(HomeActivity.class, shell.getClass());
        assertEquals(Arrays.asList("赚钱", "WiFi", "工具", "我的"), tabTitles(shell));
        // Tab id 1 is the earn tab: the home step feed.
        assertTrue(shownFragments(shell).get(0) instanceof HomeStepFragment);
    }

    @Test
    public void theToolSwitchOpensTheToolShell() throws Exception {
        server.backend().config.put("tool_switch", 1);

        Activity shell = start();

        assertEquals(MainActivity.class, shell.getClass());
        assertEquals(Arrays.asList("步数", "运动", "打卡", "我的"), tabTitles(shell));
    }

    @Test
    public void aTabClickShowsThatTabsFragment() throws Exception {
        server.backend().config.put("tool_switch", 1);
        Activity shell = start();

        tabBar(shell).getChildAt(1).performClick();
        StartApp.idle();

        List<Fragment> shown = shownFragments(shell);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof ToolSportsListFragment);
    }

    @Test
    public void theHomeStepPageShowsTheStepsThatTheSensorCounts() throws Exception {
        Activity shell = start();
        SensorManager sensors = (SensorManager) shell.getSystemService(Context.SENSOR_SERVICE);
        // The counter's first reading is its base; the next one adds the steps walked since.
        for (float counter : new float[]{5000, 6234}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                    sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), new float[]{counter}).build());
        }
        long end = System.currentTimeMillis() + 10000;
        while (!StartApp.visibleTexts(shell.getWindow().getDecorView()).contains("今日步数 1234 步")) {
            assertTrue("the step page shows no steps", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void withAdsOnTheSplashAdLeadsToTheShell() throws Exception {
        server.backend().config.put("ad_switch", 1);

        assertEquals(HomeActivity.class, start().getClass());
        assertTrue(server.backend().adEvents.toString().contains("启动开屏"));
    }

    @Test
    public void aChannel2038BuildOffersTheAppLockInTheToolsTab() throws Exception {
        Activity shell = start();
        tabBar(shell).getChildAt(3).performClick();
        StartApp.idle();

        Fragment tools = shownFragments(shell).get(0);
        assertTrue(tools instanceof InternetSpeedFragment);
        ListAdapter grid = ((GridView) tools.getView().findViewById(R.id.gridView)).getAdapter();
        assertEquals("应用锁", ((InternetSpeedBean) grid.getItem(1)).getTitle());
    }

    private static List<Fragment> shownFragments(Activity shell) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) shell).getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                shown.add(fragment);
            }
        }
        return shown;
    }

    private Activity start() throws Exception {
        controller = StartApp.startShell();
        return controller.get();
    }

    /**
     * The bar of the navigation bar: its last child, one view per tab.
     */
    private static ViewGroup tabBar(Activity shell) {
        ViewGroup navigationBar = shell.findViewById(R.id.navigationBar);
        return (ViewGroup) navigationBar.getChildAt(navigationBar.getChildCount() - 1);
    }

    private static List<String> tabTitles(Activity shell) {
        List<String> titles = new ArrayList<>();
        ViewGroup bar = tabBar(shell);
        for (int i = 0; i < bar.getChildCount(); i++) {
            titles.addAll(StartApp.visibleTexts(bar.getChildAt(i)));
        }
        return titles;
    }
}
