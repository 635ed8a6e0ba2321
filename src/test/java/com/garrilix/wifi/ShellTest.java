/*
 * Drives the app through StartApp.startShell against a backend whose config each test edits, then
 * checks which shell opens, its tab titles and pages, and flows started from it: the new-user red
 * packet, step counting, the splash ad, the tools tab, the idiom link, updates and a push tap. All
 * tests share the static server; reset restores the config and tears the shell down after each
 * test, so one test's switches, tabs or version never reach the next.
 */
package com.garrilix.wifi;

import static backend.Backend.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garrilix.base.BaseFragment;
import com.garrilix.push.PushMessageReceiver;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.InternetSpeedBean;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.main.activity.WelcomeActivity;
import com.garrilix.wifi.tool.activity.MainActivity;
import com.garrilix.wifi.tool.fragment.RedEnvelopeFragment;
import com.garrilix.wifi.tool.fragment.ToolSportsListFragment;
import com.garrilix.wifi.update.UpdateDialog;
import com.garrilix.wifi.v.sample.WiFiCoolActivity;
import com.garrilix.wifi.vfun.activity.JunkFileActivity;
import com.garrilix.wifi.utils.UidManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.NotificationMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import unnamed.AnswerIdiomFragment;
import unnamed.AnswerKingFragment;
import unnamed.GuessIdiomFragment;
import unnamed.HomeStepFragment;
import unnamed.InternetSpeedFragment;
import unnamed.PermissionDialog;

/**
 * From the launcher to the home shell that the server's config picks, and the shell's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * Started once in startServer and shared by every test.
     */
    private static BackendServer server;
    /**
     * The config's tab_list as the server first had it, saved so reset can restore it after a test
     * replaces it.
     */
    private static Object defaultTabs;
    /**
     * Set by start so reset can take down whatever shell the test opened.
     */
    private ActivityController<? extends Activity> controller;

    /** The shells start as a channel-2038 build, as packaging writes the channel into the apk. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Set before the server starts so every shell in this class runs as that channel.
        System.setProperty("garrilix.channel", "2038");
        server = BackendServer.start();
        defaultTabs = server.backend().config.get("tab_list");
    }

    /**
     * The shell leaves the app's event bus, so it hears nothing of later tests.
     */
    @After
    public void reset() {
        // JUnit builds a new instance per test, so controller is null when a test never called
        // start and there is nothing to take down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Both switches go back to 0 and tab_list to the saved list; latestVersion returns to 0,
        // the value the settings update check runs with.
        server.backend().config.put("tool_switch", 0);
        server.backend().config.put("ad_switch", 0);
        server.backend().config.put("tab_list", defaultTabs);
        server.backend().latestVersion = 0;
    }

    @Test
    public void theLauncherOpensTheRewardShellWithTheConfiguredTabs() throws Exception {
        // Tabs are built from id and title; the shell's bar shows the titles in this order.
        server.backend().config.put("tab_list", Arrays.asList(tab(1, "赚钱"), tab(2, "WiFi"), tab(11, "工具"), tab(10, "我的")));

        Activity shell = start();

        assertEquals(HomeActivity.class, shell.getClass());
        assertEquals(Arrays.asList("赚钱", "WiFi", "工具", "我的"), tabTitles(shell));
        // Tab id 1 is the earn tab: the home step feed.
        assertTrue(shownFragments(shell).get(0) instanceof HomeStepFragment);
    }

    @Test
    public void theToolSwitchOpensTheToolShell() throws Exception {
        // With tool_switch 1 the launcher opens MainActivity instead of HomeActivity.
        server.backend().config.put("tool_switch", 1);

        Activity shell = start();

        assertEquals(MainActivity.class, shell.getClass());
        // The tool shell shows these four titles.
        assertEquals(Arrays.asList("步数", "运动", "打卡", "我的"), tabTitles(shell));
    }

    @Test
    public void aTabClickShowsThatTabsFragment() throws Exception {
        server.backend().config.put("tool_switch", 1);
        Activity shell = start();

        // The bar holds one view per tab, so child 1 is the second tab; idle commits the switch.
        tabBar(shell).getChildAt(1).performClick();
        StartApp.idle();

        List<Fragment> shown = shownFragments(shell);
        // Only the selected tab's fragment is unhidden, so exactly one fragment is shown.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof ToolSportsListFragment);
    }

    @Test
    public void aNewUserGetsTheNewUserRedPacketAfterItsVideo() throws Exception {
        // A new install: the server gives it a new user. The new-user dialog sends its reward on
        // its own after a countdown: its video plays and the red packet is paid.
        UidManager.getInstance().clearUid();
        // The uid was cleared, so the launcher has to get a new one from the server.
        FragmentActivity shell = (FragmentActivity) start();

        // The dialog is found by its tag and counts only once its Dialog exists and shows.
        StartApp.waitFor(() -> {
            DialogFragment dialog = (DialogFragment) shell.getSupportFragmentManager().findFragmentByTag("RedPacketDialog");
            return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
        });
        DialogFragment redPacket = (DialogFragment) shell.getSupportFragmentManager().findFragmentByTag("RedPacketDialog");
        // The backend credits the new user's 3000 gold, and the dialog shows the same amount.
        assertEquals(3000, server.backend().user(UidManager.getInstance().getUid()).gold);
        assertTrue(StartApp.visibleTexts(redPacket.getDialog().getWindow().getDecorView()).contains("3000金币"));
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
        // Trace: 6234 − 5000 = 1234 steps today, so the page's text reads 今日步数 1234 步.
        StartApp.waitFor(() -> StartApp.visibleTexts(shell.getWindow().getDecorView()).contains("今日步数 1234 步"));
    }

    @Test
    public void withAdsOnTheSplashAdLeadsToTheShell() throws Exception {
        // With ad_switch 1 the launcher shows the splash ad before the shell.
        server.backend().config.put("ad_switch", 1);

        assertEquals(HomeActivity.class, start().getClass());
        // The backend logs ad events; 启动开屏 in that log shows the splash ad was reported.
        assertTrue(server.backend().adEvents.toString().contains("启动开屏"));
    }

    @Test
    public void aChannel2038BuildOffersTheAppLockInTheToolsTab() throws Exception {
        Activity shell = start();
        // The tools tab is found by its title, since its position depends on the configured
        // tab_list.
        tabBar(shell).getChildAt(tabTitles(shell).indexOf("工具")).performClick();
        StartApp.idle();

        Fragment tools = shownFragments(shell).get(0);
        assertTrue(tools instanceof InternetSpeedFragment);
        ListAdapter grid = ((GridView) tools.getView().findViewById(R.id.gridView)).getAdapter();
        // With channel 2038 the second grid item is the app lock.
        assertEquals("应用锁", ((InternetSpeedBean) grid.getItem(1)).getTitle());
    }

    @Test
    public void grantingStorageToTheToolsTabOpensTheJunkScanAtOnce() throws Exception {
        FragmentActivity shell = (FragmentActivity) start();
        tabBar(shell).getChildAt(tabTitles(shell).indexOf("工具")).performClick();
        StartApp.idle();
        Fragment tools = shownFragments(shell).get(0);
        GridView grid = tools.getView().findViewById(R.id.gridView);
        // Clicks the grid item titled 垃圾清理, wherever it sits in the grid.
        for (int i = 0; i < grid.getCount(); i++) {
            if ("垃圾清理".equals(((InternetSpeedBean) grid.getItemAtPosition(i)).getTitle())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        StartApp.idle();

        // The tool explains why it needs storage, then asks; the user allows.
        DialogFragment why = (DialogFragment) tools.getChildFragmentManager().findFragmentByTag(PermissionDialog.class.getName());
        // The dialog's first action goes on to the system permission request.
        why.getDialog().findViewById(R.id.tv_action_1).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(shell).getLastRequestedPermission();
        // Granting in the shadow application makes later permission checks pass.
        shadowOf(shell.getApplication()).grantPermissions(request.requestedPermissions);
        // Two granted results are passed, one for each of the two permissions this request is
        // expected to carry.
        shell.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Once granted, the junk scan opens without another tap.
        assertEquals(JunkFileActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTrackedGamePagesAreTabsAndTheIdiomLinkLandsOnThePuzzle() throws Exception {
        // Tab ids 5, 19, 20 and 21 map to the guess-idiom, idiom puzzle, quiz and red-envelope
        // pages.
        server.backend().config.put("tab_list", Arrays.asList(tab(1, "赚钱"), tab(5, "猜成语"),
                tab(19, "成语拼图"), tab(20, "答题"), tab(21, "红包群")));
        Activity shell = start();

        List<Class<?>> pages = new ArrayList<>();
        // Each of the five tabs is clicked in turn and the page it shows is recorded.
        for (int i = 0; i < 5; i++) {
            tabBar(shell).getChildAt(i).performClick();
            StartApp.idle();
            pages.add(page(shell).getClass());
        }
        assertEquals(Arrays.asList(HomeStepFragment.class, GuessIdiomFragment.class, AnswerIdiomFragment.class,
                AnswerKingFragment.class, RedEnvelopeFragment.class), pages);

        // Back to the earn tab before the event, so the switch to the puzzle comes from the event
        // rather than from a click.
        tabBar(shell).getChildAt(0).performClick();
        // What the feed's 成语拼图 links post.
        EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
        StartApp.idle();
        assertTrue(page(shell) instanceof AnswerIdiomFragment);
        // The puzzle shows the board the server gave, with the new user's plays.
        StartApp.waitFor(() -> "剩余次数:10次".equals(((TextView) shell.findViewById(R.id.playNumTitleTv)).getText().toString()));
    }

    @Test
    public void aNewerBuildOnTheServerIsDownloadedAndHandedToTheInstaller() throws Exception {
        // A server version of 2 makes the shell's update check find a newer build.
        server.backend().latestVersion = 2;
        start();

        // The shell asks for an update 2 s after it opens.
        StartApp.waitFor(() -> updateDialog() != null);
        // The dialog_update view starts the download.
        updateDialog().findViewById(R.id.dialog_update).performClick();

        Intent[] install = new Intent[1];
        // A one-element array carries the intent out of the lambda, which cannot assign a local
        // variable.
        StartApp.waitFor(() -> (install[0] = installer()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.garrilix.wifi.apkfileprovider", install[0].getData().getAuthority());
        // The file path names the build version and version 2 of the apk.
        assertTrue(install[0].getData().getPath().endsWith("/1.2/wifi-2.apk"));
    }

    @Test
    public void aCheckForUpdatesFromTheSettingsSaysWhenThereIsNone() throws Exception {
        // A settings row for the update check; with latestVersion back at 0 the server offers
        // nothing newer.
        HomeMeFeatures.DataBean.ListBean row = new HomeMeFeatures.DataBean.ListBean();
        row.setText("检查更新");
        row.setUrl("/virtual/appTask?task=appUpgrade");
        row.setNotice("1.1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class);
        intent.putExtra("HomeMeFeaturesList", new ArrayList<>(Arrays.asList(row)));
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();

        ((ViewGroup) settings.findViewById(R.id.taskLay)).getChildAt(0).performClick();
        // The check ends with a toast instead of an update dialog.
        StartApp.waitFor(() -> "没有新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns a shown UpdateDialog that is still showing, or null when there is none.
     */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Drains the application's queue of started activities and returns the first ACTION_VIEW
     * intent; intents before it are used up and dropped.
     */
    private static Intent installer() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void aPushTapToThePhoneBoostFromTheBackgroundOpensIt() throws Exception {
        Activity shell = start();
        // Pausing and stopping puts the shell into the background.
        controller.pause().stop();
        // Empties the shell's queue so the next started activity read is the one the push causes.
        while (shadowOf(shell).getNextStartedActivity() != null) {
            // What the shell opened before it went to the background.
        }

        NotificationMessage message = new NotificationMessage();
        // The notification extras name the shell's phone-boost tab as the page to jump to.
        message.notificationExtras = "{\"JumpPage\":\"" + HomeActivity.tabToSJJSFlag + "\"}";
        new PushMessageReceiver().onNotifyMessageOpened(shell.getApplicationContext(), message);
        // The push tap first goes through the launcher.
        Intent welcome = shadowOf(shell).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        WelcomeActivity launcher = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        Intent[] next = new Intent[1];
        StartApp.waitFor(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        // The shell is singleTask: it gets the link as a new intent.
        controller.newIntent(next[0]).restart().resume();

        // The shell's new intent leads to the inner splash, which then opens the phone boost
        // screen.
        Intent splash = shadowOf(shell).getNextStartedActivity();
        assertEquals(InnerSplashActivity.class.getName(), splash.getComponent().getClassName());
        InnerSplashActivity inner = Robolectric.buildActivity(InnerSplashActivity.class, splash).setup().get();
        StartApp.waitFor(() -> (next[0] = shadowOf(inner).getNextStartedActivity()) != null);
        assertEquals(WiFiCoolActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** The page of the selected tab. */
    private static Fragment page(Activity shell) {
        for (Fragment fragment : shownFragments(shell)) {
            if (fragment instanceof BaseFragment) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Keeps every fragment the activity's fragment manager holds that is not hidden, in the
     * manager's order.
     */
    private static List<Fragment> shownFragments(Activity shell) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) shell).getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                shown.add(fragment);
            }
        }
        return shown;
    }

    /**
     * Stores the controller so reset can destroy this shell after the test.
     */
    private Activity start() throws Exception {
        controller = StartApp.startShell();
        return controller.get();
    }

    /**
     * The bar of the navigation bar: its last child, one view per tab.
     */
    private static ViewGroup tabBar(Activity shell) {
        ViewGroup navigationBar = shell.findViewById(R.id.navigationBar);
        // The navigation bar may hold other children before the tab bar, so the last one is taken.
        return (ViewGroup) navigationBar.getChildAt(navigationBar.getChildCount() - 1);
    }

    /**
     * Joins the shown texts of each tab view in bar order; a tab with more than one text adds
     * several entries.
     */
    private static List<String> tabTitles(Activity shell) {
        List<String> titles = new ArrayList<>();
        ViewGroup bar = tabBar(shell);
        for (int i = 0; i < bar.getChildCount(); i++) {
            titles.addAll(StartApp.visibleTexts(bar.getChildAt(i)));
        }
        return titles;
    }
}
