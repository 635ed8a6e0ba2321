/*
 * Starts the phone boost and antivirus screens the way the tools tab does and follows each through
 * to its outcome. install from PhoneTestSupport puts user apps with labels and permissions into
 * the shadow package manager. The boost test also seeds the shadow ActivityManager's process list.
 * The antivirus tests read the counts the scan writes into text views and the task lists the
 * activity exposes. waitFor runs the main looper between steps, since scans, list layout and
 * animations complete asynchronously.
 */
package com.garrilix.wifi.vfun;

import static com.garrilix.wifi.vfun.PhoneTestSupport.install;
import static com.garrilix.wifi.vfun.PhoneTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.activity.AntivirusActivity;
import com.garrilix.wifi.vfun.activity.PhoneBoostActivity;
import com.garrilix.wifi.vfun.activity.ResultActivity;
import com.garrilix.wifi.vfun.utils.Config;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import backend.BackendServer;
import unnamed.AppInfoDialogFragment;
import unnamed.DangerousScanFragment;

/**
 * Phone boost and antivirus scan, started as the tools tab starts them.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = AppApplication.class)
public class PhoneToolsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void boostListsTheRunningAppsStopsThemAndEndsOnTheResult() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Labels come from these installs and are matched to the processes below by package name.
        install("com.example.chat", "Chat");
        install("com.example.game", "Game");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Three processes, one of them this app's own. The expected count of 2 shows the app
        // leaves itself out. Game is listed first here, yet the rows below show Chat before Game.
        shadowOf(am).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 11, new String[]{"com.example.game"}),
                new ActivityManager.RunningAppProcessInfo("com.example.chat", 12, new String[]{"com.example.chat"}),
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 13, new String[]{app.getPackageName()})));

        // A bare Activity stands in for the tools tab. start only fires an intent, which is read
        // back and then built as the real screen.
        Activity tools = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneBoostActivity.start(tools, Config.FUNCTION.PHONE_BOOST);
        Intent opened = shadowOf(tools).getNextStartedActivity();
        PhoneBoostActivity boost = Robolectric.buildActivity(PhoneBoostActivity.class, opened).setup().get();
        TextView count = boost.findViewById(R.id.tv_num_appskill);
        waitFor(() -> "2".contentEquals(count.getText()));
        // The list shows one row per running app but this one, by name.
        RecyclerView apps = boost.findViewById(R.id.rcv_app);
        waitFor(() -> apps.getChildCount() == 2);
        assertEquals("Chat", ((TextView) apps.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("Game", ((TextView) apps.getChildAt(1).findViewById(R.id.tv_app_name)).getText().toString());

        // The boost button stops the checked apps, finishes the screen and starts the result
        // screen.
        boost.findViewById(R.id.tv_boost).performClick();
        waitFor(boost::isFinishing);

        Intent result = shadowOf(boost).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(Config.FUNCTION.PHONE_BOOST.id, result.getIntExtra("data open result screen", 0));
        // Both apps were checked, so both were stopped (the last one is what the shadow keeps).
        waitFor(() -> "com.example.game".equals(shadowOf(am).getBackgroundPackage()));
        // The result intent is built into ResultActivity to check that its title is the
        // phone-boost result title.
        ResultActivity done = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals(app.getString(Config.FUNCTION.PHONE_BOOST.titleResult),
                ((TextView) done.findViewById(R.id.tv_title)).getText().toString());
        // Below it, a row for each other function to try next.
        RecyclerView suggestions = done.findViewById(R.id.rcv_funtion_suggest);
        waitFor(() -> suggestions.getChildCount() > 0);
        // The number of laid-out rows equals the adapter's item count, so every suggestion is
        // shown at once.
        assertEquals(suggestions.getAdapter().getItemCount(), suggestions.getChildCount());
        // Once the done animation ends, the screen stays and fades the suggestions in.
        waitFor(() -> done.findViewById(R.id.ll_infor).getAlpha() == 1f);
        // The result screen stays open after its animation.
        assertFalse(done.isFinishing());
    }

    @Test
    public void theAppDetailDialogClosesWhenTheScreenIsRecreated() throws Exception {
        // An app requesting only CAMERA. The scan is expected to count it as dangerous, giving the
        // count "1".
        install("com.example.torch", "Torch", "android.permission.CAMERA");
        ActivityController<AntivirusActivity> controller = Robolectric.buildActivity(AntivirusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AntivirusActivity.class)).setup();
        AntivirusActivity scan = controller.get();
        waitFor(() -> "1".contentEquals(((TextView) scan.findViewById(R.id.tv_number_dangerous)).getText()));
        // Opens the dangerous-app list. Uninstall on its row then opens the detail dialog.
        scan.findViewById(R.id.tv_check_dangerous).performClick();
        waitFor(() -> scan.findViewById(R.id.tv_uninstall) != null);
        scan.findViewById(R.id.tv_uninstall).performClick();
        waitFor(() -> detailDialog(scan) != null);

        // recreate destroys the activity and builds a new instance. The dialog must not come back
        // in it.
        AntivirusActivity again = controller.recreate().get();
        waitFor(() -> detailDialog(again) == null);
    }

    /**
     * The list fragment's tag is the full class name of DangerousScanFragment, while the dialog's
     * tag is AppInfoDialogFragment's simple name. The dialog sits in the list fragment's child
     * manager, so the result is null while the list fragment is absent.
     */
    private static Fragment detailDialog(AntivirusActivity activity) {
        Fragment list = activity.getSupportFragmentManager().findFragmentByTag(DangerousScanFragment.class.getName());
        return list == null ? null : list.getChildFragmentManager().findFragmentByTag(AppInfoDialogFragment.class.getSimpleName());
    }

    @Test
    public void antivirusFlagsTheAppsThatAskForDangerousPermissions() throws Exception {
        // Torch asks for CAMERA and READ_CONTACTS, so it should be dangerous with both groups.
        // Prize asks for SEND_SMS, so it should be the virus. Notes asks only for INTERNET and
        // should appear in neither list.
        install("com.example.torch", "Torch", "android.permission.CAMERA", "android.permission.READ_CONTACTS");
        install("com.example.prize", "Prize", "android.permission.SEND_SMS");
        install("com.example.notes", "Notes", "android.permission.INTERNET");

        ActivityController<AntivirusActivity> controller = Robolectric.buildActivity(AntivirusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AntivirusActivity.class)).setup();
        AntivirusActivity scan = controller.get();
        // The scan is awaited through the virus count, and the other results are read only after
        // it.
        waitFor(() -> "1".contentEquals(((TextView) scan.findViewById(R.id.tv_number_virus)).getText()));

        assertEquals("1", ((TextView) scan.findViewById(R.id.tv_number_dangerous)).getText().toString());
        assertEquals("com.example.torch", scan.getDangerousTasks().get(0).getPackageName());
        // The groups come in CAMERA, CONTACTS order, the same order as Torch's requests.
        assertEquals(Arrays.asList(Config.PERMISSION_DANGEROUS.CAMERA, Config.PERMISSION_DANGEROUS.CONTACTS),
                scan.getDangerousTasks().get(0).getLstPermissonDangerous());
        assertEquals("com.example.prize", scan.getVirusTasks().get(0).getPackageName());

        // Ignoring the risky apps leaves the virus to deal with.
        scan.findViewById(R.id.tv_skip_dangerous).performClick();
        // Skipping empties the dangerous list at once, with no wait, and leaves the virus list as
        // it was.
        assertEquals(1, scan.getVirusTasks().size());
        assertEquals(0, scan.getDangerousTasks().size());
    }
}
