/*
 * Binds the banner row by reusing the image-row layout with only its picture shown. The three text
 * views are hidden once when the holder is created. Binding sets one fixed image whatever the item
 * holds, so recycled holders always look the same.
 */
package com.garrilix.wifi.main.view.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeBannerInfo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The banner of the "me" page; the row carries no data, so it shows the page's own banner image.
 */
public class HomeBannerBinder extends ItemViewBinder<HomeBannerInfo, HomeBannerBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.home_item_image, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeBannerInfo item) {
        // The item is not read; every banner shows this one resource.
        holder.imageIv.setImageResource(R.mipmap.baiyuan_yellowbg);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageIv;

        ViewHolder(View itemView) {
            super(itemView);
            imageIv = itemView.findViewById(R.id.imageIv);
            // These are hidden only here, and binding never shows them again, so they stay hidden
            // across reuse.
            itemView.findViewById(R.id.titleTv).setVisibility(View.GONE);
            itemView.findViewById(R.id.contentTv).setVisibility(View.GONE);
            itemView.findViewById(R.id.btnTv).setVisibility(View.GONE);
        }
    }
}
