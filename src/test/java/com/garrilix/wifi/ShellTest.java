package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.tool.activity.MainActivity;
import com.garrilix.wifi.tool.fragment.ToolSportsListFragment;
import com.garrilix.wifi.utils.UidManager;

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

import backend.BackendServer;
import unnamed.HomeStepFragment;

/**
 * From the launcher to the home shell that the server's config picks, and the shell's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    private static BackendServer server;
    private static Object defaultTabs;
    private ActivityController<? extends Activity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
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
    public void aNewUserGetsTheNewUserRedPacketAfterItsVideo() throws Exception {
        // A new install: the server gives it a new user. The new-user dialog sends its reward on
        // its own after a countdown: its video plays and the red packet is paid.
        UidManager.getInstance().clearUid();
        FragmentActivity shell = (FragmentActivity) start();

        DialogFragment redPacket = dialog(shell, "RedPacketDialog");
        assertEquals(3000, server.backend().user(UidManager.getInstance().getUid()).gold);
        assertTrue(StartApp.visibleTexts(redPacket.getDialog().getWindow().getDecorView()).contains("3000金币"));
    }

    /**
     * Waits, while the clock moves, until the shell shows the dialog with this tag.
     */
    private static DialogFragment dialog(FragmentActivity shell, String tag) throws Exception {
        for (int i = 0; i < 100; i++) {
            DialogFragment dialog = (DialogFragment) shell.getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                return dialog;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        fail("no " + tag);
        return null;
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
