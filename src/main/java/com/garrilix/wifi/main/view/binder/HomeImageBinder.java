package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.main.activity.InnerSplashActivity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The red-packet draw entry of the home and "me" lists; a tap opens the draw (inner splash
 * position 3).
 */
public class HomeImageBinder extends ItemViewBinder<HomeImageTask, HomeImageBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.home_item_entry, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeImageTask item) {
        holder.iconIv.setImageResource(R.mipmap.luck_red_hb_default);
        holder.titleTv.setText("抽红包");
        holder.contentTv.setText("天天抽红包，好运领不停");
        holder.btnTv.setText("去抽取");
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
            Intent intent = new Intent(context, InnerSplashActivity.class);
            intent.putExtra(InnerSplashActivity.positionExtraKey, 3);
            context.startActivity(intent);
        }
    }
}
