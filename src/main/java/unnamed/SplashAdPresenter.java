/*
 * Drives one splash ad through the GroMore mediation SDK. loadSplashAd picks slot codes based on
 * the host activity, arms a 23-second watchdog on timeoutHandler, then builds and loads a
 * GMSplashAd. The load callbacks either retry through loadSplashAd, drawing on the shared
 * retryCount, or on success show the ad into adContainer 80 ms later. The show, click, skip and
 * dismiss callbacks report events through AdEventReporter and keep show and click counters in
 * Hawk. The exit paths go through finishSplash, and the host must forward onPause and onResume so
 * that a clicked platform-6 ad is closed when the user returns.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.garrilix.AppApplication;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;

import java.util.List;

/**
 * Implements SafeHandler.MessageListener so that delayed messages posted on timeoutHandler come
 * back to handleMsg on this instance.
 */
public class SplashAdPresenter implements SafeHandler.MessageListener {
    /**
     * Receives onAdClicked when a load succeeds, just before the show is scheduled, and
     * onAdDismiss from finishSplash.
     */
    private AdListener listener;

    private FragmentActivity activity;
    private TextView skipView;
    private RelativeLayout rootLayout;

    private GMSplashAd splashAd;
    private FrameLayout adContainer;
    private boolean adClicked;
    /**
     * Becomes true once a load succeeds, the ad shows, is skipped or dismissed, or a timeout or
     * show failure leaves no retries. Message 1000 only ends the splash while this is still false,
     * so the 23-second watchdog does not cut off a loaded ad.
     */
    private boolean adDismissed;
    private boolean adShowed; // 是否加载展示
    private String adCode;
    private String ddAdCode;
    private String sceneName;
    /**
     * Created lazily by reportAd on the first report and reused for later ones.
     */
    private AdEventReporter adReporter;
    private boolean oldUser;
    /**
     * Counts down across all reloads caused by load failure, load timeout or show failure.
     * loadSplashAd() never resets it, so this instance reloads at most 5 times for those causes.
     */
    private int retryCount = 5;
    /**
     * Carries message 1000 (the overall watchdog) and 1100 (the platform-6 show check) back to
     * handleMsg. After finishSplash nulls it, no message reaches handleMsg until loadSplashAd
     * creates a new handler.
     */
    private SafeHandler timeoutHandler = new SafeHandler(this);
    private String logTag = "DT-HomeSplashPresenter";
    /**
     * True while the loaded or shown ad comes from platform 6. Together with paused and
     * baiduSplashClicked, it makes onResume end the splash instead of onAdDismiss.
     */
    private boolean baiduSplashShowing = false;
    private boolean baiduSplashClicked = false;
    private boolean paused = false;
    /**
     * Set only when a platform-6 ad actually reaches onAdShow. Message 1100 checks it to tell
     * whether that ad appeared within 6 seconds.
     */
    private boolean baiduShow = false;

    /**
     * Request id of the last platform-1 show that was reported. A repeated id is not reported
     * again, and reloads do not reset it.
     */
    private String requestId = "";

    /**
     * Only stores references; nothing loads until loadSplashAd is called.
     */
    public SplashAdPresenter(FragmentActivity activity, FrameLayout adContainer, RelativeLayout rootLayout, AdListener listener, TextView skipView) {
        this.activity = activity;
        this.skipView = skipView;
        this.rootLayout = rootLayout;
        this.adContainer = adContainer;
        this.listener = listener;
    }

    /**
     * Does nothing if the activity is finishing or destroyed. Otherwise it clears every pending
     * message and drops the handler before notifying the listener, so a queued 1000 or 1100 cannot
     * fire afterwards.
     */
    private void finishSplash() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        if (listener != null) {
            listener.onAdDismiss();
        }
    }

    /**
     * Sends the current sceneName and requestId with each event, so the report carries whatever
     * loadSplashAd and onAdShow last stored.
     */
    private void reportAd(String ritId, String platform, String adServer, String adType, String ecpm) {
        if (adReporter == null) {
            adReporter = new AdEventReporter();
        }
        adReporter.report(ritId, platform, adServer, adType, ecpm, sceneName, requestId);
    }

    @Override
    public void handleMsg(Message msg) {
        // loadSplashAd posts 1000 23 s after each load starts; 1100 is posted 6 s after a
        // platform-6 ad is asked to show.
        switch (msg.what) {
            case 1000:
                if (!adDismissed) {
                    LogUtils.logDebug(logTag, "已超时，跳到主页面");
                    finishSplash();
                }
                break;
            case 1100:
                LogUtils.logDebug(logTag, "MSG_BD_GO_MAIN isBaiduShow = " + baiduShow);
                if (!baiduShow) {
                    finishSplash();
                }
                break;
        }
    }

    /**
     * Only records that the activity left the foreground; nothing clears the flag, so it stays
     * true after resuming.
     */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        Log.e(logTag, "开屏 onResume isBaiduSplashAd = " + baiduSplashShowing + " onPaused = "
                + paused + " baiduSplashAdClicked = " + baiduSplashClicked);
        // A clicked platform-6 ad takes the user away, and on return all three flags are true, so
        // the splash ends here. baiduSplashClicked is set on any click, so baiduSplashShowing is
        // what limits this case to platform 6.
        if (baiduSplashShowing && paused && baiduSplashClicked) {
            finishSplash();
        }
    }

    /**
     * Starts one load attempt and is also called for every retry. It resets the per-attempt flags
     * but not retryCount, requestId or the platform-6 click and pause flags.
     */
    public void loadSplashAd() {
        if (activity == null) {
            return;
        }
        adClicked = false;
        adShowed = false;
        adDismissed = false;
        sceneName = "启动开屏";
        baiduShow = false;
        // The default scene uses the reward and interstitial codes, while InnerSplashActivity
        // switches to the stat and tool codes. adCode is the mediation slot, and ddAdCode is the
        // fallback network id for reports and for the Pangle request.
        adCode = AdCodeUtils.getRewardAdCode();
        ddAdCode = AdCodeUtils.getInterstitialAdCode();
        if (activity instanceof InnerSplashActivity) {
            sceneName = "内部开屏";
            adCode = AdCodeUtils.getStatAdCode();
            ddAdCode = AdCodeUtils.getToolAdCode();
            LogUtils.logDebug(logTag, "InnerSplashActivity  ------ ");
        }

        // Only picks the new or old user label sent with the statistics events below.
        oldUser = AdCodeUtils.isOldUser();
        AppApplication.skipNextSplash = true;
        // Each attempt restarts the 23-second watchdog by clearing older messages first. If
        // finishSplash has already dropped the handler, a new one is created but no watchdog is
        // posted for this attempt.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            LogUtils.logDebug(logTag, "loadSplashAd reTry = " + retryCount + " mAdCode = "
                    + adCode + " mDdAdCode = " + ddAdCode);
            timeoutHandler.sendEmptyMessageDelayed(1000, 23000);
        } else {
            timeoutHandler = new SafeHandler(this);
        }
        // A fresh GMSplashAd replaces the previous one on every retry, so the callbacks below
        // always read the current splashAd.
        splashAd = new GMSplashAd(activity, adCode);
        splashAd.setAdSplashListener(new GMSplashAdListener() {
            @Override
            public void onAdClicked() {
                LogUtils.logDebug(logTag, "开屏 onAdClick");
                if (skipView != null) {
                    skipView.setVisibility(View.GONE);
                }
                // Only the first click per shown ad is reported and counted; onAdShow and
                // loadSplashAd both reset adClicked.
                if (!adClicked) {
                    adClicked = true;
                    baiduSplashClicked = true;

                    if (splashAd != null) {
                        GMAdEcpmInfo showEcpm = splashAd.getShowEcpm();
                        String aid = splashAd.getAdNetworkRitId();
                        // An empty network slot id falls back to ddAdCode so the report still
                        // carries an id.
                        if (TextUtils.isEmpty(aid)) {
                            aid = ddAdCode;
                            LogUtils.logDebug(logTag, "aid == null 使用兜底  = " + aid);
                        }
                        // Click reports use adType "2", with the ecpm turned into a string by
                        // concatenation. Platform ids other than 3, 1, 7 and 6 are not reported.
                        if (showEcpm != null) {
                            if (splashAd.getAdNetworkPlatformId() == 3) { //广点通
                                reportAd(aid, "广点通", "开屏"
                                        , "2", "" + showEcpm.getPreEcpm());
                            } else if (splashAd.getAdNetworkPlatformId() == 1) { //穿山甲
                                reportAd(aid, "穿山甲", "开屏"
                                        , "2", "" + showEcpm.getPreEcpm());
                            } else if (splashAd.getAdNetworkPlatformId() == 7) { //快手
                                reportAd(aid, "快手", "开屏"
                                        , "2", "" + showEcpm.getPreEcpm());
                            } else if (splashAd.getAdNetworkPlatformId() == 6) { //百度
                                reportAd(aid, "百度", "开屏"
                                        , "2", "" + showEcpm.getPreEcpm());
                            }
                        }
                    }

                    // 记录广告点击次数
                    int cTimes = Hawk.get("KEY_SPLASH_CLICK_TIMES", 0) + 1;
                    // The click total persists across launches. onAdShow resets it to 0 when
                    // isTodayDone(111) is false and hides the skip view once it exceeds
                    // getKpClickNum.
                    Hawk.put("KEY_SPLASH_CLICK_TIMES", cTimes);
                }
            }

            @Override
            public void onAdDismiss() {
                adDismissed = true;
                LogUtils.logDebug(logTag, "开屏 onAdDismiss");
                // A clicked platform-6 ad dismissed while paused leaves the splash open, so that
                // onResume closes it when the user comes back.
                if (baiduSplashShowing && paused && baiduSplashClicked) {
                    //百度开屏点击后由 onResume 关闭
                    return;
                }
                finishSplash();
            }

            @Override
            public void onAdShow() {
                adClicked = false;
                int kpWrongClickSwitch = AppConfigLoader.config.getKpWrongClickSwitch();
                // showIndex is this show's 1-based count across all launches and is saved at the
                // end whether or not a report was sent. For example, a stored 2 makes this the
                // third show.
                int showIndex = Hawk.get("KEY_SHOW_SPLASH_TIMES", 0) + 1;
                GMAdEcpmInfo showEcpm = splashAd.getShowEcpm();
                LogUtils.logDebug(logTag, "开屏展示 onAdShow ");
                // Marks the attempt as settled so the 23-second watchdog no longer ends the splash
                // while the ad is on screen.
                adDismissed = true;
                InteractionAdPresenter.getInstance(activity);
                LogUtils.logDebug(logTag, "onAdShow ---- 1 isShowedAd = " + adShowed);
                if (showEcpm != null) {
                    // adShowed limits reporting and skip-view handling to once per load, even if
                    // onAdShow fires again.
                    if (splashAd != null && !adShowed) {
                        adShowed = true;
                        String aid = splashAd.getAdNetworkRitId();
                        if (TextUtils.isEmpty(aid)) {
                            aid = ddAdCode;
                            LogUtils.logDebug(logTag, "aid == null 使用兜底 = " + aid);
                        }
                        LogUtils.logError(logTag, "onRewardedAdShow old RequestId = " + requestId + "isShowedAd = " + adShowed);
                        if (splashAd.getAdNetworkPlatformId() == 3) { //广点通
                            baiduSplashShowing = false;
                            // The skip view becomes visible only when the platform switch and
                            // kpWrongClickSwitch both equal 1, showIndex has reached
                            // getKpWrongClickNum, and pickAdVariant returns 111. For example, with
                            // a threshold of 3 the first two shows never qualify.
                            if (AppConfigLoader.config.getGdtClickSwitch() == 1
                                    && kpWrongClickSwitch == 1 && showIndex >= AppConfigLoader.config.getKpWrongClickNum()) {
                                if (AdRateHelper.pickAdVariant() == 111) {
                                    if (skipView != null) {
                                        skipView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            reportAd(aid, "广点通", "开屏"
                                    , "1", showEcpm.getPreEcpm());
                        } else if (splashAd.getAdNetworkPlatformId() == 1) { //穿山甲
                            baiduSplashShowing = false;
                            if (AppConfigLoader.config.getTtClickSwitch() == 1
                                    && kpWrongClickSwitch == 1 && showIndex >= AppConfigLoader.config.getKpWrongClickNum()) {
                                if (AdRateHelper.pickAdVariant() == 111) {
                                    if (skipView != null) {
                                        skipView.setVisibility(View.VISIBLE);
                                    }

                                }
                            }
                            // Platform 1 is reported only when no request id is stored yet or the
                            // ad's id differs, so the same request is not counted twice across
                            // reloads. The other platforms report on every first show per load.
                            if (TextUtils.isEmpty(requestId) || !TextUtils.isEmpty(requestId)
                                    && !requestId.equals(showEcpm.getRequestId())) {
                                //仅仅在第一次上报、ID变化的时候上报
                                LogUtils.logError(logTag, "onRewardedAdShow new RequestId = " + showEcpm.getRequestId());
                                requestId = showEcpm.getRequestId();

                                reportAd(aid, "穿山甲", "开屏"
                                        , "1", showEcpm.getPreEcpm());
                            }
                        } else if (splashAd.getAdNetworkPlatformId() == 7) { //快手
                            baiduSplashShowing = false;
                            if (AppConfigLoader.config.getKsClickSwitch() == 1
                                    && kpWrongClickSwitch == 1 && showIndex >= AppConfigLoader.config.getKpWrongClickNum()) {
                                if (AdRateHelper.pickAdVariant() == 111) {
                                    if (skipView != null) {
                                        skipView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            reportAd(aid, "快手", "开屏"
                                    , "1", showEcpm.getPreEcpm());
                        } else if (splashAd.getAdNetworkPlatformId() == 6) { //百度
                            // baiduShow stops message 1100 from ending the splash, and
                            // baiduSplashShowing lets onResume end it after a click.
                            baiduSplashShowing = true;
                            baiduShow = true;
                            if (AppConfigLoader.config.getBdClickSwitch() == 1
                                    && kpWrongClickSwitch == 1 && showIndex >= AppConfigLoader.config.getKpWrongClickNum()) {
                                if (AdRateHelper.pickAdVariant() == 111) {
                                    if (skipView != null) {
                                        skipView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            reportAd(aid, "百度", "开屏"
                                    , "1", showEcpm.getPreEcpm());
                        }

                        //当日开屏点击数重置为0
                        if (!DailyRecordUtils.isTodayDone(111)) {
                            // The click count goes back to 0 when isTodayDone(111) is false, and
                            // today's date is then stored under KEY_SPLASH_CLICK_DATE.
                            Hawk.put("KEY_SPLASH_CLICK_TIMES", 0);
                        }
                        int cTimes = (int) Hawk.get("KEY_SPLASH_CLICK_TIMES", 0);
                        Hawk.put("KEY_SPLASH_CLICK_DATE",
                                DailyRecordUtils.getTodayDate());
                        // Once today's clicks exceed getKpClickNum, the skip view is hidden even
                        // if it was just made visible above. For example, a limit of 2 and 3
                        // stored clicks hides it.
                        if (cTimes > AppConfigLoader.config.getKpClickNum()) {
                            if (skipView != null) {
                                skipView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                Hawk.put("KEY_SHOW_SPLASH_TIMES", showIndex);
                // Logged on every onAdShow call, including ones that skipped reporting.
                StatisticsUtils.getInstance().logEvent(activity, "count_splash_show", oldUser ? "老" : "新");
            }

            @Override
            public void onAdShowFail(AdError adError) {
                // 展示失败，重新加载
                if (retryCount > 0) {
                    // Show failures draw on the same counter as load failures, so a retry spent
                    // here is no longer available to the load callbacks.
                    retryCount--;
                    loadSplashAd();
                } else {
                    adDismissed = true;
                    finishSplash();
                }
                LogUtils.logError(logTag, "onAdShowFail message = " + adError.message + " code " + adError.code);
            }

            @Override
            public void onAdSkip() {
                LogUtils.logDebug(logTag, "开屏 onAdSkip");
                adDismissed = true;
                finishSplash();
            }
        });

        // Download type is 1 only when the stored KEY_AD_HE_GUI flag equals 1, and 0 otherwise.
        int type = 0;
        int hlgg = Hawk.get("KEY_AD_HE_GUI", 0);
        if (hlgg == 1) {
            type = 1;
        }
        // The SDK load timeout is the same 23000 ms as the watchdog posted in loadSplashAd.
        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(1080, 1920)
                .setTimeOut(23000)
                .setDownloadType(type).build();
        PangleNetworkRequestInfo pangleNetworkRequestInfo = new PangleNetworkRequestInfo(AdCodeUtils.getAppId(), ddAdCode);
        splashAd.loadAd(adSlot, pangleNetworkRequestInfo, new GMSplashAdLoadCallback() {
            @Override
            public void onAdLoadTimeout() {
                //开屏广告加载超时回调
                Log.i(logTag, "开屏加载超时....... reTry = " + retryCount);
                // Starting from 5, five timeouts reload with 4, 3, 2, 1 and 0 left, and the sixth
                // gives up. So this instance runs at most six loads.
                if (retryCount > 0) {
                    retryCount--;
                    Log.e(logTag, "开屏 onAdLoadTimeout reload ... reTry = " + retryCount);
                    loadSplashAd();

                    StatisticsUtils.getInstance().logEventWithValue(activity, "count_splash_re_load", oldUser ? "old" : "new", "" + retryCount);
                } else {
                    //超时且重试失败，跳转主页面
                    adDismissed = true;
                    finishSplash();
                    StatisticsUtils.getInstance().logEvent(activity, "count_splash_load_fail", oldUser ? "老" : "新");
                }
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                //开屏广告加载失败回调
                Log.e(logTag, "开屏 load splash ad error : " + adError.code + ", " + adError.message + " reTry = " + retryCount);
                // Shares the countdown with timeouts and show failures; once it reaches 0, the
                // next failure ends the splash.
                if (retryCount > 0) {
                    retryCount--;
                    Log.e(logTag, "开屏 onSplashAdLoadFail reload ... reTry = " + retryCount);
                    loadSplashAd();
                    StatisticsUtils.getInstance().logEventWithValue(activity, "count_splash_re_load", oldUser ? "old" : "new", "" + retryCount);
                } else {
                    //加载失败且重试失败，跳转主页面
                    finishSplash();
                    StatisticsUtils.getInstance().logEvent(activity, "count_splash_load_fail", oldUser ? "老" : "新");
                }
            }

            @Override
            public void onSplashAdLoadSuccess() {
                adDismissed = true;
                // While the app has netFlowWindowVisible set, a loaded ad is dropped and the
                // splash ends at once.
                if (AppApplication.netFlowWindowVisible) {
                    finishSplash();
                    Log.e(logTag, "onSplashAdLoadSuccess startHomeActivity isCloseAllAd true");
                    return;
                }
                InteractionAdPresenter.getInstance(activity);

                if (splashAd != null) {
                    List<GMAdEcpmInfo> ecpmInfos = splashAd.getMultiBiddingEcpm(); //多家预算Ecpm信息
                    //打印出所有多阶价格信息
                    if (ecpmInfos != null) {
                        for (GMAdEcpmInfo info : ecpmInfos) {
                            if (info != null) {
                                Log.e(logTag, "多阶+client相关信息 "
                                        + "AdNetworkPlatformId" + info.getAdNetworkPlatformId() + "  "
                                        + "AdNetworkRitId:" + info.getAdNetworkRitId() + "  "
                                        + "ReqBiddingType:" + info.getReqBiddingType() + "  "
                                        + "PreEcpm:" + info.getPreEcpm() + "  "
                                        + "LevelTag:" + info.getLevelTag() + "  "
                                        + "ErrorMsg:" + info.getErrorMsg());
                            }
                        }
                    }

                    // The listener hears onAdClicked here, when the load succeeds, before the ad
                    // is shown.
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                    // The show runs 80 ms later and checks splashAd and adContainer again, since a
                    // retry or teardown may have changed them in the meantime.
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            RelativeLayout layout = rootLayout;
                            if (splashAd != null && adContainer != null) {
                                splashAd.showAd(adContainer);

                                if (splashAd != null
                                        && splashAd.getAdNetworkPlatformId() == 6) {
                                    // 6秒后如果百度广告仍未展示，跳去主页面
                                    if (timeoutHandler != null) {
                                        // Arms the 6-second check: if onAdShow has not set
                                        // baiduShow by then, handleMsg ends the splash. Nothing is
                                        // posted if finishSplash has already dropped the handler.
                                        timeoutHandler.sendEmptyMessageDelayed(1100, 6000);
                                    }
                                    Log.d(logTag, "百度 splash load ");
                                }

                                Log.e(logTag, "adNetworkPlatformId: " + splashAd.getAdNetworkPlatformId()
                                        + "   adNetworkRitId：" + splashAd.getAdNetworkRitId() + "   preEcpm: " + splashAd.getPreEcpm());
                            }
                        }
                    }, 80L);
                    // Set right after scheduling the delayed show, so onResume can treat a
                    // platform-6 ad as showing even before onAdShow runs. onAdShow later sets it
                    // again for each platform.
                    baiduSplashShowing = splashAd.getAdNetworkPlatformId() == 6;
                    if (splashAd != null) {
                        Log.d(logTag, "ad load infos: " + splashAd.getAdLoadInfoList());
                    }
                }
                Log.e(logTag, "开屏 load splash ad success ");
                StatisticsUtils.getInstance().logEvent(activity, "count_splash_load_success", oldUser ? "老" : "新");
            }
        });
    }


    /**
     * Empty; timeoutHandler messages are only cleared through finishSplash or the next
     * loadSplashAd.
     */
    public void onDestroy() {
    }
}
