/*
 * Binds the top header item of the home feed, a HomeMainUserInfo, into a multitype RecyclerView
 * list. It shows the step count and gold balance, requests an ad when logged in, fills up to three
 * floating task bubbles and stores a digit string from the sign data in Hawk. The nested holder
 * finds its views once and routes every click through one onClick switch to activity launches,
 * EventBus events or the HomePageCallback handed to the binder. State moves one way:
 * onBindViewHolder copies the callback, user info, sign task, task beans and enabled flags onto
 * the holder, and onClick reads them later, so a click before the first bind finds null tasks and
 * returns. The holder also keeps the red-packet countdown's remaining time across window detach
 * and reattach.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GetTaskListEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HelpEvent;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.YunDongEvent;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.DispatchUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.MoneyUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.TimeUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.TuiAAdView;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import unnamed.ActivityRef;
import unnamed.DelayedTask;
import unnamed.HomePageCallback;
import unnamed.RewardCallback;
import unnamed.AdCodeUtils;
import unnamed.ThreadUtils;

public class MainFlowTopItemViewBinder extends ItemViewBinder<HomeMainUserInfo, MainFlowTopItemViewBinder.MainFlowTopItemViewHolder> {

    /**
     * Log tag shared by the binder and its holder, including the holder's countdown listeners.
     */
    private static String TAG = "MainFlowTopItemViewBinder";

    /**
     * Kept from construction and copied onto each holder on every bind; it may be null, so every
     * use in onClick checks it first.
     */
    private HomePageCallback callback;


    /**
     * Only the callback is kept; the other arguments are not stored, and holders receive the
     * callback later in onBindViewHolder.
     */
    public MainFlowTopItemViewBinder(Context context, HomePageCallback callback, ActivityRef ActivityRef) {
        this.callback = callback;

    }

    /**
     * 清除动画
     */
    private void clearViewAnimation(View v) {
        // Null guard so callers can pass a view that the layout may not contain.
        if (v == null) {
            return;
        }
        v.clearAnimation();
    }

    /**
     * 浮动动画
     */
    private void startFloatAnimation(MainFlowTopItemViewHolder holder, View v) {
        // Both checks are needed, because the animation instance lives on the holder and is
        // started on the given view.
        if (v == null || holder == null) {
            return;
        }

        //浮动动画
        clearViewAnimation(v);
        // The animation is built lazily once per holder, and every bubble of that holder starts
        // this same instance. It moves the view 0 to 15 pixels down on the Y axis in 500 ms, then
        // reverses forever, so one full down-and-back cycle takes 1000 ms.
        if (holder.floatAnimation == null) {
            holder.floatAnimation = new TranslateAnimation(0, 0, 0, 15);
            holder.floatAnimation.setDuration(500);
            holder.floatAnimation.setRepeatMode(Animation.REVERSE);
            holder.floatAnimation.setRepeatCount(Animation.INFINITE);
        }
        v.startAnimation(holder.floatAnimation);
    }

    /**
     * The item is inflated with attachToRoot false because RecyclerView adds the item view to its
     * parent itself.
     */
    @NonNull
    @Override
    protected MainFlowTopItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        LogUtils.logError(TAG, "onCreateViewHolder  ");
        return new MainFlowTopItemViewHolder(inflater.inflate(R.layout.home_main_step_top_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull MainFlowTopItemViewHolder holder, @NonNull HomeMainUserInfo userInfo) {

        LogUtils.logError(TAG, "onBindViewHolder  ");

        //用户数据
        HomeMainUserDataBean data = userInfo.getData();
        // Without data the method returns before touching any view, so the holder keeps everything
        // from its previous bind, the step count included.
        if (data == null) {
            return;
        }

        //步数
        holder.stepCountText.setText(Html.fromHtml(holder.itemView.getContext().getString(R.string.home_step_count, userInfo.getStepSum())));

        //金币数信息
        holder.callback = callback;
        // These holder fields are what onClick reads later; signTask is passed unchanged to
        // onSignClick, even when it is null.
        holder.userInfo = userInfo;
        holder.signTask = userInfo.getHomeSignTask();

        // Logged at error level through LogUtils, whatever the outcome of the comparison below.
        LogUtils.logError(TAG, "holder.mCoinCount = " + holder.coinCount + " data.getGold() = " + data.getGold());
        // The text is only rewritten when the gold changes. coinCount starts at Integer.MIN_VALUE,
        // so a fresh holder always writes it.
        if (holder.coinCount != data.getGold()) {
            // Appending "" turns the int into its decimal text, for example 1520 becomes "1520".
            holder.userGoldText.setText(data.getGold() + "");
        }
        // Stored after the comparison, so the next bind with the same gold, say 1520 again, skips
        // setText.
        holder.coinCount = data.getGold();


        // When logged in, the ad slot is requested at once and again 3000 ms later. The delayed
        // task only checks adView for null, so it loads into whatever item this holder shows at
        // that moment, even if the holder has been rebound.
        if (AppStateUtils.isLoggedIn()) {
            holder.adView.loadAd(AdCodeUtils.adSlotIdB + "");
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (holder.adView != null) {
                        holder.adView.loadAd(AdCodeUtils.adSlotIdB + "");
                    }
                }
            }, 3000);
        }


        //隐藏工具小集合
        holder.toolLay.setVisibility(View.GONE);

        // A null or empty list skips both blocks below, so slot visibility, stored tasks, enabled
        // flags and animations from an earlier bind stay as they were.
        List<MainHeaderTaskBean> taskBeanList = userInfo.getTaskBeanList();

        //任务数量
        if (taskBeanList != null && !taskBeanList.isEmpty()) {
            // Inside this guard the size is at least 1. Sizes 1 to 3 show that many slots in the
            // order left-top, left-bottom, right-top; a size above 3 matches no branch and leaves
            // all three visibilities unchanged here.
            int size = taskBeanList.size();

            if (size == 0) {
                holder.leftTopLay.setVisibility(View.GONE);
                holder.leftBottomLay.setVisibility(View.GONE);
                holder.rightTopLay.setVisibility(View.GONE);
            } else if (size == 1) {
                holder.leftTopLay.setVisibility(View.VISIBLE);
                holder.leftBottomLay.setVisibility(View.GONE);
                holder.rightTopLay.setVisibility(View.GONE);
            } else if (size == 2) {
                holder.leftTopLay.setVisibility(View.VISIBLE);
                holder.leftBottomLay.setVisibility(View.VISIBLE);
                holder.rightTopLay.setVisibility(View.GONE);
            } else if (size == 3) {
                holder.leftTopLay.setVisibility(View.VISIBLE);
                holder.leftBottomLay.setVisibility(View.VISIBLE);
                holder.rightTopLay.setVisibility(View.VISIBLE);
            }
        }

        //更新动画
        if (taskBeanList != null && !taskBeanList.isEmpty()) {
            // Index 0 fills the left-top slot, 1 the left-bottom slot and 2 the right-top slot;
            // items past index 2 match no case and are ignored. Each filled slot is made visible
            // again and restarted on the shared float animation.
            for (int i = 0; i < taskBeanList.size(); i++) {
                MainHeaderTaskBean task = taskBeanList.get(i);
                switch (i) {
                    case 0:
                        holder.leftTopTask = task;
                        // A times value above 1 disables the slot and shows times * 1000 formatted
                        // as a duration, so times 90 passes 90000 to formatDuration. A times value
                        // of 0 or 1 enables the slot and shows the task name. A disabled slot
                        // answers clicks with a cooldown toast.
                        if (task.getTimes() > 1) {
                            holder.leftTopEnabled = false;
                            holder.leftTopName.setText(TimeUtils.formatDuration(task.getTimes() * 1000));
                        } else {
                            holder.leftTopEnabled = true;
                            holder.leftTopName.setText(task.getName());
                        }
                        holder.leftTopLay.setVisibility(View.VISIBLE);
                        startFloatAnimation(holder, holder.leftTopLay);
                        break;
                    case 1:
                        holder.leftBottomTask = task;
                        // Same rule as the left-top slot: a value above 1 disables the slot and
                        // shows the formatted time instead of the name.
                        if (task.getTimes() > 1) {
                            holder.leftBottomEnabled = false;
                            holder.leftBottomName.setText(TimeUtils.formatDuration(task.getTimes() * 1000));
                        } else {
                            holder.leftBottomEnabled = true;
                            holder.leftBottomName.setText(task.getName());
                        }
                        holder.leftBottomLay.setVisibility(View.VISIBLE);
                        startFloatAnimation(holder, holder.leftBottomLay);
                        break;
                    case 2:
                        holder.rightTopTask = task;
                        // Same rule again for the right-top slot.
                        if (task.getTimes() > 1) {
                            holder.rightTopEnabled = false;
                            holder.rightTopName.setText(TimeUtils.formatDuration(task.getTimes() * 1000));
                        } else {
                            holder.rightTopEnabled = true;
                            holder.rightTopName.setText(task.getName());
                        }
                        holder.rightTopLay.setVisibility(View.VISIBLE);
                        startFloatAnimation(holder, holder.rightTopLay);
                        break;
                }
            }
        }

        //点击领取金币
        if (data.getYundongRedTime() > 1) {
            holder.clickGetGoldEnabled = false;
        } else {
            holder.clickGetGoldEnabled = true;
        }

        //幸运红包
        String signRmb = data.getSign_hot();
        // Hawk is written only when extractDigits returns a non-empty string. A null or empty
        // result leaves the value stored under KEY_SIGN_RMB_COUNT by an earlier bind.
        String rmbCount = NumberUtils.extractDigits(signRmb);
        if (!TextUtils.isEmpty(rmbCount)) {
            Hawk.put("KEY_SIGN_RMB_COUNT", rmbCount);
        }
    }


    /**
     * One holder serves as the click listener for all of its clickable views. It also implements
     * RewardCallback, whose result refreshes the task list, and listens for attach and detach on
     * the countdown view to pause and resume the timer.
     */
    static class MainFlowTopItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RewardCallback, View.OnAttachStateChangeListener {

        /**
         * 浮动动画
         */
        private Animation floatAnimation;
        /**
         * 左上
         */
        private MainHeaderTaskBean leftTopTask;
        /**
         * The left-top slot's container; its visibility is set during bind, and it receives the
         * float animation.
         */
        private RelativeLayout leftTopLay;
        private TextView leftTopName;
        /**
         * Set on each bind from the task's times value; when false, a click only shows the
         * cooldown toast.
         */
        private boolean leftTopEnabled = true;
        /**
         * 右上
         */
        private MainHeaderTaskBean rightTopTask;
        private RelativeLayout rightTopLay;
        private TextView rightTopName;
        /**
         * Same role as leftTopEnabled, for the right-top slot.
         */
        private boolean rightTopEnabled = true;
        /**
         * 左下
         */
        private MainHeaderTaskBean leftBottomTask;
        private RelativeLayout leftBottomLay;
        private TextView leftBottomName;
        /**
         * Same role as leftTopEnabled, for the left-bottom slot.
         */
        private boolean leftBottomEnabled = true;
        /**
         * 手气红包
         */
        private TextView helpText;
        /**
         * In this class only the countdown end listener writes the two luck flags, setting
         * luckEnabled true and luckDisabled false. onClick checks luckDisabled first, then
         * luckEnabled.
         */
        private boolean luckEnabled;
        private boolean luckDisabled;
        private RelativeLayout luckCountDownLay;
        private CountdownView luckCountDownView;
        private TextView luckCountDownTips;
        /**
         * Remaining countdown time in milliseconds, saved on detach and used to restart the timer
         * on attach. It starts at 0, so attach starts nothing until a detach has recorded a
         * positive time.
         */
        private long countDownTime;

        private RelativeLayout countDownLay;

        private TextView withdrawText;
        private TextView userGoldText;
        /**
         * Loaded during bind only when logged in; the delayed retry null-checks it.
         */
        private TuiAAdView adView;

        /**
         * Hidden on every bind.
         */
        private FrameLayout toolLay;
        private LinearLayout wifiSafeLay, phoneJsLay, cleanLay, freeLlLay;
        /**
         * Targets handed to handleTarget when the matching tool tile is clicked; no code in this
         * class assigns them.
         */
        private String wifiSafeUrl, phoneJsUrl, cleanUrl, freeLlUrl;

        /**
         * 点击获取金币
         */
        private TextView clickGetGoldText;
        /**
         * Starts true and is overwritten on every bind that has data, from yundongRedTime.
         */
        private boolean clickGetGoldEnabled = true;
        /**
         * 宝箱,签到,充值
         */
        private ImageView chbImage, qdImage, chargeImage;


        /**
         * The count_down_lay click calls onCashOutClick only when this is above 0, passing it
         * formatted by MoneyUtils.formatAmount.
         */
        public double luckAmount;
        /**
         * Copied from the binder on each bind; null until the first bind.
         */
        public HomePageCallback callback;

        /**
         * 步数
         */
        private TextView stepCountText;


        /**
         * Every view is looked up once here, and all click listeners point at this holder, so
         * onClick tells them apart by view id. Several lookups are held only as locals.
         */
        MainFlowTopItemViewHolder(@NonNull View itemView) {
            super(itemView);

            Context context = itemView.getContext();

            RelativeLayout mainUserInfoLay = (RelativeLayout) itemView.findViewById(R.id.main_user_info_lay);

            leftTopLay = (RelativeLayout) itemView.findViewById(R.id.task_lay_left_top);
            TextView leftTopGoldText = (TextView) itemView.findViewById(R.id.task_gold_left_top);
            leftTopName = (TextView) itemView.findViewById(R.id.task_name_left_top);

            rightTopLay = (RelativeLayout) itemView.findViewById(R.id.task_lay_right_top);
            TextView rightTopGoldText = (TextView) itemView.findViewById(R.id.task_gold_right_top);
            rightTopName = (TextView) itemView.findViewById(R.id.task_name_right_top);

            leftBottomLay = (RelativeLayout) itemView.findViewById(R.id.task_lay_left_bottom);
            TextView leftBottomGoldText = (TextView) itemView.findViewById(R.id.task_gold_left_bottom);
            leftBottomName = (TextView) itemView.findViewById(R.id.task_name_left_bottom);


            //提现帮助
            helpText = (TextView) itemView.findViewById(R.id.helpTv);
            //幸运红包
            luckCountDownLay = (RelativeLayout) itemView.findViewById(R.id.count_down_lay_1);
            luckCountDownView = (CountdownView) itemView.findViewById(R.id.count_down_view_1);
            luckCountDownTips = (TextView) itemView.findViewById(R.id.count_down_tips_1);
            //提现倒计时
            TextView countDownTips = (TextView) itemView.findViewById(R.id.count_down_tips);
            countDownLay = (RelativeLayout) itemView.findViewById(R.id.count_down_lay);

            TextView currentNetUseText = (TextView) itemView.findViewById(R.id.currentNetUseTv);
            RelativeLayout flowLay = (RelativeLayout) itemView.findViewById(R.id.flow_lay);
            TextView llCountText = (TextView) itemView.findViewById(R.id.ll_count);
            LinearLayout currentNetTvLay = (LinearLayout) itemView.findViewById(R.id.currentNetTvLay);
            TextView currentNetText = (TextView) itemView.findViewById(R.id.currentNetTv);
            //提现
            withdrawText = (TextView) itemView.findViewById(R.id.withdrawTv);
            userGoldText = (TextView) itemView.findViewById(R.id.userGoldTv);

            ImageView flowCircleImage = (ImageView) itemView.findViewById(R.id.flowCircleIv);

            //广告预留位
            adView = (TuiAAdView) itemView.findViewById(R.id.ta_ad);
            TextView animGoldText = (TextView) itemView.findViewById(R.id.animGoldTv);
            TextView endHintText = (TextView) itemView.findViewById(R.id.endHintTv);

            ImageView netStatusImage = (ImageView) itemView.findViewById(R.id.netStatusIv);


            toolLay = (FrameLayout) itemView.findViewById(R.id.tool_lay);

            ImageView wifiSafeImage = (ImageView) itemView.findViewById(R.id.wifi_safe_image);
            TextView wifiSafeText = (TextView) itemView.findViewById(R.id.wifi_safe_tv);
            ImageView phoneJsImage = (ImageView) itemView.findViewById(R.id.phone_js_image);
            TextView phoneJsText = (TextView) itemView.findViewById(R.id.phone_js_tv);
            ImageView cleanImage = (ImageView) itemView.findViewById(R.id.clean_image);
            TextView cleanText = (TextView) itemView.findViewById(R.id.clean_tv);
            ImageView freeLlImage = (ImageView) itemView.findViewById(R.id.free_ll_image);
            TextView freeLlText = (TextView) itemView.findViewById(R.id.free_ll_tv);

            wifiSafeLay = (LinearLayout) itemView.findViewById(R.id.wifi_safe_lay);
            phoneJsLay = (LinearLayout) itemView.findViewById(R.id.phone_js_lay);
            cleanLay = (LinearLayout) itemView.findViewById(R.id.clean_lay);
            freeLlLay = (LinearLayout) itemView.findViewById(R.id.free_ll_lay);

            clickGetGoldText = (TextView) itemView.findViewById(R.id.clickGetGoldTv);
            chbImage = (ImageView) itemView.findViewById(R.id.chb_img);
            qdImage = (ImageView) itemView.findViewById(R.id.qd_img);
            chargeImage = (ImageView) itemView.findViewById(R.id.charge_img);

            stepCountText = (TextView) itemView.findViewById(R.id.stepCountTv);

            //点击获取金币
            clickGetGoldText.setOnClickListener(this);
            //宝箱,签到,充值
            chbImage.setOnClickListener(this);
            qdImage.setOnClickListener(this);
            chargeImage.setOnClickListener(this);


            wifiSafeLay.setOnClickListener(this);
            phoneJsLay.setOnClickListener(this);
            cleanLay.setOnClickListener(this);
            freeLlLay.setOnClickListener(this);


            helpText.setOnClickListener(this);
            //点击提现
            withdrawText.setOnClickListener(this);
            //红包
            luckCountDownLay.setOnClickListener(this);
            //提现中
            countDownLay.setOnClickListener(this);
            //更新动画
            leftTopLay.setOnClickListener(this);
            rightTopLay.setOnClickListener(this);
            leftBottomLay.setOnClickListener(this);

            // The attach listener lets the countdown stop and resume as RecyclerView detaches and
            // reattaches this view.
            luckCountDownView.addOnAttachStateChangeListener(this);
            // Every 1000 ms the remaining time is written back to the user data in whole seconds.
            // The long is cast to int before the integer division, so 65400 ms becomes 65 s. The
            // null checks cover ticks that arrive before any bind.
            luckCountDownView.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
                @Override
                public void onInterval(CountdownView cv, long remainTime) {
                    if (userInfo != null && userInfo.getData() != null) {
                        userInfo.getData().setSqhbResiduetime((int) remainTime / 1000);
                    }
                    LogUtils.logError(TAG, "mLuckCountDownView onInterval  SqhbResiduetime = " + remainTime);
                }
            });
            // When the timer ends, it is hidden, the tip text is shown with a claim label and
            // luckEnabled is set, so the next click on count_down_lay_1 posts a GoldEvent instead
            // of the cooldown toast.
            luckCountDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    if (cv == null) {
                        return;
                    }
                    if (luckCountDownView != null && luckCountDownTips != null) {
                        long remainTime = cv.getRemainTime();
                        LogUtils.logError(TAG, "mLuckCountDownView end RemainTime = " + remainTime);

                        luckCountDownView.setVisibility(View.GONE);
                        luckCountDownTips.setVisibility(View.VISIBLE);
                        luckCountDownTips.setText("立即领取");
                        luckEnabled = true;
                        luckDisabled = false;
                    }
                }
            });
        }

        /**
         * A target that DispatchUtils treats as virtual is resolved to a task name. Each of six
         * known names opens InnerSplashActivity with its own position extra, idionsPuzzle posts a
         * page-switch event instead, and any other name does nothing. A non-virtual, non-empty
         * target is opened in WebViewActivity with Url set to the target, an empty Title and Task
         * "H5".
         */
        private void handleTarget(Context context, String target) {
            if (DispatchUtils.isVirtual(target)) {
                String taskName = DispatchUtils.getTaskName(target);
                if ("wifi_wlaq".equals(taskName)) {
                    //WIFI网络安全
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionExtraKey, 5);
                    context.startActivity(intent);
                } else if ("wifi_sjjs".equals(taskName)) {
                    //手机加速
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionExtraKey, 6);
                    context.startActivity(intent);
                } else if ("wifi_ljql".equals(taskName)) {
                    //垃圾清理
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionExtraKey, 14);
                    context.startActivity(intent);
                } else if ("flop".equals(taskName)) {
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionExtraKey, 1);
                    context.startActivity(intent);
                } else if ("idionsPuzzle".equals(taskName)) {
                    //成语拼图
                    EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                } else if ("chouhongbao".equals(taskName)) {
                    //抽红包
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionExtraKey, 3);
                    context.startActivity(intent);
                } else if ("index_guideLottery".equals(taskName)) {
                    //抽奖
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionExtraKey, 2);
                    context.startActivity(intent);
                }
            } else {
                // An empty or null target that is not virtual launches nothing.
                if (!TextUtils.isEmpty(target)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", target);
                    bundle.putString("Title", "");
                    bundle.putString("Task", "H5");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        }

        /**
         * If the network is unavailable, every click is dropped without feedback, including clicks
         * that would only open a local screen or show a toast.
         */
        @Override
        public void onClick(View v) {

            if (!AppStateUtils.isNetworkAvailable()) {
                return;
            }

            Context context = itemView.getContext();
            if (context == null) {
                return;
            }

            // The click is dispatched by view id; ids with no case fall through and do nothing.
            switch (v.getId()) {
                case R.id.wifi_safe_lay:
                    //wifi网络安全
                    handleTarget(context, wifiSafeUrl);
                    break;
                case R.id.phone_js_lay:
                    //手机加速
                    handleTarget(context, phoneJsUrl);
                    break;
                case R.id.clean_lay:
                    //垃圾清理
                    handleTarget(context, cleanUrl);
                    break;
                case R.id.free_ll_lay:
                    //免费领流量
                    handleTarget(context, freeLlUrl);
                    break;
                case R.id.withdrawTv:
                    //提现
                    if (AppApplication.isDebug()) {
                        if (callback != null) {
                            callback.onWithdrawClick();
                        }
                    } else {

                        Intent intent = new Intent(context, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionExtraKey, 10);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.task_lay_left_top:
                    //左上
                    if (leftTopTask == null) {
                        return;
                    }
                    if (!leftTopEnabled) {
                        ToastUtils.showShort("红包冷却中，请稍后再来!");
                        return;
                    }
                    // The task id is turned into a string for the event, which is sent with false
                    // and the red-packet position constant.
                    EventBus.getDefault().post(new YunDongEvent(leftTopTask.getTask_id() + "", false, YunDongEvent.POSITION_RED));
                    break;
                case R.id.task_lay_left_bottom:
                    //左下
                    if (leftBottomTask == null) {
                        return;
                    }
                    if (!leftBottomEnabled) {
                        ToastUtils.showShort("红包冷却中，请稍后再来!");
                        return;
                    }
                    EventBus.getDefault().post(new YunDongEvent(leftBottomTask.getTask_id() + "", false, YunDongEvent.POSITION_RED));
                    break;
                case R.id.task_lay_right_top:
                    //右上
                    if (rightTopTask == null) {
                        return;
                    }
                    if (!rightTopEnabled) {
                        ToastUtils.showShort("红包冷却中，请稍后再来!");
                        return;
                    }
                    EventBus.getDefault().post(new YunDongEvent(rightTopTask.getTask_id() + "", false, YunDongEvent.POSITION_RED));
                    break;
                case R.id.count_down_lay:
                    //点击提现
                    if (callback != null && luckAmount > 0) {
                        callback.onCashOutClick(MoneyUtils.formatAmount(luckAmount));
                    }
                    StatisticsUtils.getInstance().reportClick(context, "count_click_llq");
                    break;
                case R.id.helpTv:
                    //提现帮助
                    EventBus.getDefault().post(new HelpEvent(2));
                    break;
                // Opens InnerSplashActivity with position extra 3, the same value used for the
                // chest image.
                case R.id.luckyRedIv:
                    //幸运红包广告
                    Intent intentLuckyRedIv = new Intent(context, InnerSplashActivity.class);
                    intentLuckyRedIv.putExtra(InnerSplashActivity.positionExtraKey, 3);
                    context.startActivity(intentLuckyRedIv);
                    break;
                case R.id.count_down_lay_1:
                    // luckDisabled is tested before luckEnabled, so its toast wins when both flags
                    // are true.
                    Log.e(TAG, "手气红包 mDisableClickLuckCountDownImg = " + luckDisabled + " mEnableClickLuckCountDownImg = " + luckEnabled);
                    //点击红包广告
                    if (luckDisabled) {
                        ToastUtils.showShort("今日手气红包领取完毕，请明天再来");
                        return;
                    }
                    if (luckEnabled) {
                        EventBus.getDefault().post(new GoldEvent(true, "limitSqhb", GoldEvent.POSITION_HOME, ""));
                    } else {
                        ToastUtils.showShort("手气红包冷却中，请稍后再来");
                    }
                    break;
                case R.id.chb_img:
                    //宝箱
                    Intent intentChb = new Intent(context, InnerSplashActivity.class);
                    intentChb.putExtra(InnerSplashActivity.positionExtraKey, 3);
                    context.startActivity(intentChb);

                    break;
                case R.id.qd_img:
                    //签到
                    if (callback != null) {
                        callback.onSignClick(signTask);
                    }
                    break;
                case R.id.charge_img:
                    //充值
                    Intent intentCharge = new Intent(context, InnerSplashActivity.class);
                    intentCharge.putExtra(InnerSplashActivity.positionExtraKey, 4);
                    context.startActivity(intentCharge);
                    break;
                case R.id.clickGetGoldTv:
                    //点击获取金币
                    if (!clickGetGoldEnabled) {
                        ToastUtils.showShort("你刚兑换了金币，请再积累步数后来领取吧!");
                        return;
                    }
                    EventBus.getDefault().post(new YunDongEvent("", false, YunDongEvent.POSITION_STEP));
                    StatisticsUtils.getInstance().reportClick(context, "count_click_llq");
                    break;
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // The timer resumes only when an earlier detach saved a positive remaining time;
            // otherwise nothing starts.
            if (luckCountDownView != null && countDownTime > 0) {
                luckCountDownView.start(countDownTime);
            }
            LogUtils.logError(TAG, "CountDown onViewAttachedToWindow  CountDownTime = " + countDownTime);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {

            if (luckCountDownView != null) {
                // The remaining time is captured at detach, so a later attach restarts the timer
                // from this value.
                countDownTime = luckCountDownView.getRemainTime();
            }

            LogUtils.logError(TAG, "CountDown onViewDetachedFromWindow  CountDownTime = " + countDownTime);
        }

        /**
         * 签到信息
         */
        public HomeSignTask signTask;


        private int coinCount = Integer.MIN_VALUE;

        /**
         * After a reward, GetTaskListEvent is posted 1200 ms later to reload the task list; the
         * gold and message are only logged.
         */
        @Override
        public void onGoldReceived(int gold, String msg) {
            //调完接口更新任务列表数据
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new GetTaskListEvent());
                }
            }, 1200);

            LogUtils.logError(TAG, "msg = " + msg + " gold = " + gold);
        }

        /**
         * Errors are only logged; the user sees no toast and no state changes.
         */
        @Override
        public void onError(String errMsg) {
            LogUtils.logError(TAG, "errMsg = " + errMsg);
        }


        /**
         * Set on each bind and read by the countdown interval listener, which null-checks it
         * because ticks can come before the first bind.
         */
        private HomeMainUserInfo userInfo;
    }
}
