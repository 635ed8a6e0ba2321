/*
 * Builds AccessPoint objects from Robolectric ScanResults that share one BSSID and the 2437 MHz
 * frequency and differ only in SSID, capabilities and level. The tests check how the security type
 * is read from capability strings, that a point built only from a saved configuration has signal
 * level 0, and how AccessPoint's natural order arranges saved and unsaved networks.
 */
package com.garrilix.wifi.v.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import com.garrilix.AppApplication;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the Wi-Fi list draws by: the security read from a scan's capabilities (the lock),
 * the signal level, and the order of the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class AccessPointRulesTest {

    /**
     * The application context comes from Robolectric; the only inputs that vary between points are
     * SSID, capabilities and level in dBm.
     */
    private static AccessPoint point(String ssid, String capabilities, int level) {
        Context context = RuntimeEnvironment.getApplication();
        return new AccessPoint(context, ShadowScanResult.newInstance(ssid, "aa:bb:cc:dd:ee:ff", capabilities, level, 2437));
    }

    @Test
    public void securityComesFromTheCapabilities() {
        AccessPoint open = point("Open", "[ESS]", -60);
        AccessPoint wep = point("Old", "[WEP][ESS]", -60);
        // WPA and WPA2 PSK tokens in one string yield a single PSK point whose label names both.
        AccessPoint mixed = point("Mixed", "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]", -60);
        // Only the security class is pinned here: an SAE capability falls under SECURITY_PSK.
        AccessPoint wpa3 = point("New", "[RSN-SAE-CCMP][ESS]", -60);
        AccessPoint office = point("Office", "[WPA2-EAP-CCMP][ESS]", -60);

        assertFalse(open.isSecured);
        assertEquals("无", AccessPoint.securityToString(open.security, open.pskType));
        assertTrue(wep.isSecured);
        assertEquals("WEP", AccessPoint.securityToString(wep.security, wep.pskType));
        assertEquals("WPA/WPA2 PSK", AccessPoint.securityToString(mixed.security, mixed.pskType));
        assertEquals(AccessPoint.SECURITY_PSK, wpa3.security);
        assertEquals("802.1x EAP", AccessPoint.securityToString(office.security, office.pskType));
    }

    @Test
    public void aNetworkNotInTheScanShowsNoSignal() {
        // There is no scan result behind this point, so it has no level to draw.
        WifiConfiguration config = new WifiConfiguration();
        // The SSID is quoted in the form Android uses for configured networks.
        config.SSID = "\"Away\"";
        assertEquals(0, new AccessPoint(config).getSignalLevel());
    }

    @Test
    public void savedNetworksComeBeforeStrongerUnsavedOnes() {
        AccessPoint strong = point("Strong", "[ESS]", -40);
        AccessPoint weak = point("Weak", "[ESS]", -90);
        // The saved point is weaker (-80 dBm) than "Strong" (-40 dBm), yet it is expected to come
        // first.
        AccessPoint saved = point("Saved", "[WPA2-PSK-CCMP][ESS]", -80);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"Saved\"";
        // Attaching a configuration is what marks this point as saved.
        saved.setWifiConfiguration(config);
        // The input order (weak, strong, saved) differs from the expected order, so the sort has
        // to move every element.
        List<AccessPoint> list = new ArrayList<>(Arrays.asList(weak, strong, saved));

        // Sorts with AccessPoint's compareTo.
        Collections.sort(list);

        // Among the unsaved points, -40 dBm comes before -90 dBm.
        assertEquals(Arrays.asList(saved, strong, weak), list);
    }
}
