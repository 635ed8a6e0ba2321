/*
 * Builds and drives a lucky card-flip screen. onCreateView inflates the layout, fills a
 * three-column grid with six identical cards, starts a blinking background, and requests flop
 * data, banner ads and a TuiA ad. A card tap is accepted only when remaining draws (the daily
 * allowance minus used draws) are positive and no flip is running; it records the tapped view and
 * hands off to the presenter. The follow-up arrives through onCardFlipped or onFlopDataError.
 * onCardFlipped animates a separate overlay card and then branches on the result type.
 * isCardClickLocked and flippedCardView carry the state between these steps until resetCardState
 * clears them.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.AppApplication;
import com.garrilix.base.XGridLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.LuckyFlopData;
import com.garrilix.wifi.bean.LuckyFlopInfoData;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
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

import unnamed.AdCodeUtils;
import unnamed.BannerAdListener;
import unnamed.BaseListAdapter;
import unnamed.DelayedTask;
import unnamed.FeedAdPresenter;
import unnamed.LuckyFlopListener;
import unnamed.LuckyFlopPresenter;
import unnamed.PageAdModel;
import unnamed.RewardVideoPresenter;
import unnamed.ThreadUtils;
import unnamed.ViewHolder;

/**
 * Listens to three sources: its own back and rule buttons, the page ad model's onSuccess and
 * onFail results, and banner item clicks, which index into bannerList.
 */
public class LuckyFlopView implements View.OnClickListener, BannerAdListener, OnBannerListener {
    // 今日剩余翻牌次数
    private TextView todayNumView;
    // 背景折射点
    private ImageView bgDotImage;
    // 卡片图片
    private ImageView cardImage;
    // 卡片列表
    private RecyclerView recyclerView;
    // 背景闪烁动画
    private AlphaAnimation blinkAnimation;
    private LuckyFlopListener callback;
    private LuckyFlopPresenter presenter;
    private Activity activity;

    /**
     * Latest counts from updateFlopData; while this is null, every card tap is refused with the
     * used-up toast.
     */
    private LuckyFlopData flopData;
    private BaseListAdapter<Integer> cardAdapter;
    /**
     * Filled with six equal entries in initViews; the adapter's convert binds nothing, so the list
     * only sets how many card items the grid shows.
     */
    private ArrayList<Integer> cardList;
    private FrameLayout lotteryLayout;
    private LottieAnimationView lotteryAnimationView;
    /**
     * Links for banner items, replaced whenever updateFlopData receives non-null data.
     */
    private List<LuckyFlopData.AdBean> bannerList;
    private RelativeLayout rootLayout;
    private Banner banner;
    /**
     * Result consumed by playLotteryAnimation, which does nothing while this is null.
     */
    private LuckyFlopInfoData flopInfo;
    /**
     * The grid item tapped last: set on an accepted tap, hidden in onCardFlipped, shown again and
     * cleared in resetCardState.
     */
    private View flippedCardView;
    private AnimatorSet flipAnimatorSet;
    /**
     * Set on an accepted tap and cleared by resetCardState, or at once when the tap cannot
     * proceed; while true, further taps are ignored.
     */
    private boolean isCardClickLocked; //正在执行翻牌动画
    /**
     * Created on the first loadAdInView call that shows the ad and reused on later calls.
     */
    private FeedAdPresenter luckyAdHelper;
    private BannerAdView bannerAdView;
    private BannerAdInfo bannerAdInfo;
    private TuiAAdView tuiAdView;
    private String TAG = "LuckyFlopView";

    /**
     * Only stores the collaborators; no views exist until onCreateView inflates the layout.
     */
    public LuckyFlopView(Activity mActivity, LuckyFlopPresenter presenter, LuckyFlopListener callback) {
        new ArrayList<>();
        this.activity = mActivity;
        this.presenter = presenter;
        this.callback = callback;
    }

    private void showVideoAd() {
        LogUtils.logError(TAG, "--showVideoAd--调用激励视频");
        // Configures the shared presenter instance with position 0, empty strings and a null
        // reward callback before showing the video.
        RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance(activity);
        rewardVideoPresenter.setPosition(0, "", "");
        rewardVideoPresenter.setRewardCallback(null);
        rewardVideoPresenter.showRewardVideo(1000, activity, true);
    }

    /**
     * 展示翻牌的动画
     */
    private void showFlopAnimator(View view, int[] position, LuckyFlopInfoData infoData) {
        // position holds the tapped card's screen x and y from getLocationOnScreen, and view is
        // cardImage, already placed there by startCardMove.
        if (activity == null || view == null) {
            return;
        }
        int leftMargin = position[0];
        int topMargin = position[1];

        // Shifts the card so that it is horizontally centred: with a 1080 px screen, a 300 px card
        // and a left of 100, (1080 - 300) / 2 - 100 = 290.
        int translationX = (activity.getWindowManager().getDefaultDisplay().getWidth() - view.getMeasuredWidth()) / 2 - leftMargin;
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, translationX);
        // Ends at -(top - 2 * height): with a top of 800 and a height of 300 the card moves up
        // 200, so its top edge sits at 600, twice its height.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, -(topMargin -
                view.getMeasuredHeight() * 2));
        ObjectAnimator rotationYAnimator = ObjectAnimator.ofFloat(view, "rotationY", 0, 360f);
        flipAnimatorSet = new AnimatorSet();
        // Moves on both axes together, then spins a full turn about Y; AnimatorSet.setDuration
        // applies 500 ms to each child, so the sequence lasts about one second.
        flipAnimatorSet.play(translationXAnimator).with(translationYAnimator).before(rotationYAnimator);
        flipAnimatorSet.setDuration(500);
        flipAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (view != null) {
                    // The overlay is shown only while the flip runs; the grid card under it was
                    // made INVISIBLE by onCardFlipped.
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                // Type "2" chains into the gift animation and then a reward video, and type "3"
                // closes through the callback. Any other non-null result reports success, but only
                // while the app is in the foreground. A null result triggers no callback.
                if (infoData != null && "2".equals(infoData.getType())) {
                    onFlopInfoReady(infoData);
                } else if (infoData != null && "3".equals(infoData.getType())) {
                    if (callback != null) {
                        callback.onClose();
                    }
                } else {
                    if (callback != null && infoData != null && AppStateUtils.isForeground()) {
                        callback.onSuccess(infoData);
                    }
                }
                // Runs for every outcome, so the tapped grid card reappears and taps unlock 500 ms
                // after the overlay is hidden.
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        //更新状态
                        resetCardState();
                    }
                }, 500);
                LogUtils.logError("showAnimator", "onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        flipAnimatorSet.start();
    }

    /**
     * 初始化卡片列表
     */
    private void initCardAdapter() {
        if (activity == null) {
            return;
        }
        // The adapter is created once and attached to the grid; later calls only swap in cardList.
        // Each call sets a new click listener.
        if (cardAdapter == null) {
            cardAdapter = new BaseListAdapter<Integer>(activity, R.layout.item_lucky_flop_card, cardList) {
                @Override
                public void convert(ViewHolder holder, Integer o, int position) {

                }
            };
            recyclerView.setAdapter(cardAdapter);
        } else {
            cardAdapter.setData(cardList);
        }
        cardAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {

                // A tap is dropped while a flip is locked or when AppStateUtils.canClick refuses
                // it.
                if (AppStateUtils.canClick() && !isCardClickLocked) { //正在执行翻牌动画
                    isCardClickLocked = true;
                    // Remaining draws = day_draws_num - user_draws_num, with each value parsed by
                    // NumberUtils.parseIntOrHex and defaulting to 0. For example, "5" and "3" give
                    // 2 and the tap proceeds, while "5" and "5" give 0 and the toast is shown.
                    if (flopData != null && NumberUtils.parseIntOrHex(flopData.getDay_draws_num(), 0) - NumberUtils.parseIntOrHex(flopData.getUser_draws_num(), 0) > 0) {
                        flippedCardView = view;
                        if (presenter != null) {
                            presenter.onFlopClicked(view);
                        } else {
                            // Without a presenter no reply will come, so the lock is released at
                            // once.
                            isCardClickLocked = false;
                        }
                    } else {
                        isCardClickLocked = false;
                        ToastUtils.showShort("今日翻牌次数已用完，请明天再来！");
                    }
                }
            }
        });
    }

    /**
     * @说明 礼盒动画
     */
    private void playLotteryAnimation() {
        // flopInfo must already be set, which onFlopInfoReady does just before calling this
        // method.
        if (lotteryLayout == null || lotteryAnimationView == null || flopInfo == null) {
            return;
        }
        lotteryLayout.setVisibility(View.VISIBLE);
        lotteryAnimationView.loop(false);
        lotteryAnimationView.setImageAssetsFolder("giftlottery");
        lotteryAnimationView.setAnimation("gift_lottery.json");
        // Clearing Lottie's listeners before adding one stops repeated plays from stacking
        // listeners that would each start a video.
        lotteryAnimationView.removeAllAnimatorListeners();
        lotteryAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.logError(TAG, "onAnimationStart type = " + flopInfo.getAvt());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.logError(TAG, "onAnimationEnd  type = " + flopInfo.getAvt());
                // The gift layer is hidden and the video started only when video is allowed;
                // otherwise the finished animation stays on screen.
                if (AppStateUtils.isVideoAllowed()) {
                    if (lotteryLayout != null) {
                        lotteryLayout.setVisibility(View.GONE);
                    }
                    showVideoAd();//去播放激励视频
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtils.logError(TAG, "onAnimationCancel  type = " + flopInfo.getAvt());
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtils.logError(TAG, "onAnimationRepeat  type = " + flopInfo.getAvt());
            }
        });
        lotteryAnimationView.playAnimation();
    }

    /**
     * 刷新 TuiA 广告
     */
    private void refreshTuiAd() {
        if (tuiAdView != null) {
            // Appending "" turns the slot id into the String that loadAd receives.
            tuiAdView.loadAd(AdCodeUtils.adSlotIdC + "");
        }
    }

    private void loadAdInView(View rootView) {
        if (rootView == null) {
            return;
        }
        FrameLayout container = rootView.findViewById(R.id.adContainer);
        if (container == null) return;
        // While AppApplication.netFlowWindowVisible is set, the container keeps its space but
        // stays hidden and no feed ad is requested.
        if (AppApplication.netFlowWindowVisible){
            container.setVisibility(View.INVISIBLE);
        }else {
            container.setVisibility(View.VISIBLE);
            if (luckyAdHelper == null) {
                luckyAdHelper = new FeedAdPresenter(activity, AdCodeUtils.getLuckyFlopAdCode());
            }
            luckyAdHelper.showFeedAd(container, activity, "幸运翻牌");
        }
    }

    /**
     * 请求翻牌数据
     */
    private void requestFlopData() {
        // Without a presenter nothing is requested, and the count text keeps the 0 set in
        // initViews.
        if (presenter == null) {
            return;
        }
        //请求数据
        presenter.requestFlopInfo();
    }

    private void initViews() {
        // Requires rootLayout, so it runs only from onCreateView after inflation.
        TextView rule = rootLayout.findViewById(R.id.ruleTv);
        todayNumView = rootLayout.findViewById(R.id.todayNumTv);
        recyclerView = rootLayout.findViewById(R.id.LFRecyclerView);
        bgDotImage = rootLayout.findViewById(R.id.luckyFlopBgDotIv);
        lotteryLayout = rootLayout.findViewById(R.id.lottery_animation_lay);
        lotteryAnimationView = rootLayout.findViewById(R.id.lottery_animation_view);
        bannerAdView = rootLayout.findViewById(R.id.bannerAdView);
        tuiAdView = rootLayout.findViewById(R.id.TMAw1);
        rootLayout.findViewById(R.id.back).setOnClickListener(this);
        // Three columns, matching the decoration's span count of 3, so the six cards fill two
        // rows.
        XGridLayoutManager layoutManager = new XGridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(3, DensityUtils2.dp2px(activity, 10)
                , DensityUtils2.dp2px(activity, 9), true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);
        cardImage = rootLayout.findViewById(R.id.cardIv);
        // The alpha fades from 0.1 to 1 in 300 ms and reverses forever, giving a 600 ms cycle
        // until releaseResources cancels it.
        blinkAnimation = new AlphaAnimation(0.1f, 1.0f);
        blinkAnimation.setDuration(300);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        bgDotImage.setAnimation(blinkAnimation);
        blinkAnimation.start();

        rule.setOnClickListener(this);

        cardList = new ArrayList<>();
        cardList.add(R.mipmap.lucky_flop_card);
        cardList.add(R.mipmap.lucky_flop_card);
        cardList.add(R.mipmap.lucky_flop_card);
        cardList.add(R.mipmap.lucky_flop_card);
        cardList.add(R.mipmap.lucky_flop_card);
        cardList.add(R.mipmap.lucky_flop_card);
        // Shows 0 until updateFlopData supplies real counts.
        todayNumView.setText(activity.getString(R.string.lucky_flop_todayNum, 0));
        initCardAdapter();

    }

    /**
     * 移动卡片，用于翻牌的旋转动画
     */
    private void startCardMove(final int[] position, final LuckyFlopInfoData infoData) {
        // The cast requires cardImage to sit in a RelativeLayout; its margins are set to the
        // tapped card's screen coordinates.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) cardImage.getLayoutParams();
        params1.leftMargin = position[0];
        params1.topMargin = position[1];
        cardImage.setLayoutParams(params1);
        cardImage.setImageResource(R.mipmap.lucky_flop_card);
        // Posting the animation lets the new layout params take effect before showFlopAnimator
        // reads the measured width and height.
        ThreadUtils.post(new DelayedTask() {
            @Override
            public void run() {
                showFlopAnimator(cardImage, position, infoData);
            }
        });

    }

    @Override
    public void OnBannerClick(int position) {
        // Ignores positions outside bannerList.
        if (position >= 0 && position < bannerList.size()) {
            LogUtils.logDebug("OnBannerClick", "position = " + position);

            if (activity == null) {
                return;
            }
            String url = bannerList.get(position).getLink();

            // Virtual links open DispatchActivity by task name; any other link opens
            // WebViewActivity with an empty title and task "H5".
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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns to HomeActivity with a fade transition and finishes this activity.
            case R.id.back:
                if (activity != null) {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    activity.finish();
                }
                break;
            case R.id.ruleTv:
                if (callback != null) {
                    // Hands the description and rule strings to the callback, which decides how to
                    // show them.
                    callback.onReward(activity.getString(R.string.lucky_flop_des), activity.getString(R.string.lucky_flop_rule));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        LogUtils.logError(TAG, "errCode = " + errCode + " errMsg = " + errMsg);
        // A failed banner load hides the banner view.
        bannerAdView.setVisibility(View.GONE);
    }

    /**
     * Called from outside and also by the flip animation for type "2"; it stores the result and
     * then starts the gift animation.
     */
    public void onFlopInfoReady(LuckyFlopInfoData infoData) {
        this.flopInfo = infoData;
        //播放动画
        playLotteryAnimation();

    }

    public void startBannerAutoPlay() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    /**
     * flopData is always stored, but the count text and bannerList update only for non-null data
     * after the views exist.
     */
    public void updateFlopData(LuckyFlopData data) {
        this.flopData = data;
        if (data != null && todayNumView != null) {
            int todayNum = NumberUtils.parseIntOrHex(data.getDay_draws_num(), 0) - NumberUtils.parseIntOrHex(data.getUser_draws_num(), 0);
            // A negative count is clamped for display: an allowance of 3 with 5 used gives -2,
            // which is shown as 0.
            if (todayNum <= 0) todayNum = 0;
            todayNumView.setText(activity.getString(R.string.lucky_flop_todayNum, todayNum));
            bannerList = data.getImgH5Ad();
        }
    }

    /**
     * Does nothing without a recorded tapped card; otherwise it reads the card's screen position
     * and starts the overlay from there.
     */
    public void onCardFlipped(LuckyFlopInfoData infoData) {

        if (activity == null || this.flippedCardView == null) return;
        int[] position = new int[2];
        flippedCardView.getLocationOnScreen(position);

        //用于翻牌的旋转动画
        flippedCardView.setVisibility(View.INVISIBLE);
        startCardMove(position, infoData);
    }

    /**
     * Unlocks taps. It shows the tapped card again and forgets it, or, when no card was recorded,
     * re-runs initCardAdapter to rebind data and the listener.
     */
    public void resetCardState() {
        isCardClickLocked = false;
        if (flippedCardView != null) {
            flippedCardView.setVisibility(View.VISIBLE);
            flippedCardView = null;
        } else {
            initCardAdapter();
        }
    }

    /**
     * Always resets the card state first.
     */
    public void onFlopDataError(String errMsg) {
        LogUtils.logDebug(TAG, errMsg);
        resetCardState();
        //异常错误提示
        if (TextUtils.isEmpty(errMsg) || !(errMsg.contains("用尽") || errMsg.contains("全部完成") || errMsg.contains("明日再来"))) {
            ToastUtils.showShort("获取数据失败，请再试！");
        }
    }

    public void loadBannerAds() {
        // Results arrive in onSuccess or onFail because this view is passed as the listener.
        PageAdModel adModel = new PageAdModel(this);
        adModel.loadAd(UidManager.getInstance().getUid(), "5");
    }

    public void initAdView() {
        loadAdInView(rootLayout);
    }

    @Override
    public void onSuccess(List<BannerAdInfo> bannerAdInfoList) {
        // Only the first entry is shown; an empty or null list hides the banner view.
        if (bannerAdInfoList == null || bannerAdInfoList.isEmpty()) {
            bannerAdView.setVisibility(View.GONE);
        } else {
            //存在
            bannerAdInfo = bannerAdInfoList.get(0);
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.setBannerAdInfo(bannerAdInfo);
            bannerAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the ad page with its URL, title, view time, got flag and the
                    // lucky-flop position. It then reports the task id through callback.onError
                    // and reloads the banner ads after 1000 ms.
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", bannerAdInfo.getUrl());
                    bundle.putString("Title", bannerAdInfo.getTitle());
                    bundle.putString("Task", "H5AD");
                    bundle.putInt("ViewTime", bannerAdInfo.getViewTime());
                    bundle.putBoolean("HasGot", bannerAdInfo.isHasGot());
                    bundle.putInt("position", GoldEvent.POSITION_LUCKY_FLOP);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    if (callback != null) {
                        callback.onError(bannerAdInfo.getTask_id());
                    }
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            loadBannerAds();
                        }
                    }, 1000);

                }
            });
        }
    }

    /**
     * Cancels animations and drops the references; after this, playLotteryAnimation returns early
     * because its view is null.
     */
    public void releaseResources() {
        if (bgDotImage != null) {
            bgDotImage.clearAnimation();
            bgDotImage = null;
        }
        if (blinkAnimation != null) {
            blinkAnimation.cancel();
            blinkAnimation = null;
        }
        if (lotteryAnimationView != null) {
            lotteryAnimationView.cancelAnimation();
            lotteryAnimationView = null;
        }
        if (flipAnimatorSet != null) {
            flipAnimatorSet.cancel();
            flipAnimatorSet = null;
        }
        if (cardImage != null) {
            cardImage.clearAnimation();
            cardImage = null;
        }
    }

    /**
     * Inflates the layout without a parent, so the caller must attach getRootView(). initViews
     * must run before the requests so that the views their results update exist.
     */
    public void onCreateView(Bundle savedInstanceState) {
        if (activity == null) {
            return;
        }
        this.rootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.lucky_flop_view, null);
        initViews();
        requestFlopData();
        loadBannerAds();
        refreshTuiAd();
    }

    public View getRootView() {
        return this.rootLayout;
    }
}
