/*
 * Binds a picture row from the image layout, with the title, text and button text taken from the
 * item's data. Binding stores that data on the holder. The click listener, attached once per
 * holder, reads it to open the data's link in the web view. Rows without data are cleared, so a
 * recycled holder shows nothing left over from its last row.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeSingleImageTask;
import com.garrilix.wifi.web.WebViewActivity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One picture with its title, text and button; a tap opens the row's link in the web view.
 */
public class HomeSingleImageBinder extends ItemViewBinder<HomeSingleImageTask, HomeSingleImageBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.home_item_image, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeSingleImageTask item) {
        HomeSingleImageTask.DataBean data = item.getData();
        // The data is stored even when null, so a tap on an empty row is ignored.
        holder.data = data;
        if (data == null) {
            // Glide gets an empty request for this view, so the previous row's image is no longer
            // shown there.
            Glide.with(holder.itemView.getContext()).load((String) null).into(holder.imageIv);
            holder.titleTv.setText(null);
            holder.contentTv.setText(null);
            holder.btnTv.setText(null);
            // With no data there is no button text, so the button is hidden.
            holder.btnTv.setVisibility(View.GONE);
            return;
        }
        Glide.with(holder.itemView.getContext()).load(data.getSrc()).into(holder.imageIv);
        holder.titleTv.setText(data.getTitle());
        holder.contentTv.setText(data.getContent());
        holder.btnTv.setText(data.getBtnContent());
        // The button is shown only when it has text.
        holder.btnTv.setVisibility(TextUtils.isEmpty(data.getBtnContent()) ? View.GONE : View.VISIBLE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageIv;
        private final TextView titleTv;
        private final TextView contentTv;
        private final TextView btnTv;
        private HomeSingleImageTask.DataBean data;

        ViewHolder(View itemView) {
            super(itemView);
            imageIv = itemView.findViewById(R.id.imageIv);
            titleTv = itemView.findViewById(R.id.titleTv);
            contentTv = itemView.findViewById(R.id.contentTv);
            btnTv = itemView.findViewById(R.id.btnTv);
            // This is attached once; onClick reads whatever data the latest bind stored.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without data or a link, the tap opens nothing.
            if (data == null || TextUtils.isEmpty(data.getUrl())) {
                return;
            }
            Context context = v.getContext();
            Intent intent = new Intent(context, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Url", data.getUrl());
            // The title goes along as the web view's title, next to the link under "Url".
            bundle.putString("Title", data.getTitle());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
