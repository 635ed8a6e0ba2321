/*
 * Lists the properties of a single AccessPoint passed in the "AccessPoint" Intent extra as
 * title/content rows, and can offer a row that forgets the network. onCreate calls initView, which
 * calls loadDetails, which calls setupAdapter. The adapter recognises the delete row by its title
 * "删除网络", draws it differently and wires it to forgetNetwork. When removal succeeds, the last row
 * is dropped and the adapter is refreshed. When it fails, the user is sent to system settings
 * through a chain of fallback intents.
 */
package com.garrilix.wifi.v.sample;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.base.BaseActivity2;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.v.sample.bean.WiFiDetailBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.ViewHolder;

public class WiFiDetailActivity extends BaseActivity2 implements View.OnClickListener {

    private RecyclerView recyclerView;

    /**
     * loadDetails rebuilds this list, and forgetNetwork shrinks it by dropping its last row.
     */
    private List<WiFiDetailBean> detailItems;

    private AccessPoint accessPoint;

    private BaseListAdapter<WiFiDetailBean> adapter;

    private void setupAdapter() {
        // The first call creates and attaches the adapter. Later calls, such as the one after a
        // successful removal, only pass in the current list.
        if (adapter == null) {
            adapter = new BaseListAdapter<WiFiDetailBean>(this, R.layout.item_wifi_detail, detailItems) {
                @Override
                public void convert(ViewHolder holder, WiFiDetailBean model, int position) {
                    View rootView = holder.getView(R.id.itemView);
                    TextView titleTv = (TextView) holder.getView(R.id.titleTv);
                    TextView contentTv = (TextView) holder.getView(R.id.contentTv);
                    TextView deleteTv = (TextView) holder.getView(R.id.deleteTv);

                    // The delete row is matched by this exact title text, so renaming it in
                    // loadDetails breaks the special drawing and the click handling.
                    if ("删除网络".equals(model.getTitle())) {
                        deleteTv.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the row height the same as the other
                        // rows.
                        titleTv.setVisibility(View.INVISIBLE);
                        contentTv.setVisibility(View.INVISIBLE);

                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This passes the activity's field, the access point read from the
                                // Intent, not the row model.
                                forgetNetwork(accessPoint);
                            }
                        });
                    } else {
                        deleteTv.setVisibility(View.INVISIBLE);
                        titleTv.setVisibility(View.VISIBLE);
                        contentTv.setVisibility(View.VISIBLE);

                        titleTv.setText(model.getTitle());
                        contentTv.setText(model.getContent());
                    }
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(detailItems);
        }
    }

    // Converts the little-endian int address from WifiInfo to dotted notation
    private String formatIpAddress(int ipAddress) {
        return (ipAddress & 0xff) + "." +
                ((ipAddress >> 8) & 0xff) + "." +
                ((ipAddress >> 16) & 0xff) + "." +
                ((ipAddress >> 24) & 0xff);
    }

    private void loadDetails() {
        // Without the extra, the activity finishes before any field is set, so the adapter is
        // never created.
        if (getIntent() == null || getIntent().getParcelableExtra("AccessPoint") == null) {
            finish();
            return;
        }
        detailItems = new ArrayList<>();
        accessPoint = getIntent().getParcelableExtra("AccessPoint");

        // With connection info present, the link-speed and IP rows are added and the delete row is
        // always offered. Otherwise the delete row appears only for a saved network.
        if (accessPoint.wifiInfo != null) {
            detailItems.add(new WiFiDetailBean("WiFi名称", accessPoint.ssid));
            // The rssi is printed as-is with a suffix, for example -55 becomes "-55dbm".
            detailItems.add(new WiFiDetailBean("信号强度", accessPoint.rssi + "dbm"));
            detailItems.add(new WiFiDetailBean("加密方式", AccessPoint.securityToString(accessPoint.security, accessPoint.pskType)));
            detailItems.add(new WiFiDetailBean("最大连接速度", accessPoint.wifiInfo.getLinkSpeed() + "mbps"));
            detailItems.add(new WiFiDetailBean("分配的ip地址", formatIpAddress(accessPoint.wifiInfo.getIpAddress())));
            detailItems.add(new WiFiDetailBean("WiFi Mac地址", accessPoint.bssid));
            // The delete row must stay last, because forgetNetwork removes the final element on
            // success.
            detailItems.add(new WiFiDetailBean("删除网络", ""));
        } else {
            detailItems.add(new WiFiDetailBean("WiFi名称", accessPoint.ssid));
            detailItems.add(new WiFiDetailBean("信号强度", accessPoint.rssi + "dbm"));
            detailItems.add(new WiFiDetailBean("加密方式", AccessPoint.securityToString(accessPoint.security, accessPoint.pskType)));
            detailItems.add(new WiFiDetailBean("WiFi Mac地址", accessPoint.bssid));
            if (accessPoint.isSaved()) {
                detailItems.add(new WiFiDetailBean("删除网络", ""));
            }
        }

        // The adapter is built only after the row list is complete.
        setupAdapter();
    }

    private void initView() {
        View backIv = findViewById(R.id.back_iv);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new XLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        backIv.setOnClickListener(this);
        // recyclerView must be assigned before this call, because setupAdapter attaches the
        // adapter to it.
        loadDetails();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_iv) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is kept on, and the layout is inflated before initView looks up its views.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_wifi_detail);
        initView();
    }

    public void forgetNetwork(AccessPoint wifiItem) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Each guard returns without any feedback. A missing WifiConfiguration also ends the call
        // quietly.
        if (wifiManager == null){
            return;
        }
        if (detailItems == null || detailItems.isEmpty()) {
            return;
        }
        if (wifiItem == null) {
            return;
        }
        WifiConfiguration config = wifiItem.wifiConfiguration;
        if (config == null) {
            return;
        }
        // The network is removed by the networkId of its stored configuration, and the boolean
        // result chooses between the two paths below.
        boolean removeResult = wifiManager.removeNetwork(config.networkId);
        String toastText = "该网络是通过系统设置的，请到系统内删除网络！";
        if (removeResult) {
            // The delete entry is always the last row
            detailItems.remove(detailItems.size() - 1);
            // This hands the trimmed list back to the existing adapter.
            setupAdapter();
            toastText = "删除网络成功";
        }

        if (removeResult) {
            ToastUtils.showFormatted(toastText, 1);
        } else {
            // On failure the code tries the Wi-Fi settings screen first, then the
            // "android.net.wifi.PICK_WIFI_NETWORK" action, then general settings. A toast is shown
            // only if all three startActivity calls throw, for example because no activity handles
            // the action.
            try {
                Intent settingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(settingsIntent);
            } catch (Exception e) {
                try {
                    Intent settingsIntent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(settingsIntent);
                } catch (Exception e2) {
                    try {
                        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(settingsIntent);
                    } catch (Exception e3) {
                        ToastUtils.showShort("该网络是通过系统设置的，请到系统内删除网络！");
                    }
                }
            }
        }
    }
}
