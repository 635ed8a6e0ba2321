/*
 * Shows the video-reward entry and gates its tap on a cooldown. onBindViewHolder copies
 * remain_time into the holder, treating missing data as 0, and the holder's click handler reads
 * that copy: above 0 it only shows a toast, otherwise it starts a reward video through
 * RewardVideoPresenter.
 */
package com.garrilix.wifi.main.view.binder;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.utils.ToastUtils;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;
import unnamed.RewardVideoPresenter;

/**
 * The "watch a video for gold" row. While remain_time (seconds, counted down by the page) is above
 * 0 the row shows the wait; after that a tap plays a reward video whose reward is the home gold
 * dialog.
 */
public class VideoTaskBinder extends ItemViewBinder<VideoTaskInfo, VideoTaskBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.home_item_entry, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideoTaskInfo item) {
        int remainTime = item.getData() == null ? 0 : item.getData().getRemain_time();
        // A snapshot: the tap tests the value from the last bind, so the page must rebind the row
        // for its countdown to reach the click handler.
        holder.remainTime = remainTime;
        holder.iconIv.setImageResource(R.mipmap.wifi_icon_video);
        holder.titleTv.setText("看视频领金币");
        if (remainTime > 0) {
            // Minutes and seconds from the seconds count: 125 gives 125/60 = 2 and 125%60 = 5, so
            // "02:05后可再次领取"; 6000 or more gives three-digit minutes.
            holder.contentTv.setText(String.format(Locale.CHINA, "%02d:%02d后可再次领取", remainTime / 60, remainTime % 60));
            holder.btnTv.setText("冷却中");
        } else {
            holder.contentTv.setText("看完视频即可领取金币");
            holder.btnTv.setText("去观看");
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconIv;
        private final TextView titleTv;
        private final TextView contentTv;
        private final TextView btnTv;
        private int remainTime;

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
            if (remainTime > 0) {
                ToastUtils.showShort("视频冷却中，请稍后再来");
                return;
            }
            Context context = v.getContext();
            // The presenter is only obtained from an Activity context; from any other context the
            // tap does nothing.
            if (context instanceof Activity) {
                RewardVideoPresenter presenter = RewardVideoPresenter.getInstance((Activity) context);
                // The home position with empty extra strings and no reward callback are set before
                // showRewardVideo, so they apply to this play.
                presenter.setPosition(GoldEvent.POSITION_HOME, "", "");
                presenter.setRewardCallback(null);
                presenter.showRewardVideo(3000, (Activity) context, false);
            }
        }
    }
}
