/*
 * Drives the speed-test screen end to end under Robolectric. The backend is started once for the
 * class, the test reports a connected Wi-Fi network, taps start, and then pumps the main looper
 * until the start button is visible again or 30 seconds pass. It then parses the shown download
 * and upload figures and compares them with what the screen saved in Hawk.
 */
package com.garrilix.wifi.v.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.orhanobut.hawk.Hawk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import backend.BackendServer;

/**
 * The speed test downloads the backend stand-in's test file, then sends to it, and shows both
 * speeds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class SpeedTestTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once before any test in the class, so the screen's network calls have a server to
        // reach.
        BackendServer.start();
    }

    @Test
    public void speedTestMeasuresDownloadAndUploadAgainstTheTestFile() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the screen an active, connected Wi-Fi network through ConnectivityManager: a
        // CONNECTED detailed state, type TYPE_WIFI, subtype 0 and available set to true.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ToolSpeedActivity activity = Robolectric.buildActivity(ToolSpeedActivity.class).setup().get();
        TextView start = activity.findViewById(R.id.start_btn);

        start.performClick();
        // The test begins a second after the tap (the shown latency comes first).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Results arrive in real time, so the loop both sleeps and idles the main looper to run
        // what was posted. The button turning VISIBLE again marks the end. On timeout the loop
        // simply exits and the assertions below fail.
        long deadline = System.currentTimeMillis() + 30000;
        while (start.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals("重新测速", start.getText().toString());
        // parseFloat throws NumberFormatException on empty text or text with a unit in it, so both
        // speed views must hold bare numbers.
        float download = Float.parseFloat(((TextView) activity.findViewById(R.id.download_speed)).getText().toString());
        float upload = Float.parseFloat(((TextView) activity.findViewById(R.id.upload_speed)).getText().toString());
        assertTrue(download > 0);
        assertTrue(upload > 0);
        // The last download speed is kept for the other screens, in the unit it was shown in.
        assertEquals(String.valueOf(download), Hawk.get("KEY_NET_SPEED"));
        // The stored unit is cast to String, and the net_speed text must end with it.
        assertTrue(((TextView) activity.findViewById(R.id.net_speed)).getText().toString()
                .endsWith((String) Hawk.get("KEY_NET_SPEED_UNIT")));
    }
}
