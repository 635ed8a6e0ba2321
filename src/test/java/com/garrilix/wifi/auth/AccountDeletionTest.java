/*
 * Robolectric tests that delete the signed-in account, first from the settings page and then from
 * the about page. Each test signs in a random uid, taps delete, and moves the looper 7 s so the
 * confirm button's countdown runs out. It then taps confirm and waits for the dialog holding
 * exitBtn. The server-side deletion is shown by asking the server for the same uid again and
 * getting back a different record object.
 */
package com.garrilix.wifi.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.AboutActivity;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.utils.UidManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.BackendServer;

/**
 * Deleting the account (注销) from the account page, opened as the tool shell's "mine" tab opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class AccountDeletionTest {

    /**
     * Started once and shared by both tests; each test uses its own random uid range so their
     * records are kept apart.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start();
    }

    /**
     * The looper is advanced 100 ms per pass, so posted delays and server replies are delivered
     * while polling; fail throws and ends the loop.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void deletingTheAccountLogsOut() throws Exception {
        // A uid from 60000 to 69999; the about-page test draws from 70000 to 79999.
        String uid = String.valueOf(60000 + (int) (Math.random() * 10000));
        UidManager.getInstance().setUid(uid);
        Backend.User user = server.backend().user(uid);
        user.gold = 5000;
        Intent intent = new Intent(AppApplication.getContext(), UserSettingActivity.class);
        intent.putExtra("isTool", true);
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();

        // The page offers both ways out: delete the account and log out.
        assertShown("退出登录", activity.findViewById(R.id.exitAccountTv));
        TextView delete = activity.findViewById(R.id.destroyAccountTv);
        assertShown("注销账户", delete);
        delete.performClick();
        // The confirm dialog shown by the click is the latest dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView destroy = confirm.findViewById(R.id.rightBtn);
        assertShown("确认注销", destroy);
        // The button waits out its countdown first.
        assertFalse(destroy.isEnabled());
        // Seven seconds of looper time, with no real waiting, lets the countdown run out before
        // the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        destroy.performClick();

        // The exit dialog appears only after the server has answered, and it is recognised by its
        // exitBtn.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.exitBtn) != null);
        // An empty uid is the app's logged-out state.
        assertEquals("", UidManager.getInstance().getUid());
        // A different record for the same uid shows the server dropped the old one.
        assertNotSame(user, server.backend().user(uid));
    }

    /**
     * The about page has its own delete button, which ends on the same exit dialog; leaving
     * through it closes the page logged out.
     */
    @Test
    public void theAboutPageDeletesTheAccountToo() throws Exception {
        String uid = String.valueOf(70000 + (int) (Math.random() * 10000));
        UidManager.getInstance().setUid(uid);
        Backend.User user = server.backend().user(uid);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        TextView delete = about.findViewById(R.id.destroyAccountBtn);
        assertShown("注销账户", delete);
        delete.performClick();
        // This test does not check that the button starts disabled; it only lets the countdown
        // pass before tapping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.exitBtn) != null);
        assertNotSame(user, server.backend().user(uid));

        TextView exit = ShadowDialog.getLatestDialog().findViewById(R.id.exitBtn);
        assertShown("退出", exit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        exit.performClick();
        // The local uid is checked only after the exit tap, and the page must then be closing.
        assertEquals("", UidManager.getInstance().getUid());
        assertTrue(about.isFinishing());
    }

    private static void assertShown(String label, TextView control) {
        // isShown is true only when the view and all its ancestors are visible; the label doubles
        // as the failure message.
        assertTrue(label, control.isShown());
        assertEquals(label, control.getText().toString());
    }
}
