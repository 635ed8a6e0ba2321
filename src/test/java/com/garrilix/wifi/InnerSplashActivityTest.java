/*
 * Runs InnerSplashActivity for one position at a time and reads which activity it starts after its
 * ad: position 7 depends on the stored KEY_TO_MAIN_ACTIVITY flag, 8 opens the signal screen, and
 * 13 starts nothing.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.s.activity.SignalActivity;
import com.garrilix.wifi.v.sample.SpeedActivity;
import com.garrilix.wifi.v.sample.ToolSpeedActivity;
import com.orhanobut.hawk.Hawk;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The in-app splash shows its ad, then opens the screen of its position and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class InnerSplashActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
    }

    @Test
    public void afterTheAdEachPositionOpensItsScreen() {
        // The Hawk flag chooses position 7's screen: 1 leads to ToolSpeedActivity, 0 to
        // SpeedActivity.
        Hawk.put("KEY_TO_MAIN_ACTIVITY", 1);
        assertEquals(ToolSpeedActivity.class.getName(), screenOf(7));
        Hawk.put("KEY_TO_MAIN_ACTIVITY", 0);
        assertEquals(SpeedActivity.class.getName(), screenOf(7));
        assertEquals(SignalActivity.class.getName(), screenOf(8));
        // A home tab switch shows the ad only.
        assertNull(screenOf(13));
    }

    /**
     * Builds the splash with the position extra, moves the main looper's clock 1 s on so the ad's
     * delayed steps run, asserts the splash is finishing and returns the started activity's class
     * name, or null when none was started.
     */
    private static String screenOf(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InnerSplashActivity.class)
                .putExtra(InnerSplashActivity.positionExtraKey, position);
        InnerSplashActivity splash = Robolectric.buildActivity(InnerSplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
