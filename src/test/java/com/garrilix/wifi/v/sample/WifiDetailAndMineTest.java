/*
 * Tests two screens. The first test saves a WPA network and builds an AccessPoint from a scan
 * result, that saved configuration and a WifiInfo. It passes the AccessPoint to the detail screen
 * as an extra, reads every row as title=content, then taps the last row and checks that
 * WifiManager no longer holds the configuration. The second test waits for the mine page's menu
 * layout to get children after the backend answers, and checks their labels in order.
 */
package com.garrilix.wifi.v.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.view.BarView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The detail page of a network shows its name, signal, security and address and can forget
 * it; the "my Wi-Fi" page shows the menu the server gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class WifiDetailAndMineTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void detailShowsTheConnectedNetworkAndForgetsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration saved = new WifiConfiguration();
        // Saved SSIDs carry double quotes, the form WifiManager uses for a plain-text name.
        saved.SSID = "\"Home\"";
        saved.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        // addNetwork returns the new network id, which is stored in the configuration handed to
        // the AccessPoint.
        saved.networkId = wifiManager.addNetwork(saved);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        // Link speed is in Mbps; the detail row is expected to show 72 as "72mbps".
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        // The list hands the tapped network over as it does on a tap of its arrow.
        AccessPoint home = new AccessPoint(app, ShadowScanResult.newInstance("Home", "aa:bb:cc:00:00:03",
                "[WPA2-PSK-CCMP][ESS]", -55, 2437));
        home.setWifiConfiguration(saved);
        home.wifiInfo = info;
        Intent intent = new Intent(app, WiFiDetailActivity.class).putExtra("AccessPoint", home);

        WiFiDetailActivity activity = Robolectric.buildActivity(WiFiDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        // Rows are bound through the row helper rather than taken from the laid-out list, so every
        // position can be read whatever the layout holds.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            rows.add(((TextView) row.findViewById(R.id.titleTv)).getText() + "=" + ((TextView) row.findViewById(R.id.contentTv)).getText());
        }
        assertEquals("WiFi名称=Home", rows.get(0));
        // The signal row shows the scan level, -55, with the unit appended.
        assertEquals("信号强度=-55dbm", rows.get(1));
        // The capabilities [WPA2-PSK-CCMP] map to the same "WPA2 PSK" text that
        // AccessPoint.securityToString gives in AccessPointTest.
        assertEquals("加密方式=WPA2 PSK", rows.get(2));
        assertEquals("最大连接速度=72mbps", rows.get(3));
        assertEquals("分配的ip地址=192.168.1.23", rows.get(4));
        assertEquals("WiFi Mac地址=aa:bb:cc:00:00:03", rows.get(5));

        // The last row forgets the network.
        row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.itemView).performClick();
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
        // After forgetting, the adapter holds six rows, the count of info rows checked above.
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void minePageShowsTheServerMenu() throws Exception {
        WiFiMineActivity activity = Robolectric.buildActivity(WiFiMineActivity.class).setup().get();
        LinearLayout menu = activity.findViewById(R.id.taskLay);
        // The menu comes from the server, so the loop sleeps before each idle to give the response
        // time to arrive, for up to 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (menu.getChildCount() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Each child is cast to BarView, so a child of any other type would throw
            // ClassCastException.
            texts.add(((BarView) menu.getChildAt(i)).getLeftTextView().getText().toString());
        }
        // The tool page drops the floating-ball, about and push entries and adds the account entry.
        assertEquals("[套餐设置, 用户协议, 隐私政策, 账号管理]", texts.toString());
    }

    private static View row(RecyclerView list, int position) {
        // createViewHolder followed by bindViewHolder gives a fresh row view for any position,
        // detached from the RecyclerView's own layout.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }
}
