/*
 * A MultiType binder. onCreateViewHolder builds a full-width BannerAdView in code instead of
 * inflating a layout. onBindViewHolder gives the view its item and sets a click that starts
 * WebViewActivity with the item's URL, title, view time and claimed flag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.web.WebViewActivity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * List row of a page's H5 ad task (a BannerAdView); a tap opens the task's page, as the pages'
 * own banners do.
 */
public class BannerAdViewBinder extends ItemViewBinder<BannerAdInfo, BannerAdViewBinder.BannerViewHolder> {

    @NonNull
    @Override
    protected BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        BannerAdView bannerAdView = new BannerAdView(parent.getContext(), null);
        // The RecyclerView adds this view itself, so it needs RecyclerView.LayoutParams: full
        // width, with its height taken from its content.
        bannerAdView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BannerViewHolder(bannerAdView);
    }

    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder holder, @NonNull final BannerAdInfo item) {
        holder.bannerAdView.setBannerAdInfo(item);
        // Setting the listener on each bind replaces the one from the view's earlier item, so a
        // recycled row opens the page of the item it shows now.
        holder.bannerAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", item.getUrl());
                bundle.putString("Title", item.getTitle());
                // Every row sends the task kind "H5AD" and the position
                // GoldEvent.POSITION_WITH_DRAW, whatever the item is.
                bundle.putString("Task", "H5AD");
                bundle.putInt("ViewTime", item.getViewTime());
                bundle.putBoolean("HasGot", item.isHasGot());
                bundle.putInt("position", GoldEvent.POSITION_WITH_DRAW);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Keeping the view under its own type lets onBindViewHolder call setBannerAdInfo without a
         * cast.
         */
        private final BannerAdView bannerAdView;

        BannerViewHolder(@NonNull BannerAdView itemView) {
            super(itemView);
            bannerAdView = itemView;
        }
    }
}
