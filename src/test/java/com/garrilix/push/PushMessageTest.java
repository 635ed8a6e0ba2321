package com.garrilix.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garrilix.AppApplication;
import com.orhanobut.hawk.Hawk;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A pushed custom message, broadcast to the app as the push SDK delivers it, reaches the app's
 * receiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class PushMessageTest {

    @Test
    public void aBackOpenMessageOpensTheReminderWhileTheAppIsInTheBackground() {
        // The reward shell's config (tool_switch 0) leaves this 0; no screen of the app is started.
        Hawk.put("KEY_TO_MAIN_ACTIVITY", 0);
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE");
        push.addCategory(app.getPackageName());
        push.putExtra("cn.jpush.android.MESSAGE", "back");
        push.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"101\",\"content\":\"WiFi已连接，回来看看\"}");

        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BackOpenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("WiFi已连接，回来看看", opened.getStringExtra("BackOpenText"));
    }
}
