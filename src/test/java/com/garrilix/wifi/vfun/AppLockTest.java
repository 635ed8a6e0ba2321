/*
 * Walks the app-lock flow screen by screen, handing each started intent to the next Robolectric
 * activity. It installs a launchable chat app and denies usage access, so the splash shows a
 * permission dialog. It grants access after the settings intent, records a pattern twice, and
 * locks the chat app from the settings list. It then posts a foreground event for LockService and
 * unlocks with a wrong pattern and then the right one. Each step relies on state the step before
 * it left in the shadows and in AppLockManager.
 */
package com.garrilix.wifi.vfun;

import static com.garrilix.wifi.vfun.PhoneTestSupport.draw;
import static com.garrilix.wifi.vfun.PhoneTestSupport.install;
import static com.garrilix.wifi.vfun.PhoneTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.activity.CreatePwdLockActivity;
import com.garrilix.wifi.vfun.activity.GestureSelfUnlockLockActivity;
import com.garrilix.wifi.vfun.activity.SecuritySettingActivity;
import com.garrilix.wifi.vfun.activity.SplashLockActivity;
import com.garrilix.wifi.vfun.service.LockService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import unnamed.AppLockManager;
import unnamed.PermissionDialog;

/**
 * App lock: grant usage access, record a pattern, lock an app, and the lock screen that comes
 * over it wants the pattern.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class AppLockTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once before the test, so the screens' network calls have a server to reach.
        BackendServer.start();
    }

    /**
     * Polls through waitFor until the activity's shadow has recorded a started intent. The
     * one-element array lets the lambda pass the intent out, since a lambda cannot assign a local
     * variable.
     */
    private static Intent next(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static List<String> startedServices(Context app) {
        List<String> names = new ArrayList<>();
        // Drains every started-service intent recorded so far. Each call consumes one, so a later
        // drain sees only newer starts.
        for (Intent started; (started = shadowOf((Application) app).getNextStartedService()) != null; ) {
            names.add(started.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void aLockedAppAsksForThePatternRecordedFirst() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ApplicationInfo chat = install("com.example.chat", "Chat");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = chat.packageName;
        launcher.activityInfo.name = "com.example.chat.Main";
        launcher.activityInfo.applicationInfo = chat;
        // A launcher ResolveInfo for the chat app makes it answer a MAIN/LAUNCHER query.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);

        // The tools tab opens the lock. Without usage access it asks for it first: the dialog's
        // confirm opens the system's settings, and with access granted there the lock goes on.
        ResolveInfo usageSettings = new ResolveInfo();
        usageSettings.activityInfo = new ActivityInfo();
        usageSettings.activityInfo.packageName = "com.android.settings";
        usageSettings.activityInfo.name = "com.android.settings.UsageAccess";
        // Makes the usage-access settings intent resolve to an activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), usageSettings);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // The app op starts as ignored for this uid and package, and is switched to MODE_ALLOWED
        // only after the settings intent has been sent.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        SplashLockActivity splash = Robolectric.buildActivity(SplashLockActivity.class,
                new Intent(app, SplashLockActivity.class)).setup().get();
        // The dialog is looked up by a tag equal to PermissionDialog's class name.
        waitFor(() -> splash.getSupportFragmentManager().findFragmentByTag(PermissionDialog.class.getName()) != null);
        DialogFragment ask = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(PermissionDialog.class.getName());
        TextView confirm = ask.getDialog().findViewById(R.id.tv_action_1);
        assertTrue(confirm.isShown());
        assertEquals("去设置", confirm.getText().toString());
        confirm.performClick();
        Intent usageAccess = next(splash);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usageAccess.getAction());
        // Access is granted first, and then the result is delivered to the splash as the settings
        // screen would return it.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(splash).receiveResult(usageAccess, Activity.RESULT_OK, null);

        // The first time it asks for a new pattern, drawn twice.
        CreatePwdLockActivity create = Robolectric.buildActivity(CreatePwdLockActivity.class, next(splash)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The same five-cell sequence is drawn twice; after the first draw the tip must ask for
        // confirmation.
        draw(create.findViewById(R.id.lock_pattern_view), 0, 3, 6, 7, 8);
        assertEquals(app.getString(R.string.lock_confirm_pattern),
                ((TextView) create.findViewById(R.id.lock_tip)).getText().toString());
        draw(create.findViewById(R.id.lock_pattern_view), 0, 3, 6, 7, 8);

        // The lock is on now; the chat app is locked from the user apps' list.
        SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class, next(create)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        // The switch in the first row must lock the chat app, as the isLocked check that follows
        // requires.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_compat).performClick();
        assertTrue(new AppLockManager(app).isLocked("com.example.chat"));
        // LockService is looked up by class name among all the service starts recorded so far.
        assertTrue(startedServices(app).contains(LockService.class.getName()));

        // The chat app comes to the front: the lock service puts the unlock screen over it.
        LockService service = Robolectric.buildService(LockService.class).create().startCommand(0, 1).get();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The event is stamped with the current time, and two seconds of looper time let the
        // service notice it and start the unlock screen.
        shadowOf(usm).addEvent("com.example.chat", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent lock = shadowOf(service).getNextStartedActivity();
        assertEquals(GestureSelfUnlockLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.example.chat", lock.getStringExtra("lock_package_name"));

        GestureSelfUnlockLockActivity unlock = Robolectric.buildActivity(GestureSelfUnlockLockActivity.class, lock).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong four-cell pattern must keep the screen open and show the wrong-pattern tip.
        draw(unlock.findViewById(R.id.unlock_lock_view), 0, 1, 2, 5);
        assertFalse(unlock.isFinishing());
        assertEquals(app.getString(R.string.lock_pattern_wrong),
                ((TextView) unlock.findViewById(R.id.unlock_tip)).getText().toString());
        draw(unlock.findViewById(R.id.unlock_lock_view), 0, 3, 6, 7, 8);
        assertTrue(unlock.isFinishing());
        // isPassed is static, so the passed state is held for the process rather than by the
        // activity.
        assertTrue(AppLockManager.isPassed("com.example.chat"));
    }
}
