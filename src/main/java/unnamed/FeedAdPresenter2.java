/*
 * Keeps one process-wide native feed ad cached and shows it in a FrameLayout supplied by the
 * caller. loadAdWithConfig waits for the mediation SDK config, then loadAd requests one ad, which
 * stays in loadedAd. showFeedAd calls showNativeAd, which moves that ad to shownAd, binds
 * listeners and renders it under a 3-second timeout. A successful render puts the express view
 * into the container. Each impression preloads the next ad, so loadedAd and shownAd can hold
 * different ads at once. needsReload tells a load callback to show its ad at once, and failed
 * renders retry loading a bounded number of times.
 */
package unnamed;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.garrilix.AppApplication;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class FeedAdPresenter2 {
    /**
     * Single shared instance, created through double-checked locking in getInstance; volatile so
     * other threads see a fully built object.
     */
    private static volatile FeedAdPresenter2 instance;
    //广告加载对象
    private GMUnifiedNativeAd unifiedAd;
    /**
     * loadedAd is the newest cached ad and shownAd the one last handed to the container; they can
     * be the same object, so each destroy path compares them before destroying.
     */
    private GMNativeAd loadedAd, shownAd;
    /**
     * clickHandled and adShowed make click and impression reporting fire once per show; showFeedAd
     * clears both, and onAdShow also clears clickHandled.
     */
    private boolean clickHandled;
    private boolean adShowed;
    private FrameLayout feedContainer;
    //activity生命周期管理
    private Activity activity, currentActivity;
    /**
     * Last request id reported as an impression for platform id 1, compared so the same request is
     * not reported twice.
     */
    private String requestId = "";
    /**
     * When true, the next onAdLoaded shows its ad immediately instead of only caching it.
     */
    private boolean needsReload;
    /**
     * Retries since the last showFeedAd, shared by showNativeAd and onRenderFail; a retry is
     * started only while it is 3 or less, so one showFeedAd leads to at most four reloads.
     */
    private int retryCount;
    private boolean isTimerRunning;
    private CountDownTimer renderTimer;
    /**
     * True once the cached ad's express view has rendered; onAdLoaded resets it, and showNativeAd
     * will not render the same ad again but discards it and loads a fresh one.
     */
    private boolean isExpressRendered;
    /**
     * Never changed in this class, so a cached ad is dropped only when the activity field's host
     * is gone.
     */
    private boolean keepAdWhenActivityGone = true;

    private boolean isWrongClickEnabled;

    /**
     * When set, the next showFeedAd clears it and loads a new ad, shown on arrival through
     * needsReload, instead of showing the cached one.
     */
    private boolean needsReloadOnShow;
    private String logTag = "FeedAdSinglePresenter";
    private boolean statEnabled = true;
    private String multiplierTag, moduleType;
    /**
     * Cleared when the render timer expires; while false, showNativeAd skips rendering and
     * reloads, and sets it back to true.
     */
    private boolean isRenderSuccess = true;
    private AdEventReporter statReporter;
    private boolean isLoadingAd;
    /**
     * Registered only when the SDK config is not yet loaded; it starts loadAd once config arrives,
     * and destroy unregisters it.
     */
    private GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            LogUtils.logError(logTag, "load ad 在config 回调中加载");
            loadAd();
        }
    };

    /**
     * The activity field is still null here, so the first caller's activity is always taken, and
     * an ad starts loading at construction.
     */
    private FeedAdPresenter2(Activity currentActivity) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || currentActivity instanceof HomeActivity) {
            activity = currentActivity;
        }
        needsReload = false;
        loadAdWithConfig();
    }

    /**
     * Builds a new loader bound to the current host and requests one ad; onAdLoaded only caches it
     * unless needsReload is set. Without a known activity, for example after destroy, nothing is
     * loaded.
     */
    private void loadAd() {
        if (activity == null) {
            return;
        }
        currentActivity = activity;
        unifiedAd = new GMUnifiedNativeAd(currentActivity, AdCodeUtils.getNativeAdCode());
        // A 40 x 13 dp box at the top-right corner, given to the slot's GDT option as the ad
        // logo's layout.
        int dp2px = DensityUtils.dp2px(AppApplication.getInstance(), 40f);
        int dp2px2 = DensityUtils.dp2px(AppApplication.getInstance(), 13f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dp2px, dp2px2, Gravity.RIGHT | Gravity.TOP);
        GMAdSlotGDTOption.Builder adSlotGdtOption = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(layoutParams);
        // Download type is 1 only when the stored KEY_AD_HE_GUI value is 1; a missing value
        // defaults to 0 and gives 0.
        int mode = (Hawk.get("KEY_AD_HE_GUI", 0) == 1) ? 1 : 0;
        GMAdSlotNative nativeAdSlot = new GMAdSlotNative.Builder().setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build()) //设置百度广告参数
                .setGMAdSlotGDTOption(adSlotGdtOption.build()) //设置广点通广告参数
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions()) //设置admob广告参数
                .setAdStyleType(1)
                .setImageAdSize(301, 0)
                .setAdCount(1)//请求广告数量为1
                .setDownloadType(mode)
                .build();

        unifiedAd.loadAd(nativeAdSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                // A null or empty list leaves the previous cache untouched.
                if (ads == null || ads.isEmpty()) {
                    LogUtils.logError(logTag, "on FeedAdLoaded: ad is null!");
                    return;
                }
                LogUtils.logError(logTag, "on FeedAdLoaded: 缓存成功!" + needsReload);
                for (GMNativeAd ad : ads) {
                    if (ad != null) {
                        LogUtils.logError(logTag, "   ");
                        LogUtils.logError(logTag, "adNetworkPlatformId: " + ad.getAdNetworkPlatformId()
                                + "   adNetworkRitId：" + ad.getAdNetworkRitId() + "   preEcpm: " + ad.getPreEcpm());
                    }
                }
                // The old cache is destroyed unless it is also shownAd, whose cleanup is left to
                // showNativeAd or destroy.
                if (loadedAd != null && loadedAd != shownAd) {
                    loadedAd.destroy();
                }
                // Only the first ad is kept, matching the count of 1 requested; a fresh ad has not
                // rendered yet, so isExpressRendered is reset.
                loadedAd = ads.get(0);
                isExpressRendered = false;
                // needsReload is set by showFeedAd, the retry branch of showNativeAd and
                // onRenderFail, so an ad fetched for an immediate show is displayed as soon as it
                // arrives.
                if (needsReload) {
                    needsReload = false;
                    showNativeAd();
                }
                if (unifiedAd != null) {
                    List<GMAdEcpmInfo> mediationManagerBiddingEcpm = unifiedAd.getMultiBiddingEcpm();
                    if (mediationManagerBiddingEcpm != null) {
                        for (GMAdEcpmInfo adInfo : mediationManagerBiddingEcpm) {
                            LogUtils.logError(logTag, "多阶+client相关信息 "
                                    + "AdNetworkPlatformId" + adInfo.getAdNetworkPlatformId()
                                    + "  AdNetworkRitId:" + adInfo.getAdNetworkRitId()
                                    + "  ReqBiddingType:" + adInfo.getReqBiddingType()
                                    + "  PreEcpm:" + adInfo.getPreEcpm()
                                    + "  LevelTag:" + adInfo.getLevelTag()
                                    + "  ErrorMsg:" + adInfo.getErrorMsg());
                        }
                    }
                    LogUtils.logDebug(logTag, "feed adLoadInfos: " + unifiedAd.getAdLoadInfoList().toString());

                }
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                // No retry starts here and needsReload keeps its value, so a pending show waits
                // for a later successful load.
                isLoadingAd = false;
                LogUtils.logError(logTag, "load feed ad error : " + adError.code + ", " + adError.message);
                if (unifiedAd != null) {
                    LogUtils.logDebug(logTag, "feed adLoadInfos: " + unifiedAd.getAdLoadInfoList().toString());
                }

            }
        });

    }

    /**
     * The activity argument matters only on first creation; later callers update the host through
     * showFeedAd.
     */
    public static FeedAdPresenter2 getInstance(Activity activity)
    {
        if (instance == null)
        {
            synchronized (FeedAdPresenter2.class)
            {
                if (instance == null)
                {
                    instance = new FeedAdPresenter2(activity);
                }
            }
        }
        return instance;
    }


    /**
     * Starts a one-shot 3-second timer unless one is running. On expiry it only marks the render
     * as failed and does not stop the render, so the next showNativeAd reloads instead of reusing
     * the ad. onRenderSuccess and onRenderFail cancel it.
     */
    private void startRenderTimeout() {
        if (isTimerRunning) {
            return;
        }
        cancelRenderTimeout();
        isTimerRunning = true;
        LogUtils.logError(logTag, "渲染视频---render startTimeOut");
        renderTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                //渲染超时
                isRenderSuccess = false;
                LogUtils.logDebug(logTag, "渲染视频---render onFinish isRenderSuccess = false ");
                cancelRenderTimeout();
            }
        };
        renderTimer.start();
    }

    /**
     * Renders the cached ad or discards it and loads another. Example: once an ad has rendered,
     * isExpressRendered is true, so a second showFeedAd skips the render, destroys the ad, raises
     * retryCount from 0 to 1 and loads a new ad, which onAdLoaded shows because needsReload is
     * true.
     */
    private void showNativeAd() {
        // The ad from the previous show is destroyed once a newer one has replaced it in the
        // cache.
        if (shownAd != null && shownAd != loadedAd) {
            shownAd.destroy();
        }
        boolean activityAlive = activity != null && !activity.isFinishing() && !activity.isDestroyed();
        boolean currentActivityAlive = currentActivity != null && !currentActivity.isDestroyed() && !currentActivity.isFinishing();
        //界面已销毁，或不保留且加载广告的界面已销毁时，销毁缓存的广告
        if (!activityAlive || (!keepAdWhenActivityGone && !currentActivityAlive)) {
            if (loadedAd != null) {
                loadedAd.destroy();
                loadedAd = null;
            }
        }
        adShowed = false;
        shownAd = loadedAd;
        LogUtils.logDebug(logTag, "showNativeAd isRenderSuccess = " + isRenderSuccess);
        // Only an express ad that has not yet rendered is rendered, and only if no render has
        // timed out; every other case, a null cache included, takes the reload branch.
        if (shownAd != null && shownAd.isExpressAd() && !isExpressRendered && isRenderSuccess) {
            bindAdListeners(shownAd);
            try {
                LogUtils.logDebug(logTag, "渲染视频---render---");
                startRenderTimeout();
                shownAd.render();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logDebug(logTag, "渲染视频---render---异常" + e.getMessage());
            }
        } else {
            // Resetting the timeout flag lets the ad loaded next go through the render branch.
            isRenderSuccess = true;
            needsReload = true;
            if (loadedAd != null) {
                loadedAd.destroy();
            }
            shownAd = null;
            loadedAd = null;
            // Past the limit no load starts, but needsReload stays true, so any load that finishes
            // later is still shown on arrival.
            if (retryCount > 3) {
                LogUtils.logDebug(logTag, "---广告加载失败重试次数大于5次---");
                return;
            }
            retryCount = retryCount + 1;
            needsReload = true;
            loadAdWithConfig();
        }
    }

    /**
     * Also called from the timer's onFinish, which clears isTimerRunning so a later render can
     * start a new timer.
     */
    private void cancelRenderTimeout() {
        LogUtils.logError(logTag, "渲染视频---render cancelTimerOut");
        isTimerRunning = false;
        if (renderTimer != null) {
            renderTimer.cancel();
            renderTimer = null;
        }
    }

    /**
     * Loads at once when the SDK config is ready; otherwise configCallback calls loadAd later.
     */
    private void loadAdWithConfig() {
        if (GMMediationAdSdk.configLoadSuccess()) {
            LogUtils.logError(logTag, "load ad 当前config配置存在，直接加载");
            loadAd();
        } else {
            LogUtils.logError(logTag, "load ad 当前config配置不存在，正在请求config配置....");
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * Attaches dislike, express-render and video callbacks to the ad about to render; the
     * callbacks capture this ad, not the shownAd field, so they report for the ad they were bound
     * to.
     */
    private void bindAdListeners(final GMNativeAd nativeAd) {
        if (nativeAd.hasDislike()) {
            nativeAd.setDislikeCallback(activity, new TTDislikeCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value) {
                    // Picking a dislike reason empties the container, which removes the ad view.
                    if (feedContainer != null) {
                        feedContainer.removeAllViews();
                    }
                }

                @Override
                public void onRefuse() {

                }

                @Override
                public void onCancel() {
                    LogUtils.logDebug(logTag, "dislike 点击了取消");
                }
            });
        }
        nativeAd.setNativeAdListener(new GMNativeExpressAdListener() {
            @Override
            public void onAdShow() {
                // An impression shows that rendering worked, so the timeout flag is reset and this
                // show may report one click.
                isRenderSuccess = true;
                LogUtils.logDebug(logTag, "onAdShow");
                clickHandled = false;
                // Runs once per show: the stored show counter is raised and an impression event of
                // type 1 is reported for platform ids 1, 3, 7 and 6, each with its own network
                // label.
                if (!adShowed && nativeAd != null) {
                    adShowed = true;
                    LogUtils.logError(logTag, "展示");
                    int showingTimes = Hawk.get("KEY_SHOW_FEED_TIMES", 0);
                    Hawk.put("KEY_SHOW_FEED_TIMES", ++showingTimes);
                    LogUtils.logError(logTag, "onRewardedAdShow showTimes = " + showingTimes);
                    GMAdEcpmInfo showEcpm = nativeAd.getShowEcpm();
                    if (showEcpm != null) {
                        LogUtils.logError(logTag, "onRewardedAdShow ad RequestId = " + requestId);

                        if (nativeAd.getAdNetworkPlatformId() == 1) {
                            if (AppConfigLoader.config.getTtClickSwitch() == 1 && showingTimes > AppConfigLoader.config.getXxlWrongClickNum()) {
                                isWrongClickEnabled = true;
                            } else {
                                isWrongClickEnabled = false;
                            }
                            // For platform id 1, the impression is reported only when the request
                            // id differs from the stored one, which is then replaced.
                            if (TextUtils.isEmpty(requestId) || (!TextUtils.isEmpty(requestId) && !requestId.equals(showEcpm.getRequestId()))) {
                                LogUtils.logError(logTag, "onRewardedAdShow new RequestId = " + showEcpm.getRequestId());
                                requestId = showEcpm.getRequestId();
                                reportStat(nativeAd.getAdNetworkRitId(), "穿山甲", "信息流", "1", "", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                            }
                        }
                        if (nativeAd.getAdNetworkPlatformId() == 3) {
                            if (AppConfigLoader.config.getGdtClickSwitch() == 1 && showingTimes > AppConfigLoader.config.getXxlWrongClickNum()) {
                                isWrongClickEnabled = true;
                            } else {
                                isWrongClickEnabled = false;
                            }
                            reportStat(nativeAd.getAdNetworkRitId(), "广点通", "信息流", "1", "", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                        }
                        if (nativeAd.getAdNetworkPlatformId() == 7) {
                            if (AppConfigLoader.config.getKsClickSwitch() == 1 && showingTimes > AppConfigLoader.config.getXxlWrongClickNum()) {
                                isWrongClickEnabled = true;
                            } else {
                                isWrongClickEnabled = false;
                            }
                            reportStat(nativeAd.getAdNetworkRitId(), "快手", "信息流", "1", "", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                        }
                        if (nativeAd.getAdNetworkPlatformId() == 6) {
                            if (AppConfigLoader.config.getBdClickSwitch() == 1 && showingTimes > AppConfigLoader.config.getXxlWrongClickNum()) {
                                isWrongClickEnabled = true;
                            } else {
                                isWrongClickEnabled = false;
                            }
                            reportStat(nativeAd.getAdNetworkRitId(), "百度", "信息流", "1", "", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                        }
                    }
                }
                // After every impression the next ad is preloaded into the cache without being
                // shown, ready for the next showFeedAd.
                needsReload = false;
                loadAdWithConfig();
            }

            @Override
            public void onAdClick() {
                LogUtils.logDebug(logTag, "onAdClick");
                // Only the first click per show is reported, as event type 2, and added to the
                // stored click counter.
                if (!clickHandled && nativeAd != null) {
                    clickHandled = true;
                    GMAdEcpmInfo showEcpm = nativeAd.getShowEcpm();
                    if (showEcpm != null) {
                        if (nativeAd.getAdNetworkPlatformId() == 1) {
                            reportStat(nativeAd.getAdNetworkRitId(), "穿山甲", "信息流", "2", "", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                        }
                        if (nativeAd.getAdNetworkPlatformId() == 3) {
                            reportStat(nativeAd.getAdNetworkRitId(), "广点通", "信息流", "2", "", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                        }
                        if (nativeAd.getAdNetworkPlatformId() == 7) {
                            reportStat(nativeAd.getAdNetworkRitId(), "快手", "信息流", "2", "", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                        }
                        if (nativeAd.getAdNetworkPlatformId() == 6) {
                            reportStat(nativeAd.getAdNetworkRitId(), "百度", "信息流", "2", "", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                        }
                    }
                    int showingTimes = Hawk.get("KEY_FEED_CLICK_TIMES", 0);
                    Hawk.put("KEY_FEED_CLICK_TIMES", ++showingTimes);
                }

            }

            @Override
            public void onRenderSuccess(float width, float height) {
                // The render finished, so the timer is stopped before it can mark a failure.
                cancelRenderTimeout();
                isRenderSuccess = true;
                LogUtils.logDebug(logTag, "onRenderSuccess 模板渲染成功:width=" + width + ",height=" + height);
                if (feedContainer != null) {
                    View expressView = nativeAd.getExpressView();
                    // The view is added only if it has no parent, because adding a view that
                    // already has a parent throws.
                    boolean isNeedContentView = (expressView != null && expressView.getParent() == null);
                    if (isNeedContentView && nativeAd != null) {
                        //添加模板广告视图
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Platform id 3 ads get a fixed height of 258 dp; others wrap their
                        // content.
                        if (nativeAd.getAdNetworkPlatformId() == 3 && activity != null) {
                            layoutParams.height = DensityUtils.dp2px(activity, 258f);
                        }
                        layoutParams.gravity = Gravity.CENTER;
                        feedContainer.removeAllViews();
                        feedContainer.addView(expressView, layoutParams);
                    }
                }
                // Set even without a container, so the next showNativeAd treats this ad as used
                // and loads a new one.
                isExpressRendered = true;
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                LogUtils.logDebug(logTag, "onRenderFail   code=" + i + ",msg=" + s);
                cancelRenderTimeout();
                // A failed render fetches a new ad and shows it on arrival, counted against the
                // same retry limit as a timed-out render.
                needsReload = true;
                if (retryCount > 3) {
                    return;
                }
                retryCount = retryCount + 1;
                loadAdWithConfig();
            }
        });

        nativeAd.setVideoListener(new GMVideoListener() {
            @Override
            public void onVideoStart() {
                LogUtils.logDebug(logTag, "onVideoStart");
            }

            @Override
            public void onVideoError(AdError adError) {
                LogUtils.logDebug(logTag, "onVideoError code=" + adError.code + " msg=" + adError.message);
            }

            @Override
            public void onVideoCompleted() {
                LogUtils.logDebug(logTag, "onVideoCompleted");

            }

            @Override
            public void onVideoResume() {
                LogUtils.logDebug(logTag, "onVideoResume");

            }

            @Override
            public void onVideoPause() {
                LogUtils.logDebug(logTag, "onVideoPause");

            }
        });

    }


    /**
     * Creates the reporter on first use. With stats enabled, the button label depends on whether
     * multiplierTag is empty, and moduleType is sent; with stats disabled, both are sent as empty
     * strings.
     */
    private void reportStat(String aid, String big_type, String small_type, String event_type, String result, String preEcpm, String requestId) {
        if (statReporter == null) {
            statReporter = new AdEventReporter();
        }
        if (statEnabled) {
            String btnType = (TextUtils.isEmpty(multiplierTag)) ? "无翻倍" : "有翻倍";
            LogUtils.logError("---统计上报---", "aid=" + aid + ",big_type=" + big_type + ",small_type=" + small_type + ",event_type=" + event_type + ",btn_type=" + btnType + ",module_type=" + moduleType);
            statReporter.report(aid, big_type, small_type, event_type, btnType, moduleType, result, preEcpm, requestId);
        } else {
            statReporter.report(aid, big_type, small_type, event_type, "", "", result, preEcpm, requestId);
        }
    }

    /**
     * Applies to later reports only; moduleType and multiplierTag are null until this is called.
     */
    public void setStatConfig(boolean statEnabled, String moduleType, String multiplierTag) {
        this.statEnabled = statEnabled;
        this.moduleType = moduleType;
        this.multiplierTag = multiplierTag;
    }

    /**
     * The current host is kept unless it is null, finishing or destroyed, or the new activity is a
     * HomeActivity. Example: a second screen calling this while a live HomeActivity is the host
     * leaves the host unchanged, so the dislike callback and the 258 dp sizing use the home
     * screen.
     */
    public void showFeedAd(FrameLayout feedContainer, Activity activity) {
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || activity instanceof HomeActivity) {
            this.activity = activity;
        }

        LogUtils.logError(logTag, "showFeedAd isLoadAd");
        // Flags and retry count are reset before the early return, so a skipped call still leaves
        // the next show starting fresh.
        clickHandled = false;
        adShowed = false;
        retryCount = 0;
        // While this application flag is set nothing is shown, and the container is not stored
        // either.
        if (AppApplication.netFlowWindowVisible) {
            return;
        }
        // Any ad loaded from now on is shown on arrival, which covers an empty cache where
        // showNativeAd itself starts the load.
        needsReload = true;
        this.feedContainer = feedContainer;
        if (needsReloadOnShow) {
            needsReloadOnShow = false;
            loadAdWithConfig();
        } else {
            showNativeAd();
        }
    }

    /**
     * 生命周期方法回调
     */
    public void destroy() {
        //注销config回调
        GMMediationAdSdk.unregisterConfigCallback(configCallback);
        if (loadedAd != null) {
            loadedAd.destroy();
            loadedAd = null;
        }
        if (shownAd != null) {
            shownAd.destroy();
            shownAd = null;
        }
        feedContainer = null;
        // The singleton survives destroy; with activity cleared, the next showFeedAd adopts its
        // caller and loadAd builds a new unifiedAd.
        activity = null;
        currentActivity = null;
        unifiedAd = null;
    }
}
