/*
 * Runs a lottery-wheel screen inside a host Activity. onCreateView inflates the layout, wires the
 * views, asks the LotteryPresenter for records, loads banner, feed and Tui ads, and registers on
 * the default EventBus; unregisterEventBus undoes that registration. A pointer tap sends a draw
 * request through the presenter, and the public methods updatePageData, onRotateResult and
 * onLotteryError take results back. onRotateResult spins the wheel to a slot chosen from the
 * result type, and onRotateEnd then hands the result to the LotteryCallback, cancels, or plays a
 * full-screen video. Closing that video, or a continue event, starts another draw when
 * auto-lottery is on and the view counts as visible.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.CircleLotteryPageData;
import com.garrilix.wifi.bean.CircleLotteryResultData;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomePageRefreshEvent;
import com.garrilix.wifi.bean.LotteryContinueEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.DispatchUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.view.TuiAAdView;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdCodeUtils;
import unnamed.BannerAdListener;
import unnamed.DelayedTask;
import unnamed.FeedAdPresenter;
import unnamed.FullScreenVideoPresenter;
import unnamed.LotteryCallback;
import unnamed.LotteryPresenter;
import unnamed.PageAdModel;
import unnamed.ThreadUtils;

public class CircleLotteryView implements View.OnClickListener, RotateListener,
        BannerAdListener, OnBannerListener {
    private TextView residueTimesTv;
    private BannerAdView bannerAdView;
    private ImageView autoChooseIv;
    private Context context;
    private List<CircleLotteryPageData.AdBean> bannerList;
    private RelativeLayout rootLayout;
    private WheelSurfView wheelView;
    /**
     * Mirrors the Hawk key "KEY_AUTO_LOTTERY", which defaults to true; updateAutoLotteryIcon
     * reloads it.
     */
    private boolean autoLottery;
    private boolean fromHome;
    private LotteryPresenter callback;
    private LotteryCallback taskListener;
    private Banner banner;
    private View contentView;
    private BannerAdInfo bannerAdInfo;
    private FeedAdPresenter adLoader;
    /**
     * Daily limit and draws used; the remaining count is their difference clamped at 0, and
     * userDrawsNum is also bumped locally after each result.
     */
    private int dayDrawsNum;
    private int userDrawsNum;
    /**
     * Starts true; onHidden clears it only for the home-tab variant, and triggerAutoLottery needs
     * it set.
     */
    private boolean isVisible = true;
    /**
     * Locks the pointer while a draw is in flight; cleared by new page data, an error, the delayed
     * reset after a spin, or running out of draws.
     */
    private boolean isRotating;
    private TuiAAdView tuiAdView;
    /**
     * Holds the latest draw so onRotateEnd can act on it once the wheel stops.
     */
    private CircleLotteryResultData lastResult;
    private TextView ruleTv;

    public CircleLotteryView(Context mContext, boolean fromHome,
                             LotteryPresenter callback, LotteryCallback mTaskCallback) {
        context = mContext;
        this.fromHome = fromHome;
        this.callback = callback;
        this.taskListener = mTaskCallback;
    }

    /**
     * 弹出全屏视频广告
     */
    private void showVideoAd() {
        LogUtils.logError(CircleLotteryView.class.getSimpleName(), "--showVideoAd--调用全屏视频");
        // Both casts require the constructor's Context to be an Activity. The code 1041 is the
        // same value onContinueEvent(CloseFullScreenVideoEvent) filters on, so closing this video
        // can start the next auto draw.
        FullScreenVideoPresenter.getInstance((Activity) context).showFullScreenVideo((Activity) context, 1041);
    }

    /**
     * Splits Math.random() into four quarters: type "1" maps to the even slots 2, 4, 6, 8, and any
     * other type maps to 1, 3, 5 or 1 again, giving slot 1 half the odds. For example, 0.6 gives 6
     * for "1" and 5 otherwise; because Math.random() stays below 1, the final return 1 is not
     * reached.
     */
    private int pickWheelPosition(String type) {
        double random = Math.random();
        boolean hasGot = "1".equals(type);
        if (random >= 0 && random < 0.25) {
            return hasGot ? 2 : 1;
        } else if (random >= 0.25 && random < 0.5) {
            return hasGot ? 4 : 3;
        } else if (random >= 0.5 && random < 0.75) {
            return hasGot ? 6 : 5;
        } else if (random >= 0.75 && random <= 1) {
            return hasGot ? 8 : 1;
        }
        return 1;
    }

    /**
     * 初始化
     */
    private void initViews() {
        wheelView = contentView.findViewById(R.id.wheelSurfView);
        autoChooseIv = contentView.findViewById(R.id.choose_auto);
        autoChooseIv.setOnClickListener(this);

        residueTimesTv = contentView.findViewById(R.id.residue_times);
        bannerAdView = contentView.findViewById(R.id.bannerAdView);
        LinearLayout backIv = contentView.findViewById(R.id.back);

        ruleTv = contentView.findViewById(R.id.circleRuleTv);
        tuiAdView = contentView.findViewById(R.id.TMAw1);

        backIv.setOnClickListener(this);
        if (fromHome)//首页跳转不需要展示返回按钮
            backIv.setVisibility(View.GONE);
        // The wheel reports pointer taps and spin start, update and end back to this object.
        wheelView.setRotateListener(this);

        // Sets both the field and the switch icon from the saved value.
        updateAutoLotteryIcon();
    }

    private void updateAutoLotteryIcon() {
        //自动抽奖开关保存在Hawk中
        autoLottery = Hawk.get("KEY_AUTO_LOTTERY", Boolean.TRUE).booleanValue();
        if (autoLottery) {
            autoChooseIv.setImageResource(R.mipmap.luck_red_icon_select);
        } else {
            autoChooseIv.setImageResource(R.mipmap.luck_red_icon_unselect);
        }
    }

    /**
     * 开始抽奖
     */
    private void startLottery() {
        // The call below needs a non-null callback; this guard returns when the callback is
        // null.
        if (callback == null)
            return;
        callback.startRequest();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        if (callback == null) return;
        // Runs on create and on a home-lottery refresh event.
        callback.loadRecords();
    }

    private void loadAd(View decorView) {
        if (decorView == null) return;
        FrameLayout adContainer = decorView.findViewById(R.id.adContainer);
        if (adContainer == null)
            return;
        // While the traffic window is showing, the container is made INVISIBLE, keeping its space,
        // and no ad is requested.
        if (AppApplication.netFlowWindowVisible) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        // Created once and reused by later onShown calls.
        if (adLoader == null)
            adLoader = new FeedAdPresenter((Activity) context, AdCodeUtils.getExpressAdCode());
        adLoader.showFeedAd(adContainer, (Activity) context, "大转盘");
    }

    private void loadTuiAd() {
        if (tuiAdView != null) {
            // Appending "" turns the slot id into the String that loadAd receives.
            tuiAdView.loadAd(AdCodeUtils.adSlotIdC + "");
        }
    }


    @Override
    public void OnBannerClick(int position) {
        // Ignores positions outside the list taken from the last page data.
        if (position >= 0 && position < bannerList.size()) {
            LogUtils.logDebug("OnBannerClick", "position = " + position);
            if (context == null)
                return;
            String link = bannerList.get(position).getLink();
            // Virtual links open DispatchActivity by task name; all other links open
            // WebViewActivity as an "H5" task.
            if (DispatchUtils.isVirtual(link)) {
                String virtualName = DispatchUtils.getTaskName(link);
                DispatchActivity.start(context, virtualName, "");
            } else {
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", link);
                bundle.putString("Title", "");
                bundle.putString("Task", "H5");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_auto:
                // Stores the inverse of the current flag, then reloads it so the field and icon
                // match.
                Hawk.put("KEY_AUTO_LOTTERY", !autoLottery);
                updateAutoLotteryIcon();
                break;
            case R.id.back:
                if (context == null) return;
                if (context instanceof Activity) {
                    // Back returns to HomeActivity with a fade, then finishes this Activity.
                    Intent intent = new Intent(context, HomeActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    ((Activity) context).finish();
                }
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Reacts only to the video opened by showVideoAd.
        if (event != null && event.getPosition() == 1041) {
            triggerAutoLottery();
        }
    }

    @Override
    public void onFail(int requestType, String msg) {
        LogUtils.logError(CircleLotteryView.class.getSimpleName(), "BannerAdView errCode = " + requestType + " errMsg = " + msg);
        bannerAdView.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePageRefreshEvent(HomePageRefreshEvent refreshEvent) {
        if (refreshEvent != null && refreshEvent.isRefresh()) {
            if (HomePageRefreshEvent.POSITION_HOME_LOTTERY == refreshEvent.getPosition()) {
                refreshData();
                // Re-reads the stored auto-lottery switch.
                updateAutoLotteryIcon();
                LogUtils.logInfo(CircleLotteryView.class.getSimpleName(), "lottery onHomePageRefreshEvent");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLotteryContinueEvent(LotteryContinueEvent lotteryContinueEvent) {
        if (lotteryContinueEvent != null && lotteryContinueEvent.isContinueLottery()) {
            triggerAutoLottery();
            LogUtils.logInfo(CircleLotteryView.class.getSimpleName(), "LotteryContinueEvent");
        }
    }

    /**
     * Null until onCreateView has run.
     */
    public View getRootView() {
        return rootLayout;
    }

    public void startBannerPlay() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    public void stopBannerPlay() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    /**
     * Only the home-tab variant stops auto draws while hidden; the standalone screen stays
     * visible.
     */
    public void onHidden() {
        if (fromHome)
            isVisible = false;
        LogUtils.logError(CircleLotteryView.class.getSimpleName(), "isVisible = " + isVisible);
    }

    public void updatePageData(CircleLotteryPageData pageData) {
        if (pageData == null)
            return;
        // New page data releases any pointer lock.
        isRotating = false;
        dayDrawsNum = pageData.getDay_draws_num();
        userDrawsNum = pageData.getUser_draws_num();
        // Example: a day limit of 10 with 12 used gives -2, which is shown as 0.
        int remainTimes = dayDrawsNum - userDrawsNum;
        if (remainTimes < 0)
            remainTimes = 0;

        String ruleTips = pageData.getRotary_table_tips();
        if (!TextUtils.isEmpty(ruleTips)) {
            // Tips are rendered as HTML; empty tips leave the previous text in place.
            ruleTv.setText(Html.fromHtml(ruleTips));
        }
        residueTimesTv.setText("" + remainTimes);
        bannerList = pageData.getImgH5Ad();
    }

    public void loadBannerAds() {
        // This view is passed as the listener, so onSuccess and onFail handle the outcome.
        new PageAdModel(this).loadAd(UidManager.getInstance().getUid(), "4");
    }

    public void onShown() {
        isVisible = true;
        LogUtils.logError(CircleLotteryView.class.getSimpleName(), "isVisible = " + isVisible);
        // Reloads the feed ad each time the view is shown again.
        loadAd(contentView);
    }

    @Override
    public void onSuccess(List<BannerAdInfo> bannerAdInfoList) {
        LogUtils.logError(CircleLotteryView.class.getSimpleName(), "BannerAdView onSuccess");
        if (bannerAdInfoList != null && !bannerAdInfoList.isEmpty()) {
            // Only the first returned ad is displayed.
            bannerAdInfo = bannerAdInfoList.get(0);
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.setBannerAdInfo(bannerAdInfo);
            // The click opens the ad in WebViewActivity with its view time and a position that
            // depends on fromHome, reports the task id to the callback, and then refreshes the
            // banner.
            bannerAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", bannerAdInfo.getUrl());
                    bundle.putString("Title", bannerAdInfo.getTitle());
                    bundle.putString("Task", "H5AD");
                    bundle.putInt("ViewTime", bannerAdInfo.getViewTime());
                    bundle.putInt("position", fromHome ? GoldEvent.POSITION_HOME_TAB_LOTTERY : GoldEvent.POSITION_LOTTERY);
                    bundle.putBoolean("HasGot", bannerAdInfo.isHasGot());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    if (taskListener != null) {
                        taskListener.onError(bannerAdInfo.getTask_id());
                    }
                    LogUtils.logError(CircleLotteryView.class.getSimpleName(), "BannerAdView onSuccess bannerAdInfoList h5 ");
                    // The banner reloads 1000 ms after the click.
                    ThreadUtils.runDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            loadBannerAds();
                            LogUtils.logError(CircleLotteryView.class.getSimpleName(), "BannerAdView onSuccess getAd ");
                        }
                    }, 1000L);
                }
            });
        } else {
            bannerAdView.setVisibility(View.GONE);
            LogUtils.logError(CircleLotteryView.class.getSimpleName(), "BannerAdView onSuccess bannerAdInfoList = null ");
        }
    }

    public void showNoTimesTip() {
        if (context == null) return;
        // Shows no toast once the host Activity is finishing or destroyed.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()))
            return;
        ToastUtils.showShort("本日抽奖次数已用尽");
    }

    @Override
    public void onRotateUpdate(ValueAnimator animator) {

    }

    public void onRotateResult(CircleLotteryResultData resultData) {
        if (resultData != null) {
            // Counting locally keeps the remaining figure current until the next page data
            // arrives.
            userDrawsNum++;
            lastResult = resultData;
            String type = resultData.getType();
            int position = pickWheelPosition(type);
            LogUtils.logError(CircleLotteryView.class.getSimpleName(), "rotateBefore position = " + position + " type " + type);
            wheelView.rotateTo(position);
            int residueTimes = dayDrawsNum - userDrawsNum;
            if (residueTimes < 0) residueTimes = 0;
            // Example: a limit of 5 with 4 used becomes 5 after the increment, leaving 0, so the
            // lock is released at once.
            if (residueTimes <= 0) {
                isRotating = false;
            }
            residueTimesTv.setText("" + residueTimes);
        }
    }

    public void triggerAutoLottery() {
        LogUtils.logError(CircleLotteryView.class.getSimpleName(), "isAutoLottery  = " + autoLottery + " isVisible = " + isVisible);
        // Both the saved switch and visibility are required; otherwise no request is made.
        if (autoLottery && isVisible) {
            startLottery();
        }
    }

    public void onLotteryError(String errMsg) {
        LogUtils.logDebug(CircleLotteryView.class.getSimpleName(), errMsg);
        isRotating = false;
        // An empty message gives a generic toast, messages containing the listed no-more-draws
        // phrases show nothing, and any other message gives the generic toast.
        if (TextUtils.isEmpty(errMsg))
            ToastUtils.showShort("获取数据失败，请再试！");
        else {
            if (errMsg.contains("用尽") || errMsg.contains("全部完成") || errMsg.contains("明日再来")) {

            } else {
                ToastUtils.showShort("获取数据失败，请再试！");
            }
        }
    }

    @Override
    public void onRotateEnd(int position, String endTip) {
        // Acts only when a result and a callback exist: type "1" delivers the result, "3" cancels,
        // and any other type plays the full-screen video.
        if (lastResult != null && taskListener != null) {
            if ("1".equals(lastResult.getType())) {//展示结果
                taskListener.onResult(lastResult);
            } else if ("3".equals(lastResult.getType())) {
                if (taskListener != null) {
                    taskListener.onCancel();
                }
            } else {//展示广告
                showVideoAd();
            }
        }
        //延时重置抽奖状态
        ThreadUtils.postDelayed(
                new DelayedTask() {
                    @Override
                    public void run() {
                        isRotating = false;
                    }
                }, 800L);
        LogUtils.logError(CircleLotteryView.class.getSimpleName(), "rotateEnd  position = " + position);

    }

    public void unregisterEventBus() {
        // Pairs with the registration at the end of onCreateView.
        EventBus.getDefault().unregister(this);
    }

    public void onCreateView(Bundle savedInstanceState) {
        if (context == null) return;
        // Inflated without a parent; the host adds the view returned by getRootView.
        contentView = LayoutInflater.from(context).inflate(R.layout.circle_lottery_view, null);
        rootLayout = contentView.findViewById(R.id.lottery_root);
        initViews();
        refreshData();
        loadBannerAds();
        loadTuiAd();
        // Registration comes after the views are bound, because event handlers such as the refresh
        // handler touch autoChooseIv.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPointerClick(ImageView ivPointer) {
        // Taps are ignored until the lock is released.
        if (isRotating)
            return;
        isRotating = true;
        startLottery();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent taskContinueEvent) {
        if (taskContinueEvent != null && taskContinueEvent.getPosition() == GoldEvent.POSITION_LOTTERY) {
            // Only type 5000 at the standalone lottery position triggers an auto draw.
            if (taskContinueEvent.getType() == 5000) {
                triggerAutoLottery();
            }
        }
    }
}
