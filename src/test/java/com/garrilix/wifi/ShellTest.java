package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.tool.activity.MainActivity;
import com.garrilix.wifi.tool.fragment.ToolSportsListFragment;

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

import backend.BackendServer;

/**
 * From the launcher to the home shell that the server's config picks, and the shell's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void resetServer() {
        server.backend().config.put("tool_switch", 0);
        server.backend().config.remove("tab_list");
    }

    private static Map<String, Object> tab(int id, String name) {
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("id", id);
        tab.put("name", name);
        return tab;
    }

    @Test
    public void theLauncherOpensTheRewardShellWithTheConfiguredTabs() throws Exception {
        server.backend().config.put("tab_list", Arrays.asList(tab(2, "WiFi"), tab(11, "工具"), tab(10, "我的")));

        Activity shell = StartApp.startShell();

        assertEquals(HomeActivity.class, shell.getClass());
        assertEquals(Arrays.asList("WiFi", "工具", "我的"), tabTitles(shell));
    }

    @Test
    public void theToolSwitchOpensTheToolShell() throws Exception {
        server.backend().config.put("tool_switch", 1);

        Activity shell = StartApp.startShell();

        assertEquals(MainActivity.class, shell.getClass());
        assertEquals(Arrays.asList("步数", "运动", "打卡", "我的"), tabTitles(shell));
    }

    @Test
    public void aTabClickShowsThatTabsFragment() throws Exception {
        server.backend().config.put("tool_switch", 1);
        Activity shell = StartApp.startShell();

        tabBar(shell).getChildAt(1).performClick();
        StartApp.idle();

        List<Fragment> shown = new ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) shell).getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                shown.add(fragment);
            }
        }
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof ToolSportsListFragment);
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
