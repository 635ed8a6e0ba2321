package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.v.sample.WiFiListActivity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The Wi-Fi row of the home lists: the network the phone is connected to, read on every bind; a
 * tap opens the Wi-Fi list.
 */
public class HomeWifiBinder extends ItemViewBinder<HomeWifi, HomeWifiBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.home_item_entry, parent, false));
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

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconIv;
        private final TextView titleTv;
        private final TextView contentTv;
        private final TextView btnTv;

        ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.iconIv);
            titleTv = itemView.findViewById(R.id.titleTv);
            contentTv = itemView.findViewById(R.id.contentTv);
            btnTv = itemView.findViewById(R.id.btnTv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            context.startActivity(new Intent(context, WiFiListActivity.class));
        }
    }
}
