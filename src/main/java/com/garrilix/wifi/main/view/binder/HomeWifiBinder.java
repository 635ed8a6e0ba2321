package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.v.sample.WiFiListActivity;

/**
 * The Wi-Fi row of the home lists: the network the phone is connected to, read on every bind; a
 * tap opens the Wi-Fi list.
 */
public class HomeWifiBinder extends EntryBinder<HomeWifi> {

    public HomeWifiBinder() {
        super(0, null, null, null);
    }

    @Override
    protected Intent target(Context context) {
        return new Intent(context, WiFiListActivity.class);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeWifi item) {
        Context context = holder.itemView.getContext();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // The system reports "<unknown ssid>" (or nothing) while no network is connected.
        String ssid = info == null ? null : info.getSSID();
        boolean connected = info != null && info.getNetworkId() != -1 && !TextUtils.isEmpty(ssid)
                && !WifiManager.UNKNOWN_SSID.equals(ssid);
        holder.iconIv.setImageResource(connected ? R.mipmap.market_icon_wifi : R.mipmap.market_wifi_unconn);
        holder.titleTv.setText(connected ? ssid.replace("\"", "") : "未连接WiFi");
        holder.contentTv.setText(connected ? "WiFi已连接" : "连接WiFi，上网更省流量");
        holder.btnTv.setText(connected ? "查看" : "去连接");
    }
}
