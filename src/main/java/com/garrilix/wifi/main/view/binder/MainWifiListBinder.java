/*
 * Renders one card listing scanned access points. Each bind clears the card's inner list, inflates
 * one text row per AccessPoint with secured ones labelled, and wires every row and the refresh
 * button to the AccessPointListener, which may be null.
 */
package com.garrilix.wifi.main.view.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.MainWiFiListItem;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import unnamed.AccessPointListener;

/**
 * The nearby Wi-Fi row of the home list: one line per access point the page scanned. A tap on a
 * network reports it with its index (onAccessPointFound); the button reports the row's scan state
 * (onScanStatus), which the page answers, e.g. by asking for location access.
 */
public class MainWifiListBinder extends ItemViewBinder<MainWiFiListItem, MainWifiListBinder.ViewHolder> {

    private final AccessPointListener listener;

    public MainWifiListBinder(AccessPointListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.home_item_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MainWiFiListItem item) {
        List<AccessPoint> wifiList = item.getWifiList();
        holder.titleTv.setText("附近WiFi");
        // Holders are reused, so old rows are removed first; without this, the rows from earlier
        // binds would pile up above the new ones.
        holder.listLay.removeAllViews();
        if (wifiList == null || wifiList.isEmpty()) {
            holder.contentTv.setText("暂未发现可用WiFi");
        } else {
            holder.contentTv.setText("发现" + wifiList.size() + "个WiFi");
            for (int i = 0; i < wifiList.size(); i++) {
                final AccessPoint point = wifiList.get(i);
                // Final copies of the point and its position for the click lambda; index is the
                // position in wifiList, so the third network reports 2.
                final int index = i;
                TextView pointTv = (TextView) LayoutInflater.from(holder.itemView.getContext())
                        .inflate(R.layout.home_item_title, holder.listLay, false);
                // For example, a secured network with ssid "Home" shows "Home  (加密)".
                pointTv.setText(point.ssid + (point.isSecured ? "  (加密)" : ""));
                pointTv.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAccessPointFound(point, index);
                    }
                });
                holder.listLay.addView(pointTv);
            }
        }
        holder.btnTv.setText("刷新WiFi列表");
        // Set on every bind rather than once in the holder, because it reports the currently bound
        // item's getOpenPreStatus.
        holder.btnTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onScanStatus(item.getOpenPreStatus());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleTv;
        private final TextView contentTv;
        private final LinearLayout listLay;
        private final TextView btnTv;

        ViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.titleTv);
            contentTv = itemView.findViewById(R.id.contentTv);
            listLay = itemView.findViewById(R.id.listLay);
            // Forced vertical in code so the rows stack whatever orientation the layout declares.
            listLay.setOrientation(LinearLayout.VERTICAL);
            btnTv = itemView.findViewById(R.id.btnTv);
        }
    }
}
