/*
 * Exercises the Wi-Fi list on a phone set up before each test: location permission granted and
 * location on, Wi-Fi enabled, three scan results, and a saved Home network that is the current
 * connection. The test opens the list and lets delayed work and a scan broadcast run through
 * settle. It then checks the row order, state and lock icons, connects to Cafe through the
 * password dialog, and feeds a supplicant authentication failure to reach the retry path. Row
 * views come from the laid-out list when present and are bound freshly otherwise.
 */
package com.garrilix.wifi.v.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

/**
 * The Wi-Fi list shows the scanned networks with signal and lock, the connected one first,
 * and connecting to a locked one with its password adds the network through WifiManager; a wrong
 * password offers to type it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class WifiListTest {
    /**
     * Set in phoneOnHomeWifi before each test, and read by the test to inspect the saved networks.
     */
    private WifiManager wifiManager;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Before
    public void phoneOnHomeWifi() {
        Application app = RuntimeEnvironment.getApplication();
        // Android ties access to scan results to location permission, so both permissions are
        // granted and the location service is turned on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        // Home has the weakest signal, -85, so a first place in the list can come only from its
        // connected state.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                scan("Cafe", "aa:bb:cc:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50),
                scan("Library", "aa:bb:cc:00:00:02", "[ESS]", -70),
                scan("Home", "aa:bb:cc:00:00:03", "[WPA2-PSK-CCMP][ESS]", -85)));
        // Home is saved and the phone is on it.
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        // The returned id is set on the connection info below, which ties the current connection
        // to this saved configuration.
        int homeId = wifiManager.addNetwork(home);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setNetworkId(homeId);
        // The RSSI matches Home's scan level.
        shadowOf(info).setRssi(-85);
        shadowOf(wifiManager).setConnectionInfo(info);
        // The active network is CONNECTED on TYPE_WIFI, which the status text is expected to
        // report as connected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    private static ScanResult scan(String ssid, String bssid, String capabilities, int level) {
        // Every scan uses 2437 MHz; only the name, BSSID, capabilities and level vary.
        return ShadowScanResult.newInstance(ssid, bssid, capabilities, level, 2437);
    }

    @Test
    public void listShowsNetworksWithLockAndConnectsWithPassword() throws Exception {
        WiFiListActivity activity = Robolectric.buildActivity(WiFiListActivity.class).setup().get();
        // The page reads the connection half a second after it shows; a new scan then lists it.
        settle(Duration.ofSeconds(1));
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // settle advances the looper clock by 600 ms and then keeps idling for the rest of its
        // real-time window.
        settle(Duration.ofMillis(600));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // All three scanned networks are expected as rows; none is dropped or merged.
        assertEquals(3, list.getAdapter().getItemCount());
        View home = row(list, 0);
        assertEquals("Home", name(home));
        assertEquals("已连接", ((TextView) home.findViewById(R.id.tvState)).getText().toString());
        assertEquals("WiFi已连接", ((TextView) activity.findViewById(R.id.wifiConnStatusTv)).getText().toString());
        // The others follow by signal; a locked network has the lock icon, an open one not.
        View cafe = row(list, 1);
        View library = row(list, 2);
        assertEquals("Cafe", name(cafe));
        assertEquals("Library", name(library));
        // getCreatedFromResId tells which drawable the icon came from. Cafe's WPA2 capabilities
        // give the lock variant, and Library's [ESS] gives the plain one.
        assertEquals(R.drawable.icon_wifi_signal_lock_level, shadowOf(((ImageView) cafe.findViewById(R.id.ivSignal)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_wifi_signal_level, shadowOf(((ImageView) library.findViewById(R.id.ivSignal)).getDrawable()).getCreatedFromResId());

        // Tapping Cafe asks for its password; connecting adds it to the phone's networks.
        cafe.performClick();
        // getLatestDialog returns the most recently shown dialog, so it must be the password
        // dialog opened by the tap.
        Dialog passwordDialog = ShadowDialog.getLatestDialog();
        assertNotNull(passwordDialog);
        ((EditText) passwordDialog.findViewById(R.id.pwEditText)).setText("secret123");
        passwordDialog.findViewById(R.id.sureTv).performClick();
        // Lets the connect step run before the saved networks are read.
        settle(Duration.ofMillis(200));

        WifiConfiguration added = null;
        // Keeps the last configuration whose SSID is the quoted name; null means Cafe was never
        // added.
        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
            if ("\"Cafe\"".equals(config.SSID)) {
                added = config;
            }
        }
        assertNotNull(added);
        // Like the SSID, the WPA key is stored inside double quotes.
        assertEquals("\"secret123\"", added.preSharedKey);
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

        // The phone reports a wrong password: the step dialog offers to type it again.
        activity.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.DISCONNECTED)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        // A DISCONNECTED state together with ERROR_AUTHENTICATING is how Android reports a
        // rejected password.
        settle(Duration.ofMillis(200));
        Dialog steps = ShadowDialog.getLatestDialog();
        assertEquals("密码验证失败", ((TextView) steps.findViewById(R.id.wifiStateTv)).getText().toString());
        TextView retry = steps.findViewById(R.id.connClickTv);
        // isShown is true only if the view and all its ancestors are visible, so the retry control
        // is on screen and can be tapped.
        assertTrue(retry.isShown() && retry.isEnabled());
        assertEquals("重新输入", retry.getText().toString());
        retry.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Retrying opens a new password dialog, titled with the network name, rather than showing
        // the old one again.
        assertNotSame(passwordDialog, again);
        assertEquals("Cafe", ((TextView) again.findViewById(R.id.titleTv)).getText().toString());
        assertTrue(again.findViewById(R.id.pwEditText).isShown());
    }

    private static View row(RecyclerView list, int position) {
        // A holder already laid out by the list is reused; a position outside the layout gets a
        // freshly bound holder from the adapter.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
            list.getAdapter().bindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tvName)).getText().toString();
    }

    /**
     * Lets the page's background work (scan list, server texts) come back and the main thread run
     * what is due.
     */
    private static void settle(Duration time) throws InterruptedException {
        // The 1.5-second real-time window starts before idleFor. idleFor advances the main
        // looper's clock by the given time and runs what falls due. The loop then idles every 50
        // ms, so results posted from other threads also run.
        long end = System.currentTimeMillis() + 1500;
        shadowOf(Looper.getMainLooper()).idleFor(time);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
