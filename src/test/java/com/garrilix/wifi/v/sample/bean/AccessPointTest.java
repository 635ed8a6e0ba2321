/*
 * Unit tests of AccessPoint without any screen. The first test updates two access points from one
 * WifiInfo and NetworkInfo and sorts them with AccessPoint's natural ordering. The second test
 * sets a password and builds the WifiConfiguration from it and the network's security.
 */
package com.garrilix.wifi.v.sample.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

import com.garrilix.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Wi-Fi list shows the network the phone is on as connected and at the top, and connecting
 * builds the configuration from the network's security and the typed password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class AccessPointTest {

    @Test
    public void connectedNetworkIsShownConnectedAndFirst() {
        Context context = RuntimeEnvironment.getApplication();
        // Cafe is open and much stronger (-40 against -80), so Home sorting first shows that being
        // connected outranks signal.
        AccessPoint cafe = new AccessPoint(context, ShadowScanResult.newInstance("Cafe", "aa:bb:cc:00:00:01", "[ESS]", -40, 2412));
        AccessPoint home = new AccessPoint(context, ShadowScanResult.newInstance("Home", "aa:bb:cc:00:00:02", "[WPA2-PSK-CCMP][ESS]", -80, 2437));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);

        List<AccessPoint> list = new ArrayList<>();
        list.add(cafe);
        list.add(home);
        boolean changed = false;
        for (AccessPoint ap : list) {
            // update is called with a null first argument. changed ORs every result, so it is true
            // if at least one access point reported a change.
            changed |= ap.update(null, info, networkInfo);
        }
        // Collections.sort uses AccessPoint's compareTo.
        Collections.sort(list);

        assertTrue(changed);
        assertEquals(home, list.get(0));
        assertEquals("已连接", home.getStatusSummary());
        // An access point that is not connected has an empty summary, not null.
        assertEquals("", cafe.getStatusSummary());
        // security and pskType are fields filled from the scan result's capabilities.
        assertEquals("WPA2 PSK", AccessPoint.securityToString(home.security, home.pskType));
    }

    @Test
    public void generatedConfigCarriesQuotedNameAndPassword() {
        AccessPoint home = new AccessPoint(RuntimeEnvironment.getApplication(),
                ShadowScanResult.newInstance("Home", "aa:bb:cc:00:00:02", "[WPA2-PSK-CCMP][ESS]", -60, 2437));
        home.setPassword("secret123");
        // Builds the configuration from the scan's WPA2-PSK security and the password set just
        // above.
        home.generateNetworkConfig();

        WifiConfiguration config = home.wifiConfiguration;
        assertEquals("\"Home\"", config.SSID);
        assertEquals("\"secret123\"", config.preSharedKey);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        // isSaved is true once the generated configuration is held.
        assertTrue(home.isSaved());
    }
}
