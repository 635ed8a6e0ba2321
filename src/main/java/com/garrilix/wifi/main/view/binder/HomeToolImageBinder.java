/*
 * Binds the single Wi-Fi safety-check card in the home list: every bind fills the same picture and
 * texts, whatever the item holds, and a tap anywhere on the card runs the Runnable given to the
 * constructor.
 */
package com.garrilix.wifi.main.view.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeToolImageTask;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The Wi-Fi tools entry of the home list; what a tap does is up to the page (the listener).
 */
public class HomeToolImageBinder extends ItemViewBinder<HomeToolImageTask, HomeToolImageBinder.ViewHolder> {

    /**
     * May be null; the click handler checks it on each tap, so a binder built without a listener
     * shows a card that does nothing when tapped.
     */
    private final Runnable listener;

    public HomeToolImageBinder(Runnable listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.home_item_image, parent, false));
        // Set once per holder here rather than on each bind, because the action doesn't depend on
        // the bound item.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.run();
            }
        });
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeToolImageTask item) {
        // The item is not read; none of its fields affect the card.
        holder.imageIv.setImageResource(R.mipmap.pop_pic_yhwl);
        holder.titleTv.setText("WiFi安全检测");
        holder.contentTv.setText("检测网络环境，防止蹭网");
        holder.btnTv.setText("立即检测");
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageIv;
        private final TextView titleTv;
        private final TextView contentTv;
        private final TextView btnTv;

        ViewHolder(View itemView) {
            super(itemView);
            imageIv = itemView.findViewById(R.id.imageIv);
            titleTv = itemView.findViewById(R.id.titleTv);
            contentTv = itemView.findViewById(R.id.contentTv);
            btnTv = itemView.findViewById(R.id.btnTv);
        }
    }
}
