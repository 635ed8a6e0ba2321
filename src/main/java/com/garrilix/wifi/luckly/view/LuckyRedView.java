/*
 * Runs a red-packet draw screen: nine identical cards in a three-column grid, a shake loop that
 * moves across the visible cards, and a flip animation when a card is tapped. The host's calls to
 * onCreate, show, hide and onDestroy build the layout, start data and ad loads, and steer the
 * loops through the destroyed and isVisible flags. A tap checks the draws left in pageBean, sets
 * isDrawing, flips the card and then asks the controller for a red packet. handleDrawResult and
 * onDataError take the outcome and clear isDrawing, at once or after a delay. A closed full-screen
 * video or a matching TaskContinueEvent sets rewardPending, and tryAutoStart then clicks the first
 * enabled card if auto-draw is on.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.AppApplication;
import com.garrilix.base.XGridLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.LuckyFlopData;
import com.garrilix.wifi.bean.LuckyRedGoBean;
import com.garrilix.wifi.bean.LuckyRedPageBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.DispatchUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.view.TuiAAdView;
import com.garrilix.wifi.web.WebViewActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.orhanobut.hawk.Hawk;

import unnamed.AdCodeUtils;
import unnamed.BannerAdListener;
import unnamed.BaseListAdapter;
import unnamed.DelayedTask;
import unnamed.FeedAdPresenter;
import unnamed.LuckyRedController;
import unnamed.LuckyRedListener;
import unnamed.PageAdModel;
import unnamed.FullScreenVideoPresenter;
import unnamed.ViewHolder;
import unnamed.ThreadUtils;

/**
 * 抽红包
 */
public class LuckyRedView implements View.OnClickListener, BannerAdListener, OnBannerListener {

    private String TAG = "LuckyRedView";
    private Activity activity;
    private LuckyRedController controller;
    private LuckyRedListener listener;
    private boolean hideBack;
    /**
     * True from a card tap until the outcome is handled; taps that arrive while it is set are
     * dropped. handleDrawResult clears it 1.5 s after the outcome or after the lottery animation,
     * and onDataError clears it at once.
     */
    private boolean isDrawing;
    /**
     * Auto-draw switch, kept in Hawk under KEY_LUCKY_RED_AUTO_CLICK; it defaults to true when
     * nothing is stored.
     */
    private boolean autoClick;
    /**
     * Set by show and hide; tryAutoStart only clicks while it is true.
     */
    private boolean isVisible = true;
    /**
     * Set when the 1042 full-screen video closes or a lucky-red TaskContinueEvent arrives.
     * tryAutoStart consumes it, and a tap with no draws left clears it.
     */
    private boolean rewardPending;
    /**
     * Set in onDestroy. prepareCardViews and flipNextCard check it, so delayed tasks still queued
     * end without doing anything.
     */
    private boolean destroyed;
    private RelativeLayout rootLayout;
    private LottieAnimationView lotteryAnimation;
    private FrameLayout lotteryLayout;
    private XGridLayoutManager layoutManager;
    /**
     * currentIndex is the position the shake loop is on and wraps from lastVisiblePos back to
     * firstVisiblePos. flipDelay is both the shake length and the pause between shakes; it is 0
     * until prepareCardViews sets it to 500 ms.
     */
    private int currentIndex, firstVisiblePos, lastVisiblePos, flipDelay;
    private RecyclerView recyclerView;
    private BaseListAdapter<Integer> adapter;
    private List<Integer> cardImages;
    /**
     * Item views of the completely visible cards, in position order; flipNextCard indexes it with
     * currentIndex after clamping it into range.
     */
    private List<View> cardViews;
    private TextView todayNumView, autoRedView;
    private BannerAdView bannerAdView;
    private BannerAdInfo bannerAdInfo;
    /**
     * Positions tapped in the current round. When its size equals the size of cardViews,
     * flipNextCard starts a new round.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    private LuckyRedPageBean pageBean;
    private TuiAAdView tuiAdView;
    private Banner banner;
    private List<LuckyFlopData.AdBean> bannerAds;
    //动画
    private AnimatorSet animatorSet;

    /**
     * Only stores its arguments. The views are built in onCreate, so getRootView returns null
     * until then.
     */
    public LuckyRedView(Activity activity, LuckyRedController mController, LuckyRedListener listener, boolean hideBack) {
        this.activity = activity;
        this.controller = mController;
        this.listener = listener;
        this.hideBack = hideBack;
    }

    /**
     * Created on the first loadCardAd call and reused after that.
     */
    private FeedAdPresenter adContainerHelper;

    /**
     * Collects the views of the completely visible cards and starts the shake loop from the first
     * one. It runs on a delay after layout or after a round reset, because these position queries
     * find nothing before the grid has laid out its items.
     */
    private void prepareCardViews() {
        if (destroyed) {
            return;
        }
        // 动态获取当前可见项的位置范围
        firstVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
        lastVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition();
        // 重置卡片视图列表
        cardViews = new ArrayList<>();
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            cardViews.add(layoutManager.findViewByPosition(i));
        }
        // 从第一个可见项开始
        currentIndex = firstVisiblePos;
        // Must be set before flipNextCard, because createShakeAnimator uses it as the animation
        // length.
        flipDelay = 500; // 时间间隔
        flipNextCard();
    }

    /**
     * Binds the views, restores the auto-draw switch and builds the card grid. It must run before
     * any code that reads todayNumView, recyclerView or bannerAdView.
     */
    private void initViews() {
        todayNumView = rootLayout.findViewById(R.id.todayNumTv);
        autoRedView = rootLayout.findViewById(R.id.autoRedTv);
        recyclerView = rootLayout.findViewById(R.id.recyclerView);
        //抽奖动画
        lotteryLayout = rootLayout.findViewById(R.id.lottery_animation_lay);
        lotteryAnimation = rootLayout.findViewById(R.id.lottery_animation_view);
        //banner
        bannerAdView = rootLayout.findViewById(R.id.bannerAdView);
        //其他广告
        tuiAdView = rootLayout.findViewById(R.id.TMAw1);
        //点击抽红包
        autoClick = Hawk.get("KEY_LUCKY_RED_AUTO_CLICK", Boolean.TRUE);
        autoRedView.setSelected(autoClick);
        autoRedView.setOnClickListener(this);
        // With hideBack the button stays INVISIBLE, so it keeps its space in the header but gets
        // no click listener.
        if (hideBack) {
            View back = rootLayout.findViewById(R.id.back);
            back.setVisibility(View.INVISIBLE);
        } else {
            rootLayout.findViewById(R.id.back).setOnClickListener(this);
        }
        //设置布局管理器为3列  
        layoutManager = new XGridLayoutManager(activity, 3); // 设置列数为3
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils2.dp2px(activity, 33.0F), DensityUtils2.dp2px(activity, 18.0F), true)); // 列数为3，包含边缘
        recyclerView.setHasFixedSize(true);
        //数据
        cardImages = new ArrayList<>();
        cardImages.add(R.mipmap.luck_red_hb_default);
        cardImages.add(R.mipmap.luck_red_hb_default);
        cardImages.add(R.mipmap.luck_red_hb_default);
        cardImages.add(R.mipmap.luck_red_hb_default);
        cardImages.add(R.mipmap.luck_red_hb_default);
        cardImages.add(R.mipmap.luck_red_hb_default);
        cardImages.add(R.mipmap.luck_red_hb_default);
        cardImages.add(R.mipmap.luck_red_hb_default);
        cardImages.add(R.mipmap.luck_red_hb_default);
        cardViews = new ArrayList<>();
        todayNumView.setText("0个");
        setupAdapter();
        // The 500 ms delay gives the RecyclerView time to lay out, so prepareCardViews can find
        // the visible items.
        ThreadUtils.runOnUiThreadDelayed(new DelayedTask() {
            @Override
            public void run() {
                prepareCardViews();
            }
        }, 500);
    }


    /**
     * Installs the adapter, creating it on the first call only. It runs again 1 s after a round
     * ends, before prepareCardViews collects fresh item views at 1.5 s.
     */
    private void setupAdapter() {
        if (activity == null || cardImages == null || cardImages.isEmpty()) {
            return;
        }
        if (adapter == null) {
            adapter = new BaseListAdapter<Integer>(activity, R.layout.item_lucky_red_card, cardImages) {
                @Override
                public void convert(ViewHolder holder, Integer item, int position) {

                }
            };
        }
        recyclerView.setAdapter(adapter);
        adapter.setData(cardImages);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
                // Draws left is day_draws_num minus user_draws_num, with 0 for a value that fails
                // to parse. For example "5" and "5" give 0, so the tap only asks the controller
                // for fresh data and shows a toast.
                if (pageBean == null || NumberUtils.parseIntOrHex(pageBean.getDay_draws_num(), 0) -
                        NumberUtils.parseIntOrHex(pageBean.getUser_draws_num(), 0) <= 0) {
                    rewardPending = false;
                    refreshData();
                    ToastUtils.showShort("今日抽红包次数已用完，请明天再来！");
                    return;
                }
                // The count check comes first, so a tap with no draws left still refreshes the
                // data while a draw is running.
                if (isDrawing) {
                    return;
                }
                isDrawing = true;
                // A disabled card is skipped by autoClickCard. flipNextCard enables every card
                // again when the round resets.
                view.setEnabled(false);
                selectedPositions.add(position);
                flipCard(view);
            }
        });
    }

    /**
     * The code 1042 comes back in CloseFullScreenVideoEvent, and onContinueEvent uses it to set
     * rewardPending.
     */
    private void showVideoAd() {
        LogUtils.logError(TAG, "--showVideoAd--调用全屏视频");
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(activity, 1042);
    }

    /**
     * One step of the shake loop. It skips selected positions, shakes the current card, then waits
     * flipDelay and advances, wrapping at the end. The loop stops only when a round resets, when
     * the view is null or when destroyed is set.
     */
    private void flipNextCard() {
        if (destroyed) {
            return;
        }
        // A selected position is not shaken. The index moves on and the method calls itself again,
        // unless every visible card is already selected.
        for (int intValue : selectedPositions) {
            if (currentIndex == intValue) {
                // 如果当前位置已选择，直接跳到下一个
                if (currentIndex < lastVisiblePos) {
                    currentIndex++;
                } else {
                    currentIndex = firstVisiblePos;
                }
                // Example: nine cards at 0..8 with {3} selected and currentIndex 3. The index
                // moves to 4, and the recursive call shakes card 4.
                if (cardViews.size() != selectedPositions.size()) {
                    flipNextCard();
                } else {
                    // All cards were picked. The round resets: selections are cleared, cards are
                    // enabled, the grid is rebound at 1000 ms and the loop restarts at 1500 ms.
                    // The return leaves no shake running in between.
                    currentIndex = firstVisiblePos;
                    selectedPositions.clear();
                    for (View view : cardViews) {
                        view.setEnabled(true);
                    }
                    ThreadUtils.runOnUiThreadDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            setupAdapter();
                        }
                    }, 1000);
                    ThreadUtils.runOnUiThreadDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            prepareCardViews();
                        }
                    }, 1500);
                }
                return;
            }
        }

        // Keeps the index inside cardViews, so get below cannot go out of range even if positions
        // and list size disagree.
        if (currentIndex >= cardViews.size()) {
            currentIndex = cardViews.size() - 1;
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        View view = cardViews.get(currentIndex);
        // If the view is null, no animator starts and so nothing schedules the next step.
        if (view != null) {
            ObjectAnimator anim = createShakeAnimator(view, 1.3f);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Waits flipDelay after each shake, then advances. With positions 0..8, index
                    // 8 wraps back to 0.
                    ThreadUtils.runOnUiThreadDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            if (currentIndex < lastVisiblePos) {
                                currentIndex++;
                            } else {
                                currentIndex = firstVisiblePos;
                            }
                            flipNextCard();
                        }
                    }, flipDelay);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            anim.start();
        }
    }

    /**
     * Shows a feed ad in the adContainer found under the given view. The container is left
     * INVISIBLE, keeping its space, while AppApplication.netFlowWindowVisible is set.
     */
    private void loadCardAd(View view) {
        if (view == null) {
            return;
        }
        FrameLayout adContainer = view.findViewById(R.id.adContainer);
        if (adContainer == null) {
            return;
        }
        if (AppApplication.netFlowWindowVisible) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        if (adContainerHelper == null) {
            adContainerHelper = new FeedAdPresenter(activity, AdCodeUtils.getFeedAdCode());
        }
        adContainerHelper.showFeedAd(adContainer, activity, "抽红包");
    }

    /**
     * Clicks the first card that is non-null and enabled. performClick runs whatever click
     * listener that item view carries, so it follows the same path as a tap.
     */
    private void autoClickCard() {
        if (cardViews == null || cardViews.isEmpty()) {
            return;
        }
        LogUtils.logDebug(TAG, "---autoStart()---");
        // 点击第一张可点击的卡片
        for (View view : cardViews) {
            if (view != null && view.isEnabled()) {
                view.performClick();
                return;
            }
        }
    }

    private void loadTuiAd() {
        if (tuiAdView != null) {
            tuiAdView.loadAd("" + AdCodeUtils.tuiaAdCode);
        }
    }


    /**
     * Asks the controller to reload the page state. It does nothing before a controller is
     * supplied.
     */
    private void refreshData() {
        if (controller == null) {
            return;
        }
        controller.submitToken();
    }

    /**
     * 翻转卡片动画
     */
    private void flipCard(View view) {
        // 卡牌旋转动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", 0, 1080).setDuration(800);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "rotationY", 0, -360).setDuration(300);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.3f).setDuration(300);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.3f).setDuration(300);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1).setDuration(300);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1).setDuration(300);

        AnimatorSet scale1 = new AnimatorSet();
        AnimatorSet scale2 = new AnimatorSet();

        // The scale-up pair plays after the 1080° turn and before the -360° turn, so scale1 runs
        // the three stages in a row.
        scale1.play(animator3).with(animator4).after(animator).before(animator2);
        scale2.play(animator5).with(animator6);
        scale2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The red packet is requested only after the card has finished flipping back to
                // normal size, about 1.7 s after the tap.
                if (controller != null) {
                    controller.loadRedPacket();
                }
            }
        });
        scale1.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Swaps the face while the card is at 1.3× and has finished turning, just before
                // it shrinks back.
                ImageView card = view.findViewById(R.id.luckyFlopCardIv);
                if (card != null) {
                    card.setImageDrawable(activity.getDrawable(R.mipmap.luck_red_hb_complete));
                }
                scale2.start();
            }
        });
        scale1.start();
    }

    /**
     * Builds one shake: the card pinches to 0.9 for the first 20%, swells to 1.1 until 90%, then
     * returns to 1. It also rocks by ±3 × moveDistance degrees, so 1.3 gives ±3.9°.
     */
    private ObjectAnimator createShakeAnimator(View view, float moveDistance) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f));
        // 左右旋转抖动
        PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -3f * moveDistance),
                Keyframe.ofFloat(0.2f, -3f * moveDistance),
                Keyframe.ofFloat(0.3f, 3f * moveDistance),
                Keyframe.ofFloat(0.4f, -3f * moveDistance),
                Keyframe.ofFloat(0.5f, 3f * moveDistance),
                Keyframe.ofFloat(0.6f, -3f * moveDistance),
                Keyframe.ofFloat(0.7f, 3f * moveDistance),
                Keyframe.ofFloat(0.8f, -3f * moveDistance),
                Keyframe.ofFloat(0.9f, 3f * moveDistance),
                Keyframe.ofFloat(1f, 0f));
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotation);
        // The shake lasts flipDelay, so each shake is as long as the pause before the next one.
        anim.setDuration(flipDelay);
        return anim;
    }


    /**
     * Indexes bannerAds, which setPageBean fills from pageBean.getImg_h5_ad().
     */
    @Override
    public void OnBannerClick(int position) {
        if (position < 0 || position >= bannerAds.size()) {
            return;
        }
        LogUtils.logDebug("OnBannerClick", "position = " + position);
        if (activity == null) {
            return;
        }
        LuckyFlopData.AdBean data = bannerAds.get(position);
        String url = data.getLink();
        // A virtual link opens an in-app task through DispatchActivity. Any other link opens as an
        // H5 page in WebViewActivity with an empty title.
        if (DispatchUtils.isVirtual(url)) {
            String task = DispatchUtils.getTaskName(url);
            DispatchActivity.start(activity, task, "");
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Url", url);
            bundle.putString("Title", "");
            bundle.putString("Task", "H5");
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toggle is saved under the same key that initViews reads, and it applies from the
            // next tryAutoStart.
            case R.id.autoRedTv:
                autoClick = !autoClick;
                autoRedView.setSelected(autoClick);
                Hawk.put("KEY_LUCKY_RED_AUTO_CLICK", autoClick);
                break;
            case R.id.back:
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null) {
            return;
        }
        // 1042 is the code showVideoAd passes. Closing that video marks a reward as pending, to be
        // used at the next tryAutoStart.
        if (event.getPosition() == 1042) {
            rewardPending = true;
        }
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        // A failed banner load hides the banner view.
        LogUtils.logError(TAG, "errCode = " + errCode + " errMsg = " + errMsg);
        bannerAdView.setVisibility(View.GONE);
    }


    /**
     * Needs a non-null activity. It registers for EventBus first so video and task events reach
     * this object; onDestroy must unregister it. Calling it twice makes EventBus throw for the
     * second registration. initViews runs before the data and ad loads because their callbacks
     * write into its views.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (activity == null) {
            return;
        }
        EventBus.getDefault().register(this);
        // Inflated with no parent; the host gets it through getRootView.
        rootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.lucky_red_view, null);
        initViews();
        refreshData();
        loadCardData();
        loadTuiAd();
    }

    /**
     * Requests the banner for ad slot "1" and passes this object as the callback, so the result
     * arrives in onSuccess or onFail. It runs again 1 s after a banner click.
     */
    public void loadCardData() {
        String position;
        position = "1";
        PageAdModel pageAdModel = new PageAdModel(this);
        pageAdModel.loadAd(UidManager.getInstance().getUid(), position);
    }

    /**
     * 显示
     */
    public void show() {
        // show also loads the feed ad into the root layout each time, then may start an auto draw.
        isVisible = true;
        loadCardAd(rootLayout);
        LogUtils.logError(TAG, "isVisible = " + isVisible);
        tryAutoStart();
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The shake animator is not cancelled, but its end callback leads to flipNextCard, which
        // returns because of this flag.
        destroyed = true;
        if (lotteryAnimation != null) {
            lotteryAnimation.cancelAnimation();
            lotteryAnimation = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * Frees the card lock at once. The toast is skipped for messages saying the quota is used up,
     * all tasks are done, or to come back tomorrow.
     */
    public void onDataError(String msg) {
        isDrawing = false;
        LogUtils.logDebug(TAG, msg);
        if (!TextUtils.isEmpty(msg)) {
            if (msg.contains("用尽") || msg.contains("全部完成") || msg.contains("明日再来")) {
                return;
            }
        }
        ToastUtils.showShort("获取数据失败，请再试！");
    }

    public void tryAutoStart() {
        LogUtils.logDebug(TAG, "---autoStart()---" + rewardPending + "---" + isVisible + "---" + autoClick);
        // All three must hold. rewardPending is cleared before the click so the auto draw fires
        // once; the 400 ms delay gives the screen time to settle.
        if (rewardPending && isVisible && autoClick) {
            rewardPending = false;
            ThreadUtils.runOnUiThreadDelayed(new DelayedTask() {
                @Override
                public void run() {
                    autoClickCard();
                }
            }, 400);
        }
    }

    public void handleDrawResult(LuckyRedGoBean redGoBean) {
        if (redGoBean == null) {
            return;
        }
        // The type is turned into a string first, so this matches whether getType returns a number
        // or text. Type 2 plays the lottery animation, whose end clears isDrawing.
        if ("2".equals(redGoBean.getType() + "")) {
            //抽奖动画
            playLotteryAnimation();
        } else if ("3".equals(redGoBean.getType() + "")) {
            // Type 3 closes the screen through the listener. Any other type goes to onGoLuckyRed,
            // and both clear isDrawing 1.5 s later.
            if (listener != null) {
                listener.onClose();
            }
            ThreadUtils.runDelayed(new DelayedTask() {
                @Override
                public void run() {
                    isDrawing = false;
                }
            }, 1500);
        } else {
            if (listener != null) {
                listener.onGoLuckyRed(redGoBean);
            }
            ThreadUtils.runDelayed(new DelayedTask() {
                @Override
                public void run() {
                    isDrawing = false;
                }
            }, 1500);
        }
    }

    /**
     * Plays the gift Lottie animation once. When it ends, a full-screen video may start and
     * isDrawing is cleared 1.5 s later.
     */
    private void playLotteryAnimation() {
        if (lotteryLayout == null || lotteryAnimation == null) {
            return;
        }
        lotteryLayout.setVisibility(View.VISIBLE);
        lotteryAnimation.loop(false);
        lotteryAnimation.setImageAssetsFolder("giftlottery");
        lotteryAnimation.setAnimation("gift_lottery.json");
        // Listeners are removed first, so playing again does not stack end callbacks.
        lotteryAnimation.removeAllAnimatorListeners();
        lotteryAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The overlay is hidden only on the video path; if no video is due, it stays
                // visible.
                if (AppStateUtils.shouldShowVideoAd()) {
                    if (lotteryLayout != null) {
                        lotteryLayout.setVisibility(View.GONE);
                    }
                    showVideoAd();
                }
                ThreadUtils.runDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        isDrawing = false;
                    }
                }, 1500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        lotteryAnimation.playAnimation();
    }

    /**
     * Returns null until onCreate has inflated the layout.
     */
    public View getRootView() {
        return rootLayout;
    }

    /**
     * 隐藏
     */
    public void hide() {
        // While hidden, tryAutoStart keeps any pending reward instead of clicking.
        isVisible = false;
        LogUtils.logError(TAG, "isVisible = " + isVisible);
    }


    @Override
    public void onSuccess(List<BannerAdInfo> list) {
        if (list == null || list.isEmpty()) {
            bannerAdView.setVisibility(View.GONE);
            return;
        }
        // Only the first entry is shown. A null or empty list hides the banner.
        bannerAdInfo = list.get(0);
        bannerAdView.setVisibility(View.VISIBLE);
        bannerAdView.setBannerAdInfo(bannerAdInfo);
        bannerAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // Reads bannerAdInfo when the click happens, so a later onSuccess changes where
                // the click goes.
                bundle.putString("Url", bannerAdInfo.getUrl());
                bundle.putString("Title", bannerAdInfo.getTitle());
                bundle.putString("Task", "H5AD");
                bundle.putInt("ViewTime", bannerAdInfo.getViewTime());
                bundle.putBoolean("HasGot", bannerAdInfo.isHasGot());
                bundle.putInt("position", GoldEvent.POSITION_LUCKY_RED);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                if (listener != null) {
                    listener.setAdCode(bannerAdInfo.getTask_id());
                }
                // Reloads the banner 1 s after opening the page, so the banner state can refresh
                // after the visit.
                ThreadUtils.runOnUiThreadDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        loadCardData();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Stores the bean even when the views are not ready yet. Draws left is clamped at 0, for
     * example day 10 and user 12 give -2, shown as 0.
     */
    public void setPageBean(LuckyRedPageBean redPageBean) {
        this.pageBean = redPageBean;
        if (this.pageBean == null || todayNumView == null) {
            return;
        }
        int num = NumberUtils.parseIntOrHex(this.pageBean.getDay_draws_num(), 0)
                - NumberUtils.parseIntOrHex(this.pageBean.getUser_draws_num(), 0);
        num = num <= 0 ? 0 : num;
        todayNumView.setText(activity.getString(R.string.lucky_red_todayNum, num));
        bannerAds = this.pageBean.getImg_h5_ad();
    }

    public void setRewardPending(boolean rewardPending) {
        // Lets the host mark a reward as pending; tryAutoStart consumes it.
        this.rewardPending = rewardPending;
    }

    public void startBannerAutoPlay() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) {
            return;
        }
        // POSITION_LUCKY_RED is the position the banner click puts in the web page intent. With
        // type 5000, this sets a pending reward the same way a closed video does.
        if (event.getPosition() == GoldEvent.POSITION_LUCKY_RED && event.getType() == 5000) {
            rewardPending = true;
        }
    }
}
