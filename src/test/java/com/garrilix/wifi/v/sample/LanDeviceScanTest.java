package com.garrilix.wifi.v.sample;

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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.orhanobut.hawk.Hawk;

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

import java.net.InetAddress;
import java.time.Duration;

import backend.BackendServer;

/**
 * The anti-freeloading page scans the phone's Wi-Fi subnet and lists the hosts that answer;
 * in the reward shell the count shows after the video and the device page lists them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class LanDeviceScanTest {

    /**
     * The server is only started; neither test reads its state.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Before
    public void connectToWifi() throws Exception {
        // The shadows of these system services are the ones the activities read.
        Context app = RuntimeEnvironment.getApplication();
        // The phone's Wi-Fi address is on the loopback subnet, where every host answers.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        // The connection info carries the SSID and the address, and the active network reports
        // CONNECTED over TYPE_WIFI, so the phone reads as online over Wi-Fi.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    @Test
    public void scanListsTheHostsOfTheWifiSubnet() throws Exception {
        // Position 11 of the in-app splash is the anti-freeloading page.
        Intent splash = new Intent().putExtra(InnerSplashActivity.positionExtraKey, 11);
        // setup() only starts the splash; its target is started later, once the looper runs.
        InnerSplashActivity splashActivity = Robolectric.buildActivity(InnerSplashActivity.class, splash).setup().get();
        // Returns null if nothing was started within 10 s, and the next line then fails.
        Intent opened = waitForStartedActivity(splashActivity);
        assertEquals(CengNetActivity.class.getName(), opened.getComponent().getClassName());

        // Built from the intent the splash started, so the page receives that intent's extras.
        CengNetActivity activity = Robolectric.buildActivity(CengNetActivity.class, opened).setup().get();
        TextView scanText = activity.findViewById(R.id.scanDeviceText);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The probes run off the main thread; the sleeps give them real time while idle() drains
        // what they post. If the 30 s deadline passes, the assert below reports the failure.
        long deadline = System.currentTimeMillis() + 30000;
        while (!"扫描完成".contentEquals(((TextView) activity.findViewById(R.id.cengStateTv)).getText())
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals("扫描完成", ((TextView) activity.findViewById(R.id.cengStateTv)).getText().toString());
        // The addresses of 127.0.0.1-254 answer (a probe can time out on a busy machine); the
        // count shown is the number of hosts listed, and the phone itself is among them.
        int found = list.getAdapter().getItemCount();
        // A floor of 200 of the 254 addresses allows for probes that time out.
        assertTrue(found > 200);
        assertEquals("已扫描" + found + "台设备", scanText.getText().toString());
        boolean selfListed = false;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Holders are created and bound directly, so every position is checked without laying
            // the list out; view type 0 is used for all rows.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            // Or-assignment keeps the flag true once the phone's own address has been seen.
            selfListed |= "127.0.0.1".contentEquals(((TextView) holder.itemView.findViewById(R.id.wifiNameTv)).getText());
        }
        assertTrue(selfListed);
    }

    @Test
    public void rewardPageShowsTheCountAfterItsVideoAndOpensTheDeviceList() throws Exception {
        // The reward shell's page: the result follows the video, then the devices can be listed.
        Hawk.put("KEY_TO_MAIN_ACTIVITY", 0);
        // Built with no intent, as the reward shell opens it.
        CengNetActivity activity = Robolectric.buildActivity(CengNetActivity.class).setup().get();
        View finished = activity.findViewById(R.id.scanFinishLay);
        // Each idleFor step advances the shadow clock by 500 ms, so delayed posts such as the
        // video step fire; the real sleeps let the scan threads progress. The limit is 40 s.
        long deadline = System.currentTimeMillis() + 40000;
        while (finished.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, finished.getVisibility());
        // The text is read before leaving the page so it can be compared with the device list's
        // size.
        String shown = ((TextView) activity.findViewById(R.id.connDeviceTv)).getText().toString();

        activity.findViewById(R.id.seeConnDeviceTv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiConnDeviceActivity.class.getName(), next.getComponent().getClassName());
        WifiConnDeviceActivity devices = Robolectric.buildActivity(WifiConnDeviceActivity.class, next).setup().get();
        RecyclerView list = devices.findViewById(R.id.recyclerView);
        // The device page lists more than 200 hosts, and its count is the number the scan page
        // showed.
        assertTrue(list.getAdapter().getItemCount() > 200);
        assertEquals("当前有 " + list.getAdapter().getItemCount() + " 台设备连接", shown);
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(first, 0);
        // The first row of the device list is the phone's own address.
        assertEquals("127.0.0.1", ((TextView) first.itemView.findViewById(R.id.wifiNameTv)).getText().toString());
    }

    /**
     * The in-app splash opens its target once its ad is dismissed.
     */
    private static Intent waitForStartedActivity(InnerSplashActivity splash) throws InterruptedException {
        // Polls for up to 10 s in 500 ms looper steps, which advance the shadow clock so a delayed
        // dismissal can run; returns null if nothing was started.
        long deadline = System.currentTimeMillis() + 10000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }
}
