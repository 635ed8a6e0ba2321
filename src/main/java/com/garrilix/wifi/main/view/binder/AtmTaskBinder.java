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
import com.garrilix.wifi.bean.ATMTaskInfo;
import com.garrilix.wifi.main.activity.DayAtmActivity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The daily withdraw entry of the home list; a tap opens the daily ATM page.
 */
public class AtmTaskBinder extends ItemViewBinder<ATMTaskInfo, AtmTaskBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.home_item_entry, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ATMTaskInfo item) {
        holder.iconIv.setImageResource(R.mipmap.baiyuan_redpacket1_pic);
        holder.titleTv.setText("每日提现");
        holder.contentTv.setText("完成任务，每天都能提现");
        holder.btnTv.setText("去提现");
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
            context.startActivity(new Intent(context, DayAtmActivity.class));
        }
    }
}
