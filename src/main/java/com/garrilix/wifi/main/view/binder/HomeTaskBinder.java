/*
 * Binds one row of a task list in the entry layout. Binding loads the icon with Glide and builds
 * the text from the content plus a reward. The button shows either the remaining wait as minutes
 * and seconds or the button text. The task is stored on the holder, whose single click handler
 * acts on it: a waiting task only gets a toast. Otherwise the callback hears the task id before
 * the task is started by link type. The position given to the constructor goes along to the reward
 * video and to DispatchActivity.
 */
package com.garrilix.wifi.main.view.binder;

import android.app.Activity;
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
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.utils.DispatchUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.web.WebViewActivity;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;
import unnamed.ResultCallback5;
import unnamed.RewardVideoPresenter;

/**
 * One task of a home task list: icon, title, text, reward and button. While its countdown
 * (seconds, counted down by the page) is above 0 the task waits. A tap first hands the task id to
 * the callback, then runs the task: the "rewardVideo" task plays a reward video whose reward is
 * the home gold dialog, other virtual tasks go through DispatchActivity, and a plain link opens in
 * the web view.
 */
public class HomeTaskBinder extends ItemViewBinder<HomeTask.DataBean.ListBean, HomeTaskBinder.ViewHolder> {

    /**
     * This may be null; taps then skip the notification.
     */
    private final ResultCallback5 callback;
    private final int position;

    /**
     * position is the GoldEvent position of the page (home or "me"); callback may be null.
     */
    public HomeTaskBinder(ResultCallback5 callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.home_item_entry, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeTask.DataBean.ListBean task) {
        holder.task = task;
        Glide.with(holder.itemView.getContext()).load(task.getIcon()).into(holder.iconIv);
        holder.titleTv.setText(task.getTitle());
        // With no reward text, the gold count is used: a rewardGold of 50 gives "+50金币".
        String reward = TextUtils.isEmpty(task.getRewardContent()) ? "+" + task.getRewardGold() + "金币" : task.getRewardContent();
        // A content of "看视频" with that reward gives "看视频  +50金币"; an empty content shows only the
        // reward.
        holder.contentTv.setText(TextUtils.isEmpty(task.getContent()) ? reward : task.getContent() + "  " + reward);
        if (task.getCountdown() > 0) {
            // A countdown of 125 gives 125/60=2 and 125%60=5, so "02:05".
            holder.btnTv.setText(String.format(Locale.CHINA, "%02d:%02d", task.getCountdown() / 60, task.getCountdown() % 60));
        } else {
            // With no button text, the default "去完成" is shown.
            holder.btnTv.setText(TextUtils.isEmpty(task.getBtnContent()) ? "去完成" : task.getBtnContent());
        }
        holder.dividerView.setVisibility(task.isHideDivider() ? View.GONE : View.VISIBLE);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconIv;
        private final TextView titleTv;
        private final TextView contentTv;
        private final TextView btnTv;
        private final View dividerView;
        /**
         * The task is set on each bind, so the tap acts on the row shown now.
         */
        private HomeTask.DataBean.ListBean task;

        ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.iconIv);
            titleTv = itemView.findViewById(R.id.titleTv);
            contentTv = itemView.findViewById(R.id.contentTv);
            btnTv = itemView.findViewById(R.id.btnTv);
            dividerView = itemView.findViewById(R.id.dividerView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (task == null) {
                return;
            }
            // A waiting task does not reach the callback or open anything.
            if (task.getCountdown() > 0) {
                ToastUtils.showShort("任务冷却中，请稍后再来");
                return;
            }
            if (callback != null) {
                // The callback fires before the task is run, and for any link, even an empty one
                // that opens nothing.
                callback.onResult(task.getTask_id());
            }
            Context context = v.getContext();
            String url = task.getUrl();
            if (DispatchUtils.isVirtual(url)) {
                String taskName = DispatchUtils.getTaskName(url);
                // The reward video needs an Activity; with any other context the task goes to
                // DispatchActivity like other virtual tasks.
                if ("rewardVideo".equals(taskName) && context instanceof Activity) {
                    RewardVideoPresenter presenter = RewardVideoPresenter.getInstance((Activity) context);
                    // The presenter is told the page position and the task id, and its reward
                    // callback is cleared for this play.
                    presenter.setPosition(position, task.getTask_id(), "");
                    presenter.setRewardCallback(null);
                    presenter.showRewardVideo(3000, (Activity) context, false);
                } else {
                    DispatchActivity.startWithPosition(context, taskName, task.getTask_id(), position);
                }
            } else if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", url);
                bundle.putString("Title", task.getTitle());
                // The task id goes along under "Task", next to the link and title.
                bundle.putString("Task", task.getTask_id());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }
}
