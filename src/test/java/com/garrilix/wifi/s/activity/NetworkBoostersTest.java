/*
 * Opens three network boosters the way the in-app splash does and runs each until it shows its
 * result. Before each test, the Wi-Fi and connectivity shadows report a connected Wi-Fi network
 * named Home at -60 dBm, so the screens find a network to work on. opened() builds
 * InnerSplashActivity with a position and returns the intent it starts. runUntil then advances the
 * main looper in half-second steps until the screen reports it is finished.
 */
package com.garrilix.wifi.s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.WiFiCoolActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The network boosters, opened from the in-app splash, run their steps to their result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class NetworkBoostersTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class; the returned server is not kept, since these tests check
        // only the screens.
        BackendServer.start();
    }

    @Before
    public void phoneOnWifi() {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setRssi(-60);
        shadowOf(wifiManager).setConnectionInfo(info);
        // The active network is a connected Wi-Fi, matching what the WifiManager shadow reports.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    @Test
    public void signalBoostChecksThenShowsItsResultAfterTheVideo() throws Exception {
        // Splash position 8 leads to SignalActivity.
        SignalActivity activity = Robolectric.buildActivity(SignalActivity.class, opened(8)).setup().get();
        TextView signal = activity.findViewById(R.id.wifi_signal_tv);
        // completeTv appearing marks the end of both the check and the video step.
        runUntil(() -> activity.findViewById(R.id.completeTv).getVisibility() == View.VISIBLE);

        assertEquals("已完成您的信号检测至100%", signal.getText().toString());
    }

    @Test
    public void speedUpRunsItsStepsToTheEnd() throws Exception {
        // Splash position 12 leads to SpeedUpActivity.
        SpeedUpActivity activity = Robolectric.buildActivity(SpeedUpActivity.class, opened(12)).setup().get();
        TextView state = activity.findViewById(R.id.checkStateTv);
        runUntil(() -> "优化完成".contentEquals(state.getText()));

        // The start button comes back for another run.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speedUpStartTv).getVisibility());
    }

    @Test
    public void coolDownEndsWithTheLoweredTemperature() throws Exception {
        // Splash position 6 leads to WiFiCoolActivity.
        WiFiCoolActivity activity = Robolectric.buildActivity(WiFiCoolActivity.class, opened(6)).setup().get();
        TextView result = activity.findViewById(R.id.tempDesTv);
        runUntil(() -> result.getVisibility() == View.VISIBLE);

        // The first cool-down of the day lowers the shown temperature by 6 to 9 degrees.
        assertTrue(result.getText().toString(), result.getText().toString().matches("已降温[6-9]"));
        // The restart button shows once the cool-down has ended.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reStartTv).getVisibility());
    }

    /**
     * The screen the in-app splash opens for this position.
     */
    private static Intent opened(int position) throws InterruptedException {
        // The splash waits before starting its target, so the loop advances up to 20 half-second
        // steps (10 seconds of looper time) and returns null if nothing was started.
        InnerSplashActivity splash = Robolectric.buildActivity(InnerSplashActivity.class,
                new Intent().putExtra(InnerSplashActivity.positionExtraKey, position)).setup().get();
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 30 seconds of real time; the final assert then fails the test if the
        // condition still does not hold.
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
