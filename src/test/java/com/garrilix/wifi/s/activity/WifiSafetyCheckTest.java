/*
 * Opens the Wi-Fi safety check from the in-app splash on a simulated connected Wi-Fi network and
 * waits for its verdict. The WifiManager and ConnectivityManager shadows report a network named
 * Home at -60 dBm. The splash is built with position 5, and the looper is advanced until the
 * splash starts DetectActivity. That activity is built from the captured intent and run until its
 * result header becomes visible.
 */
package com.garrilix.wifi.s.activity;

import static org.junit.Assert.assertEquals;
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

import backend.BackendServer;

/**
 * The safety check, opened from the in-app splash, checks the current Wi-Fi item by item with
 * the checks the server gives and ends with its result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class WifiSafetyCheckTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once before the test; the returned server is not kept.
        BackendServer.start();
    }

    @Test
    public void safetyCheckRunsToItsResult() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setRssi(-60);
        shadowOf(wifiManager).setConnectionInfo(info);
        // The active network is a connected Wi-Fi, matching the WifiManager shadow, so the check
        // has a network to examine.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));

        // Position 5 of the in-app splash is the safety check.
        InnerSplashActivity splash = Robolectric.buildActivity(InnerSplashActivity.class,
                new Intent().putExtra(InnerSplashActivity.positionExtraKey, 5)).setup().get();
        Intent opened = null;
        // Up to 20 half-second looper steps; if the splash starts nothing, opened stays null and
        // the next line fails.
        for (int i = 0; i < 20 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            opened = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(DetectActivity.class.getName(), opened.getComponent().getClassName());

        DetectActivity activity = Robolectric.buildActivity(DetectActivity.class, opened).setup().get();
        TextView finishTop = activity.findViewById(R.id.finishTopTv);
        long deadline = System.currentTimeMillis() + 30000;
        // Ends when the header shows or after 30 seconds of real time; a timeout surfaces as the
        // text asserts failing.
        while (finishTop.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }

        // The verdict is a safe network with five checks passed, plus the go-online button.
        assertEquals("安全WiFi", finishTop.getText().toString());
        assertEquals("经过5项安全监测，该网络未发现安全隐患请放心上网",
                ((TextView) activity.findViewById(R.id.checkStateTv)).getText().toString());
        assertEquals("立即上网", ((TextView) activity.findViewById(R.id.checkResultTv)).getText().toString());
    }
}
