/*
 * Reads the JSON device list from the intent, shows its count in the header, and fills a
 * RecyclerView with one row per device using the scan page's item layout. A missing or empty
 * extra, or JSON that parses to null, gives an empty list and a count of 0. Malformed JSON makes
 * Gson throw here. The list is built once and not refreshed.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.ViewHolder;

/**
 * Lists the devices that the anti-freeloading scan found on the current Wi-Fi, handed over as JSON
 * under "DeviceInfos": name, IP and, where known, MAC.
 */
public class WifiConnDeviceActivity extends BaseActivity2 {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_conn_device);
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());

        List<DeviceInfo> devices = null;
        String json = getIntent().getStringExtra("DeviceInfos");
        if (!TextUtils.isEmpty(json)) {
            // The TypeToken keeps the generic element type, so Gson builds DeviceInfo objects
            // rather than plain maps.
            devices = new Gson().fromJson(json, new TypeToken<List<DeviceInfo>>() {
            }.getType());
        }
        if (devices == null) {
            devices = new ArrayList<>();
        }
        TextView countTv = findViewById(R.id.connDeviceTv);
        // The count is the string resource's format argument, and the result goes through
        // Html.fromHtml, so any markup in the resource is shown as styling.
        countTv.setText(Html.fromHtml(getString(R.string.wifi_conn_device, devices.size())));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BaseListAdapter<DeviceInfo>(this, R.layout.item_wifi_scan, devices) {
            // position is zero-based, so an unnamed device in the third row shows "在线设备3". A
            // device named "未知设备" is renumbered the same way.
            @Override
            public void convert(ViewHolder holder, DeviceInfo item, int position) {
                // Unnamed devices are numbered as on the scan page.
                holder.setText(R.id.nameTv, TextUtils.isEmpty(item.mDeviceName) || "未知设备".equals(item.mDeviceName)
                        ? "在线设备" + (position + 1) : item.mDeviceName);
                // The MAC is appended after two spaces only when it is known; otherwise the row
                // shows the IP alone.
                holder.setText(R.id.wifiNameTv, TextUtils.isEmpty(item.mMac) ? item.mIp : item.mIp + "  " + item.mMac);
            }
        });
    }
}
