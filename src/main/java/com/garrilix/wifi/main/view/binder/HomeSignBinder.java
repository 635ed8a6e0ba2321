/*
 * Builds the weekly sign-in row from a list layout. On each bind it rebuilds one text cell per day
 * in the list and finds the day flagged as today. It then sets the button's text and enabled state
 * from whether today is signed. A tap passes today's bean to the callback only while today is
 * still unsigned.
 */
package com.garrilix.wifi.main.view.binder;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeSignTask;

import me.drakeet.multitype.ItemViewBinder;
import unnamed.HomeSignCallback;

/**
 * The sign-in row: one cell per day of the week with its status, and a button that signs today in
 * through the callback. Only today's cell, while unsigned, can be signed.
 */
public class HomeSignBinder extends ItemViewBinder<HomeSignTask, HomeSignBinder.ViewHolder> {

    /**
     * This may be null; the tap handler then does nothing.
     */
    private final HomeSignCallback callback;

    public HomeSignBinder(HomeSignCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.home_item_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeSignTask task) {
        holder.titleTv.setText(task.getSign_title());
        holder.contentTv.setText(task.getSign_hot());
        // A recycled holder still holds the previous row's cells, so they are cleared before the
        // new cells are added.
        holder.listLay.removeAllViews();
        HomeMainSignBean today = null;
        if (task.getList() != null) {
            for (HomeMainSignBean sign : task.getList()) {
                TextView dayTv = new TextView(holder.itemView.getContext());
                dayTv.setGravity(Gravity.CENTER);
                // Day 3 gives "第3天" on the first line and the bean's status on the second.
                dayTv.setText("第" + sign.getDay() + "天\n" + sign.getStatus());
                // Signed days are drawn grey and all others in the accent red.
                dayTv.setTextColor(sign.getIs_signed() == 1 ? Color.GRAY : Color.parseColor("#f66051"));
                // A width of 0 with weight 1 splits the row equally; seven days each get a
                // seventh.
                holder.listLay.addView(dayTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                // If more than one bean is flagged as today, the last one wins.
                if (sign.isIs_today()) {
                    today = sign;
                }
            }
        }
        // This final copy is what the lambda below captures.
        final HomeMainSignBean todaySign = today;
        // Signing is possible only when a today cell exists and its is_signed is not 1; a missing
        // or null list means no today.
        boolean canSign = todaySign != null && todaySign.getIs_signed() != 1;
        holder.btnTv.setText(canSign ? "立即签到" : "今日已签到");
        holder.btnTv.setEnabled(canSign);
        // The listener is replaced on every bind so that it always refers to this row's today.
        holder.btnTv.setOnClickListener(v -> {
            // The tap reads is_signed from the bean again instead of reusing canSign from bind
            // time.
            if (callback != null && todaySign != null && todaySign.getIs_signed() != 1) {
                callback.onSignResult(todaySign);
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
            btnTv = itemView.findViewById(R.id.btnTv);
        }
    }
}
