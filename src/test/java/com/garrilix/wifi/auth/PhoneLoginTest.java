/*
 * Robolectric tests that drive the phone-code login page by typing a phone number, requesting a
 * code, typing a code and tapping login. Outcomes are read from toasts and from the server's
 * record of the user. openPage gives each test a new random user and a freshly built page. The
 * server keeps the code it issued on user.cash.smsCode, which the test reads to type first a wrong
 * code and then the right one.
 */
package com.garrilix.wifi.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.auth.activity.MessageAuthActivity;
import com.garrilix.wifi.utils.UidManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.BackendServer;

/**
 * The phone-code login page (MessageAuthActivity), started as the withdraw page starts it when
 * the one-key login fails, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class PhoneLoginTest {

    private static BackendServer server;
    private Backend.User user;
    private MessageAuthActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start();
    }

    @Before
    public void openPage() {
        String uid = String.valueOf(70000 + (int) (Math.random() * 10000));
        UidManager.getInstance().setUid(uid);
        AppApplication.clearCachedValue();
        user = server.backend().user(uid);
        activity = Robolectric.buildActivity(MessageAuthActivity.class).setup().get();
    }

    /**
     * Advances the looper 100 ms per pass so that server replies posted to it are handled; fail
     * ends the wait after 10 s.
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

    /**
     * Sets the text directly, with no key events.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The latest toast, once the main looper has shown what was posted. */
    private static String toast() {
        // Idling first shows any toast still posted; String.valueOf turns a missing toast into
        // "null", so comparisons never throw.
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rightCodeLogsInAndWrongCodeShowsTheError() throws Exception {
        type(R.id.phoneEt, "13800138000");
        activity.findViewById(R.id.getCodeTv).performClick();
        // The server records the code it issued on the user, so this wait also proves the request
        // reached it.
        waitFor(() -> user.cash.smsCode != null);

        // Types a code that always differs from the issued one: 4321 if the code is 1234,
        // otherwise 1234.
        type(R.id.codeEt, user.cash.smsCode.equals("1234") ? "4321" : "1234");
        activity.findViewById(R.id.loginTv).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(activity.isFinishing());
        assertFalse(user.cash.phoneVerified);

        // Now the code the server issued, so the same page must accept it and close.
        type(R.id.codeEt, user.cash.smsCode);
        activity.findViewById(R.id.loginTv).performClick();
        waitFor(activity::isFinishing);
        assertEquals("认证成功", toast());
        assertTrue(user.cash.phoneVerified);
        assertEquals("13800138000", user.cash.phone);
    }

    @Test
    public void phoneAndCodeAreCheckedBeforeAnyRequest() throws Exception {
        // Ten digits, one short of eleven, so the phone-number toast appears and no request is
        // sent.
        type(R.id.phoneEt, "1380013800");
        activity.findViewById(R.id.getCodeTv).performClick();
        assertEquals("请输入11位电话号码", toast());

        type(R.id.phoneEt, "13800138000");
        // The phone is now valid but the code field is empty, so the code toast appears instead.
        activity.findViewById(R.id.loginTv).performClick();
        assertEquals("请输入验证码", toast());
        // Gives any request posted by the taps time to run; a null smsCode afterwards shows that
        // no code was asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(user.cash.smsCode);
        assertFalse(user.cash.phoneVerified);
    }
}
