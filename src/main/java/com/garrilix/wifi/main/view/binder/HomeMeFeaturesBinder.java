/*
 * Binds a row of the "me" page's feature list using the entry layout, with its icon and button
 * hidden. Binding stores the item on the holder and fills the title, the side text and the
 * divider. The click handler is attached once per holder and reads the stored item when it is
 * tapped. It either dispatches a virtual link by its task name or opens a link in the web view.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.utils.DispatchUtils;
import com.garrilix.wifi.web.WebViewActivity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One entry of the "me" page (user agreement, privacy, about ...): its text with the notice or
 * version beside it. A virtual link is dispatched by its task name, any other link (the H5 link
 * first) opens in the web view.
 */
public class HomeMeFeaturesBinder extends ItemViewBinder<HomeMeFeatures.DataBean.ListBean, HomeMeFeaturesBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.home_item_entry, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeMeFeatures.DataBean.ListBean item) {
        // The item is kept so that the single click listener acts on whichever row this holder
        // shows now.
        holder.item = item;
        holder.titleTv.setText(item.getText());
        // A notice takes priority; the version is shown only when the notice is empty. For
        // example, an empty notice with version "1.0" shows "1.0".
        holder.contentTv.setText(TextUtils.isEmpty(item.getNotice()) ? item.getVersion() : item.getNotice());
        holder.dividerView.setVisibility(item.isHideDivider() ? View.GONE : View.VISIBLE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleTv;
        private final TextView contentTv;
        private final View dividerView;
        private HomeMeFeatures.DataBean.ListBean item;

        ViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.titleTv);
            contentTv = itemView.findViewById(R.id.contentTv);
            dividerView = itemView.findViewById(R.id.dividerView);
            // The icon and button are hidden once here; binding never shows them.
            itemView.findViewById(R.id.iconIv).setVisibility(View.GONE);
            itemView.findViewById(R.id.btnTv).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Before the first bind there is no item, so a tap does nothing.
            if (item == null) {
                return;
            }
            Context context = v.getContext();
            // Only the plain link is checked for being virtual; the H5 link is never dispatched
            // this way.
            if (DispatchUtils.isVirtual(item.getUrl())) {
                DispatchActivity.start(context, DispatchUtils.getTaskName(item.getUrl()), "");
                return;
            }
            // The H5 link is preferred. The plain link is used only when the H5 link is empty.
            String link = TextUtils.isEmpty(item.getH5Url()) ? item.getUrl() : item.getH5Url();
            // When both links are empty, the tap opens nothing.
            if (TextUtils.isEmpty(link)) {
                return;
            }
            Intent intent = new Intent(context, WebViewActivity.class);
            Bundle bundle = new Bundle();
            // The web view gets the link and the row's text as its title under the keys "Url" and
            // "Title".
            bundle.putString("Url", link);
            bundle.putString("Title", item.getText());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
