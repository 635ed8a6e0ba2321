package com.garrilix.wifi.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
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

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start();
    }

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
        String uid = String.valueOf(60000 + (int) (Math.random() * 10000));
        UidManager.getInstance().setUid(uid);
        Backend.User user = server.backend().user(uid);
        user.gold = 5000;
        Intent intent = new Intent(AppApplication.getContext(), UserSettingActivity.class);
        intent.putExtra("isTool", true);
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();

        activity.findViewById(R.id.destroyAccountTv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        View destroy = confirm.findViewById(R.id.rightBtn);
        // The button waits out its countdown first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        destroy.performClick();

        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.exitBtn) != null);
        assertEquals("", UidManager.getInstance().getUid());
        assertNotSame(user, server.backend().user(uid));
    }
}
