/*
 * Loads and plays mediated rewarded-video ads through one shared presenter, then turns a finished
 * or timed-out view into exactly one reward event or gold request for the screen that asked. A
 * caller sets the context with setPosition and optionally setRewardCallback, then calls
 * showRewardVideo. That call either goes to the full-screen presenter, whose close comes back
 * through onFullScreenAdClose, or reaches showRewardAd2, which plays a cached ad or shows a
 * loading dialog and waits for onRewardVideoCached. Shared flags (adLoaded, waitingToShow,
 * rewardGiven, adReported, adClicked) and three 20-second CountDownTimers coordinate the load,
 * show and reward callbacks. After each show starts, the next ad is preloaded.
 */
package unnamed;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.DpRewardEvent;
import com.garrilix.wifi.bean.ExitAppRedEvent;
import com.garrilix.wifi.bean.GoldBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.NewUserRedPacketEvent;
import com.garrilix.wifi.bean.RedPackRewardEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.TaskDoneEvent;
import com.garrilix.wifi.bean.YunDongEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.view.VideoLoadingDialog;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements FullScreenAdCallback so that FullScreenVideoPresenter can hand control back here when
 * its video closes.
 */
public class RewardVideoPresenter implements FullScreenAdCallback {
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a half-built
     * presenter to another thread.
     */
    private static volatile RewardVideoPresenter instance;
    /**
     * Context passed to the SDK for loading and showing. Because the presenter is a singleton, it
     * is swapped only when the held activity is null, destroyed or finishing, or when the new one
     * is a HomeActivity.
     */
    private Activity activity;
    /**
     * Records the activity that was current when the most recent load request was made.
     */
    private Activity loadActivity;
    /**
     * Set true by the load and cache callbacks, and false once a show starts, a load fails or a
     * timeout fires. It is one of the three conditions showRewardAd2 checks before playing.
     */
    private boolean adLoaded;
    /**
     * Set on every showRewardVideo call. It chooses which event dispatchRewardCallback posts and
     * which label setModuleType produces.
     */
    private int callBackType;
    /**
     * Reset only in showRewardVideo and set first thing in dispatchRewardCallback. The verify,
     * close, platform-7 timeout and full-screen close paths all check it, so together they
     * dispatch at most once per show request.
     */
    private boolean rewardGiven;

    /**
     * did and taskId come from setPosition. They are sent with the double-gold request and copied
     * into several reward events.
     */
    private String did;
    private String taskId;

    /**
     * Caller-supplied placement code. It is read by showRewardVideo, setModuleType and the posted
     * events, and it persists between calls until setPosition changes it.
     */
    private int position;
    private boolean cacheValid = true;
    /**
     * Newest ad object from loadRewardAd. Every reload replaces it with a new GMRewardAd.
     */
    private GMRewardAd mttRewardAd;
    /**
     * The ad actually being played. It is kept apart from mttRewardAd because onRewardedAdShow
     * starts a preload that replaces mttRewardAd, while the listener still needs the playing ad
     * for ecpm reports and destroy. It is nulled on close, video error and the not-ready path.
     */
    private GMRewardAd shownAd;
    /**
     * Show watchdog for ads whose platform id is not 7, started by startShowTimeout.
     */
    private CountDownTimer showTimer;



    private boolean showFullScreen;

    /**
     * Selects the "old" or "new" label on every statistics report. It is refreshed from
     * AdCodeUtils on each showRewardVideo and showRewardAd2.
     */
    private boolean oldUser;


    /**
     * Receives the double-gold result and error messages. It may be null, and every use checks for
     * that.
     */
    private RewardCallback rewardCallback;

    private boolean waitingToShow;//是否准备好已经点过。 false 表示没有预先点击过

    /**
     * Dialog shown while waiting for an ad. It is dropped to null after dismissal, so a second
     * dismiss does nothing.
     */
    private VideoLoadingDialog loadingDialog;
    /**
     * Created lazily on the first reportEcpm call.
     */
    private AdEventReporter reportHelper;


    /**
     * Label from setModuleType that travels with every ecpm report of the current show. It is
     * empty when the callBackType or position has no mapping.
     */
    private String moduleType;

    /**
     * Last request id reported on show for platform id 1. It starts empty, so the first such show
     * always reports, and a later show carrying the same id does not report again.
     */
    private String requestId = "";
    /**
     * Counts not-ready attempts within one showRewardVideo call. Once it passes 3, showRewardAd2
     * stops starting new loads.
     */
    private int retryCount;
    /**
     * Incremented by loadAdWithConfig and cleared on load or cache success. onRewardVideoLoadFail
     * uses it to limit back-to-back retries.
     */
    private int loadTryCount;
    /**
     * Activity the loading dialog attaches to. It is set by showRewardVideo, so the dialog never
     * appears before the first show request.
     */
    private Activity dialogActivity;


    /**
     * Runs once, from getInstance, and starts a load right away so an ad can already be cached
     * when the first show is requested.
     */
    public RewardVideoPresenter(Activity activity) {
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || activity instanceof HomeActivity) {
            this.activity = activity;

        }
        // Click and report flags start false so the first show's click and show events can report.
        this.adClicked = false;
        this.adReported = false;
        this.waitingToShow = false;
        this.loadAdWithConfig();
    }



    private String TAG = "RewardVideoPresenter";

    private boolean forceShow;// 加载状态是否要自动显示



    /**
     * Covers the case where the SDK config is not yet available. loadAdWithConfig registers this
     * callback and it starts the real load; destroy unregisters it.
     */
    private GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            //在config 回调中加载广告
            LogUtils.logError(TAG, "load ad 在config 回调中加载");
            loadRewardAd();
        }

    };

/**
 * Only for callBackType 16000: passes a 10 * 1000 = 10,000 ms delay to ThreadUtils.runDelayed for
 * posting a DpRewardEvent with stage 1 and the ad's rit id. It is separate from the stage-2 event
 * that dispatchRewardCallback posts.
 */
private void postDpReward(String mAdCode) {
    if (callBackType == 16000) {
        ThreadUtils.runDelayed(new DelayedTask() {

            @Override
            public void run() {
                DpRewardEvent dpRewardEvent =  new DpRewardEvent(position,1,mAdCode);
                EventBus.getDefault().post(dpRewardEvent);

            }
        }, 10 * 1000);
    }
}




    /**
     * Reward-fallback timer used only when the shown ad's platform id is 7.
     */
    private CountDownTimer showTimeOutTimer;
    // 快手广告展示后的超时处理，超时仍未发放奖励时直接发放
    private void startAdTimeout() {
        // The started flag makes repeated calls during one show harmless instead of restarting the
        // 20-second window.
        if (timeOutStarted) {
            return;
        }
        cancelTimeOut();
        timeOutStarted = true;
        LogUtils.logError(TAG, "Video startTimeOut");
        // 20000 ms total with 1000 ms ticks that are ignored, so the only effect is onFinish about
        // 20 seconds after the show call.
        showTimeOutTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Treats the current ad as spent and reloads. waitingToShow is cleared first so
                // the reload does not auto-play when it caches.
                adLoaded = false;
                timeOutStarted = false;
                waitingToShow = false;
                loadAdWithConfig();

                // Grants the reward if the network never verified or closed within 20 seconds. The
                // show is reported first so the ecpm record exists beside the reward.
                if (!rewardGiven) {
                    reportKuaishouShow();
                    dispatchRewardCallback();
                }
                dismissLoadingDialog();
                cancelTimeOut();
            }
        }.start();
    }


    /**
     * Limits how long a user waits for an ad after asking for one. Like the other timers, it is
     * guarded by a started flag so one pending wait has only one timer.
     */
    private void startLoadingTimeout() {
        if (loadingTimerStarted) {
            return;
        }
        cancelLoadingTimer();
        loadingTimerStarted = true;
        LogUtils.logError(TAG, "Video startLoadingTimeOut");
        loadingTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Without forceShow the pending request is dropped by clearing waitingToShow, so a
                // later cache callback will not pop an ad up unexpectedly.
                if (forceShow) {
                    ToastUtils.showLong("正在加载视频，请稍等");
                } else {
                    waitingToShow = false;
                    ToastUtils.showLong("状态准备未就绪，请稍后再试");
                }
                LogUtils.logError(TAG, "Video startLoadingTimeOut onFinish forceShow = " + forceShow);
                forceShow = false;
                cancelLoadingTimer();
                dismissLoadingDialog();
            }
        }.start();
    }

    /**
     * Sends a show event ("1") for platform-7 ads from the timeout path. It sends nothing when
     * there is no shown ad, no show ecpm or an empty rit id.
     */
    private void reportKuaishouShow() {
        if (shownAd == null) {
            return;
        }
        GMAdEcpmInfo showEcpm = shownAd.getShowEcpm();
        if (showEcpm != null) {
            if (TextUtils.isEmpty(shownAd.getAdNetworkRitId())) {
                return;
            }
            reportEcpm(shownAd.getAdNetworkRitId(), "快手", "激励视频", "1", showEcpm.getPreEcpm(), showEcpm.getRequestId());
        }
    }

    private boolean timeOutStarted;

    /**
     * Lazy singleton. The activity argument matters only on the call that creates the instance;
     * later callers pass their activity through showRewardVideo instead.
     */
    public static RewardVideoPresenter getInstance(Activity activity) {
        if (instance == null) {
            synchronized (RewardVideoPresenter.class) {
                if (instance == null) {
                    instance = new RewardVideoPresenter(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Each cancel helper clears its started flag even when no timer exists, so the next start call
     * is never blocked by a stale flag.
     */
    private void cancelTimeOut() {
        LogUtils.logError(TAG, "Video cancelTimerOut");
        timeOutStarted = false;

        if (showTimeOutTimer != null) {
            showTimeOutTimer.cancel();
            showTimeOutTimer = null;
        }
    }

    private void cancelShowTimer() {
        LogUtils.logError(TAG, "Video cancelShowTimer");
        showTimerStarted = false;
        if (showTimer != null) {
            showTimer.cancel();
            showTimer = null;
        }

    }

    private CountDownTimer loadingTimer;

    /**
     * Called from onRewardVideoCached, so a successful cache within 20 seconds stops the "not
     * ready" toast.
     */
    private void cancelLoadingTimer() {
        LogUtils.logError(TAG, "Video cancelLoadingTimer");
        loadingTimerStarted = false;
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }
    }

    private boolean loadingTimerStarted;

    /**
     * Does nothing without an activity. Otherwise it builds a fresh GMRewardAd and slot and starts
     * loading, and the result arrives through the callbacks below.
     */
    private void loadRewardAd() {
        if (activity == null) {

            return;
        }
        loadActivity = activity;

        mttRewardAd = new GMRewardAd(activity, AdCodeUtils.getBannerAdCode());
        Map<String, String> customData = new HashMap<>();
        customData.put("pangle", "pangle media_extra");
        customData.put("gdt", "gdt custom data");
        customData.put("ks", "ks custom data");
        // Maps the stored setting to the slot's download type. A stored 1 gives 1, and anything
        // else, including the default 0 or a value such as 2, gives 0.
        int useTushare = Hawk.get("KEY_AD_HE_GUI", 0);
        int downloadType = 0;
        if (useTushare == 1) {
            downloadType = 1;
        }

        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder().setMuted(false).setVolume(0.f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build()).setDownloadType(downloadType)
                .setCustomData(customData).setRewardName("金币").setRewardAmount(3)
                .setUserID("user123").setUseSurfaceView(false).setOrientation(1).build();
        StatisticsUtils.getInstance().report(AppApplication.getContext(), "count_reward_video_load", oldUser ? "old" : "new");
        // The SDK reports the load and then the cache. Showing waits for the cache callback, since
        // that is where a pending request is served.
        mttRewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                // Bidding details are only logged here and do not affect any state.
                adLoaded = true;
                loadTryCount = 0;

                Log.e(TAG, "load RewardVideo ad success !");
                if (mttRewardAd != null) {
                    //拿到广告的相关信息，包括是否是bidding广告，以及bidding广告的ecpm，渠道id（ADN id）等等
                    List<GMAdEcpmInfo> allAdEcpmInfo = mttRewardAd.getMultiBiddingEcpm();
                    if (allAdEcpmInfo != null) {
                        for (GMAdEcpmInfo ecpmInfo : allAdEcpmInfo) {
                            if (ecpmInfo != null) {
                                Log.e(TAG, "多阶+client相关信息 AdNetworkPlatformId" + ecpmInfo.getAdNetworkPlatformId()
                                        + "  AdNetworkRitId:" + ecpmInfo.getAdNetworkRitId()
                                        + "  ReqBiddingType:" + ecpmInfo.getReqBiddingType()
                                        + "  PreEcpm:" + ecpmInfo.getPreEcpm()
                                        + "  LevelTag:" + ecpmInfo.getLevelTag()
                                        + "  ErrorMsg:" + ecpmInfo.getErrorMsg());
                            }
                        }
                    }
                    Log.e(TAG, "load RewardVideo ad success !" + mttRewardAd.isReady());
                    Log.d(TAG, "reward ad loadinfos: " + mttRewardAd.getAdLoadInfoList());
                }
            }

            @Override
            public void onRewardVideoCached() {

                // Cache success ends the user-facing loading timeout and resets the retry counter
                // before a waiting show is served.
                cancelLoadingTimer();
                loadTryCount = 0;
                StatisticsUtils.getInstance().report(AppApplication.getContext(), "count_reward_video_load_success", oldUser ? "old" : "new");
                Log.d(TAG, "onRewardVideoCached....缓存成功 isShow = " + waitingToShow);
                AppStateUtils.checkState();
                adLoaded = true;
                // waitingToShow is cleared before showRewardAd2 runs so this callback cannot start
                // a second show. showRewardAd2 sets it again itself if the ad still is not usable.
                if (waitingToShow) {
                    waitingToShow = false;
                    showRewardAd2();
                }
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                adLoaded = false;
                // Trace: the first load leaves loadTryCount at 1 and a failure reloads (2), a
                // second failure reloads (3), and a third failure sees 3 > 2, resets to 0, closes
                // any dialog and stops. That makes three attempts per failure chain.
                if (loadTryCount > 2) {
                    loadTryCount = 0;
                    if (waitingToShow) {
                        dismissLoadingDialog();
                    }
                    StatisticsUtils.getInstance().report(AppApplication.getContext(), "count_reward_video_load_fail", adError.code + adError.message);

                } else {
                    loadAdWithConfig();
                }

                Log.e(TAG, "load RewardVideo ad error : " + adError.code + ", " + adError.message + " loadTryCount = " + loadTryCount);
            }
        });

    }


  /**
   * Marks the reward as given before branching, so even a callBackType with no matching case
   * counts as rewarded. Each matching case posts one EventBus event or starts the double-gold
   * request, and the completion statistic is reported in every case.
   */
  private void dispatchRewardCallback() {
    rewardGiven = true;
    LogUtils.logDebug(TAG, "RewardVideo type = " + callBackType);
    switch (callBackType) {
        case 2000:
            requestDoubleGold();
            break;
        // A float task on the home header sends source "index_video" with its taskId. Any other
        // position sends "video" with an empty task id.
        case 3000: {
            String source;
            String floatTaskId = "";
            if (isFloatTask) {
                floatTaskId = taskId;
                source = "index_video";
            } else {
                source = "video";
            }
            GoldEvent homeGoldEvent = new GoldEvent(true, source, GoldEvent.POSITION_HOME, floatTaskId);
            EventBus.getDefault().post(homeGoldEvent);
            break;
        }
        case 4000:
            TaskContinueEvent taskContinueEvent = new TaskContinueEvent(TaskContinueEvent.GUESS_IDIOM,position);
            EventBus.getDefault().post(taskContinueEvent);
            break;
        case 5000:
            EventBus.getDefault().post(new TaskContinueEvent(5000,position));
            break;
        case 7000:
            EventBus.getDefault().post(new TaskContinueEvent(7000,position));
            break;
        case 9000:
            GoldEvent goldEvent = new GoldEvent(true, "ad", GoldEvent.POSITION_HOME, "");
            EventBus.getDefault().post(goldEvent);
            break;
        case 11000:
            EventBus.getDefault().post(new NewUserRedPacketEvent(false));
            break;
        case 12000:
            EventBus.getDefault().post(new HomeRewardVideoTaskEvent(taskId, HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, 1));
            break;
        case 13000:
            EventBus.getDefault().post(new HomeRewardVideoTaskEvent(taskId, HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, 2));
            break;
        case 14000:
            EventBus.getDefault().post(new RedPackRewardEvent(position, "adReward"));
            break;
        case 15000:
            EventBus.getDefault().post(new HomeRewardVideoTaskEvent(taskId, position, 3));
            break;
        case 16000:
            EventBus.getDefault().post(new DpRewardEvent(position,2,""));
            break;
        case 17000:
            EventBus.getDefault().post(new ExitAppRedEvent());
            break;
        case 18000:
            EventBus.getDefault().post(new YunDongEvent(taskId,true, position));
            break;
        case 19000:
            EventBus.getDefault().post(new TaskDoneEvent(taskId, position));
            break;
        case 20000:
            EventBus.getDefault().post(new TaskDoneEvent("", position));
            break;
    }
    // Reported for every dispatch, including ones caused by timeouts or the network-flow window
    // path, and not only for fully watched videos.
    StatisticsUtils.getInstance().report(AppApplication.getContext(), "count_reward_video_play_complete", oldUser ? "old" : "new");
    LogUtils.logDebug(TAG, "rewardVideoAd Callback");
}

    /**
     * Sends the watch-finish event ("3") with a channel label for platform ids 1, 3, 7 and 6. Any
     * other id, a null ad or a missing show ecpm sends nothing.
     */
    private void reportWatchFinish() {
        if (shownAd != null) {
            GMAdEcpmInfo showEcpm = shownAd.getShowEcpm();
            if (showEcpm != null) {
                LogUtils.logDebug(TAG, "adReportVideoWatchFinish adReport click id = " + shownAd.getAdNetworkPlatformId());
                //穿山甲
                if (shownAd.getAdNetworkPlatformId() == 1) {

                    reportEcpm(shownAd.getAdNetworkRitId(), "穿山甲", "激励视频", "3", showEcpm.getPreEcpm(), showEcpm.getRequestId());

                }
                //广点通
                if (shownAd.getAdNetworkPlatformId() == 3) {
                    reportEcpm(shownAd.getAdNetworkRitId(), "广点通", "激励视频", "3", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                }
                //快手
                if (shownAd.getAdNetworkPlatformId() == 7) {
                    reportEcpm(shownAd.getAdNetworkRitId(), "快手", "激励视频", "3", showEcpm.getPreEcpm(), showEcpm.getRequestId());

                }
                //百度
                if (shownAd.getAdNetworkPlatformId() == 6) {
                    reportEcpm(shownAd.getAdNetworkRitId(), "百度", "激励视频", "3", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                }

            }

        }
    }

    private boolean showTimerStarted;


    /**
     * Reached through callBackType 2000. It sends uid, did and taskId, and only a response code of
     * 200 passes the gold amount to the callback with the "double" tag.
     */
    public void requestDoubleGold() {
        LogUtils.logDebug(TAG, "---------- did =" + did + " mTaskId = " + taskId);
        if (activity == null) {
            return;
        }
        GoldRequest goldRequest = new GoldRequest(new DataCallback3<GoldBean>() {
            @Override
            public void onSuccess(GoldBean data, int code) {
                int gold = 0;
                if (code == 200) {
                    gold = data.getGold();
                    if (rewardCallback != null) {
                        rewardCallback.onGoldReceived(gold, "double");
                    }
                } else {
                    // On any non-200 code, the server message is both shown as a toast and passed
                    // on as the error.
                    ToastUtils.showShort(data.getMsg());
                    if (rewardCallback != null) {
                        rewardCallback.onError(data.getMsg());
                    }
                }


            }

            @Override
            public void onFailure(String errorMessage, int type) {
                if (rewardCallback != null) {
                    rewardCallback.onError("网络错误、请稍后重试");
                }

            }
        });
        goldRequest.request(UidManager.getInstance().getUid(), did, taskId);
    }

    /**
     * Plays the cached ad if it is usable. Otherwise it shows a loading dialog, marks a pending
     * show and loads, so that onRewardVideoCached can come back here.
     */
    private void showRewardAd2() {
        // 检查缓存状态
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (!cacheValid) {
                if (loadActivity == null || loadActivity.isDestroyed() || loadActivity.isFinishing()) {
                    LogUtils.logDebug(TAG, "showRewardAd 设置缓存失效 loadSuccess = false");
                }
            }
        } else {
            LogUtils.logDebug(TAG, "showRewardAd 设置缓存失效 loadSuccess = false");
        }

        // The label must be fixed before any report, since reportEcpm reads moduleType at call
        // time.
        setModuleType();
        this.oldUser = AdCodeUtils.isOldUser();
        // Captures the current ad before showing, because the preload started in onRewardedAdShow
        // will replace mttRewardAd.
        this.shownAd = mttRewardAd;

        if (loadActivity != null) {
            Log.e(TAG, "showRewardAd mLoadActivity Destroyed = " + loadActivity.isDestroyed() + " isFinishing = " + loadActivity.isFinishing() + " mLoadActivity = " + loadActivity.toString());

        }

        if (activity != null) {
            Log.e(TAG, "showRewardAd mActivity Destroyed = " + activity.isDestroyed() + " isFinishing = " + activity.isFinishing() + " mActivity = " + activity.toString());
        }
        if (shownAd != null) {
            LogUtils.logDebug(TAG, "showRewardAd loadSuccess = " + adLoaded + " isready = " + shownAd.isReady() + " mttRewardAd = " + mttRewardAd.isReady());
        }

        // 检查状态和缓存有效性
        if (adLoaded && shownAd != null && AppStateUtils.checkState()) {
            // Reached only when adLoaded is true, shownAd is non-null and
            // AppStateUtils.checkState() returns true. A listener is attached to this ad object
            // for each show.
            LogUtils.logError(TAG, "showRewardAd 展示");

            shownAd.setRewardAdListener(new GMRewardedAdListener() {
                @Override
                public void onRewardedAdShow() {
                    // 取消显示超时和对话框
                    cancelShowTimer();
                    dismissLoadingDialog();

                    // 统计上报
                    StatisticsUtils.getInstance().report(AppApplication.getContext(), "count_reward_video_load_show", oldUser ? "old" : "new");

                    // 重置状态
                    LogUtils.logError(TAG, "onRewardedAdShow");
                    // The ad is consumed once shown, so a new show request must wait for the
                    // preload started below.
                    adLoaded = false;
                    adClicked = false;

                    // 更新显示次数统计
                    int showVideoTimes = Hawk.get("KEY_SHOW_VIDEO_TIMES", 0);
                    // The count is kept across sessions in Hawk, starting from 0 when nothing is
                    // stored.
                    showVideoTimes++;
                    Hawk.put("KEY_SHOW_VIDEO_TIMES", showVideoTimes);
                    LogUtils.logError(TAG, "onRewardedAdShow showTimes = " + showVideoTimes);

                    if (shownAd == null) {
                        return;
                    }

                    //保存从广告获取到的信息准备上报使用
                    GMAdEcpmInfo showEcpm = shownAd.getShowEcpm();
                    if (showEcpm != null) {
                        LogUtils.logError(TAG, "onRewardedAdShow ad RequestId = " + requestId);
                        //已经上报过了，不再次上报
                        if (!adReported) {
                            // adReported is reset only by showRewardVideo, so a repeated show
                            // callback within one request cannot send a second show report.
                            adReported = true;
                            //广点通上报
                            if (shownAd.getAdNetworkPlatformId() == 3) {
                                reportEcpm(shownAd.getAdNetworkRitId(), "广点通", "激励视频", "1", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                            }
                            //穿山甲上报
                            if (shownAd.getAdNetworkPlatformId() == 1) {
                                // Reports when no request id is stored yet or when the new id
                                // differs, and stores the new id first. Example: stored "" sends
                                // and stores "r1"; a later show with "r1" sends nothing.
                                if (TextUtils.isEmpty(requestId) || (!TextUtils.isEmpty(requestId) && !requestId.equals(showEcpm.getRequestId()))) {
                                    LogUtils.logError(TAG, "onRewardedAdShow new RequestId = " + showEcpm.getRequestId());
                                    requestId = showEcpm.getRequestId();
                                    reportEcpm(shownAd.getAdNetworkRitId(), "穿山甲", "激励视频", "1", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                                }

                            }
                            //快手上报
                            if (shownAd.getAdNetworkPlatformId() == 7) {
                                // A show callback for platform 7 stops the 20-second reward
                                // fallback.
                                cancelTimeOut();
                                reportEcpm(shownAd.getAdNetworkRitId(), "快手", "激励视频", "1", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                            }
                            //百度上报
                            if (shownAd.getAdNetworkPlatformId() == 6) {
                                reportEcpm(shownAd.getAdNetworkRitId(), "百度", "激励视频", "1", showEcpm.getPreEcpm(), showEcpm.getRequestId());

                            }
                        }
                    }

                    // 重置状态以准备下一次展示
                    waitingToShow = false;
                    // Preloads the next ad as soon as this one is on screen, with the pending flag
                    // cleared so that ad will not auto-play.
                    loadAdWithConfig();
                    // Posts the delayed stage-1 event only for callBackType 16000.
                    postDpReward(shownAd.getAdNetworkRitId());
                }

                @Override
                public void onRewardClick() {
                    LogUtils.logError(TAG, "onRewardClick isAdClicked = " + adClicked);
                    // Only the first click per show request reports ("2") and bumps the stored
                    // click counter. adClicked is reset in showRewardVideo and onRewardedAdShow.
                    if (!adClicked && shownAd != null) {
                        //第一次点击的时候调用,通过这个回调获取 ecpm
                        adClicked = true;
                        LogUtils.logDebug(TAG, "onRewardClick adReport click id = " + mttRewardAd.getAdNetworkPlatformId());
                        GMAdEcpmInfo showEcpm = shownAd.getShowEcpm();
                        if (showEcpm != null) {
                            //穿山甲上报
                            if (shownAd.getAdNetworkPlatformId() == 1) {
                                reportEcpm(shownAd.getAdNetworkRitId(), "穿山甲", "激励视频", "2", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                            }
                            //广点通上报
                            if (shownAd.getAdNetworkPlatformId() == 3) {
                                reportEcpm(shownAd.getAdNetworkRitId(), "广点通", "激励视频", "2", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                            }
                            //快手上报
                            if (shownAd.getAdNetworkPlatformId() == 7) {
                                reportEcpm(shownAd.getAdNetworkRitId(), "快手", "激励视频", "2", showEcpm.getPreEcpm(), showEcpm.getRequestId());

                            }
                            //百度上报
                            if (shownAd.getAdNetworkPlatformId() == 6) {
                                reportEcpm(shownAd.getAdNetworkRitId(), "百度", "激励视频", "2", showEcpm.getPreEcpm(), showEcpm.getRequestId());

                            }
                        }

                        int rewardClickCount = Hawk.get("KEY_REWARD_CLICK_TIMES", 0);
                        rewardClickCount++;
                        Hawk.put("KEY_REWARD_CLICK_TIMES", rewardClickCount);

                    }
                }

                @Override
                public void onRewardVerify(RewardItem rewardItem) {
                    LogUtils.logError(TAG, "onRewardVerify");
                    // 处理奖励验证
                    if (shownAd == null) {
                        return;
                    }
                    // Only platform id 7 rewards on verification. Other networks get their reward
                    // on close, and rewardGiven stops the close from granting it a second time.
                    if (shownAd.getAdNetworkPlatformId() == 7) {
                        if (!rewardGiven) {
                            dispatchRewardCallback();
                            reportWatchFinish();
                        }
                    }

                }

                @Override
                public void onRewardedAdClosed() {
                    LogUtils.logError(TAG, "onRewardedAdClosed");
                    // 处理关闭逻辑
                    if (!rewardGiven) {
                        // Any close without an earlier reward grants it now, whether or not the
                        // video finished.
                        dispatchRewardCallback();
                        reportWatchFinish();
                    }

                    // 清理资源
                    if (shownAd != null) {
                        // The ad object is destroyed and dropped after close, since a new one is
                        // already loading into mttRewardAd.
                        shownAd.destroy();
                        shownAd = null;
                    }
                }

                @Override
                public void onSkippedVideo() {
                    LogUtils.logError(TAG, "onSkippedVideo");
                }

                @Override
                public void onVideoComplete() {
                    //视频播放完毕
                    LogUtils.logError(TAG, "onVideoComplete");
                }

                @Override
                public void onVideoError() {
                    // 处理视频错误
                    LogUtils.logError(TAG, "onVideoError");
                    // A playback error gives no reward, only the fixed error string, and releases
                    // the ad.
                    if (rewardCallback != null) {
                        rewardCallback.onError("RewardVideoErrorFull");
                    }

                    if (shownAd != null) {
                        shownAd.destroy();
                        shownAd = null;
                    }
                }

                @Override
                public void onRewardedAdShowFail(AdError adError) {
                    // 处理广告展示失败
                    waitingToShow = true;
                    // Setting waitingToShow before reloading makes onRewardVideoCached call
                    // showRewardAd2 again, so the user still gets a video.
                    loadAdWithConfig();
                    LogUtils.logError(TAG, "onRewardedAdShowFail message = " + adError.message + " code " + adError.code);
                }
            });

            // 执行广告展示
            shownAd.showRewardAd(activity);
            // Platform-7 ads get the reward-granting fallback timer. All others get the show
            // watchdog that only reports a timeout and reloads.
            if (shownAd != null && shownAd.getAdNetworkPlatformId() == 7) {
                startAdTimeout();
            } else {
                startShowTimeout();
            }
            // 重置标志位
            forceShow = false;

            if (shownAd != null) {
                LogUtils.logError(TAG, "showRewardAd adNetworkPlatformId: " + shownAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + shownAd.getAdNetworkRitId() + "   preEcpm: " + shownAd.getPreEcpm());
            }
        } else {
            // 广告未就绪，显示加载对话框并等待
            showLoadingDialog();

            LogUtils.logError(TAG, "showRewardAd Loading 加载并展示 forceShow = " + forceShow);
            // Cleared so that callbacks and reports cannot act on an ad that is not being played.
            shownAd = null;
            // Counts up on each not-ready pass. With retryCount reset to 0 per request, passes 1
            // through 4 start loads (ending at 4), and a fifth pass only shows the dialog.
            if (retryCount > 3) {
                LogUtils.logDebug(TAG, "---广告加载失败重试次数大于3次---");
                return;
            }
            retryCount++;
            //开启timeout
            startLoadingTimeout();

            // Marks the request as pending so the cache callback plays the ad. The loading timeout
            // clears this again if nothing arrives in 20 seconds.
            waitingToShow = true;

            loadAdWithConfig();

        }
    }

    private boolean isFloatTask;//是否是首页float上的任务

    /**
     * Sets the context for the next show. Since the presenter is shared, values left by an earlier
     * caller stay in effect until this is called again.
     */
    public void setPosition(int position, String taskId, String did) {
        this.position = position;
        this.taskId = taskId;
        this.did = did;

        // The four home-header task positions count as float tasks, which changes the source and
        // task id in the 3000 reward event.
        if (position == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_TOP || position == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_BOTTOM ||
                position == GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_TOP || position == GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_BOTTOM) {
            isFloatTask = true;
        } else {
            isFloatTask = false;
        }
        LogUtils.logError(TAG, "Position = " + position + " taskId = " + taskId + " isFloatTask = " + isFloatTask);
    }

    /**
     * Recomputes the report label from scratch each time. Types 3000, 9000, 12000 and 13000, and
     * unmatched positions under 5000 or 18000, keep the empty label.
     */
    private void setModuleType() {
        this.moduleType = "";

        switch (callBackType) {
            case 2000:
                moduleType = "翻倍";
                break;
            case 4000:
                moduleType = "猜成语";
                break;
            case 5000:
                if (position == GoldEvent.POSITION_WITH_DRAW_LOCK) {
                    moduleType = "提现界面";
                } else if (position == GoldEvent.POSITION_WITH_DRAW_NEW_USER) {
                    moduleType = "提现界面";
                } else if (position == GoldEvent.POSITION_ANSWER_RED_PACKET_H5) {
                    moduleType = "疯狂答题王";
                } else if (position == GoldEvent.POSITION_ANSWER_IDIOM_PLAY_NUM || position == GoldEvent.POSITION_ANSWER_IDIOM_RED_PACKET) {
                    moduleType = "猜成语赚钱快";
                } else if (position == GoldEvent.POSITION_SIGN_IN) {
                    moduleType = "每日签到";
                } else if (position == GoldEvent.POSITION_HOME_FLOAT_HB) {
                    moduleType = "首页漂浮红包";
                } else if (position == GoldEvent.POSITION_CASHREDENVELOPER) {
                    moduleType = "百元现金天天领";
                }
                break;
            case 7000:
                moduleType = "流量兑换";
                break;
            case 14000:
            case 15000:
                moduleType = "随机红包任务";
                break;
            case 11000:
                moduleType = "新人好礼";
                break;
            case 16000:
                moduleType = "刷视频Tab";
                break;
            case 19000:
                moduleType = "红包群界面";
                break;
            case 20000:
                moduleType = "红包雨界面";
                break;
            case 17000:
                moduleType = "退出App红包";
                break;
            case 18000:
                if (position == YunDongEvent.POSITION_RED) {
                    moduleType = "手气红包";
                } else if (position == YunDongEvent.POSITION_STEP) {
                    moduleType = "步数兑换红包";
                }
                break;
        }
        Log.d(TAG, "setModuleType " + " module_type = " + moduleType + " callBackType = " + callBackType);
    }


    /**
     * The callback stays registered on the shared instance until it is replaced.
     */
    public void setRewardCallback(RewardCallback mRewardCallback) {
        this.rewardCallback = mRewardCallback;
    }



    /**
     * Lets callers check whether a loaded ad is available before asking for a show.
     */
    public boolean isAdLoaded() {
        return adLoaded;
    }


    /**
     * Both flags are cleared per show request so reporting happens once per request instead of
     * once per callback.
     */
    private boolean adReported;
    private boolean adClicked;

    /**
     * Skips the dialog when no activity has been recorded yet or that activity is destroyed or
     * finishing. A dialog created on a dead window is what the comment below guards against.
     */
    private void showLoadingDialog() {
        //激励视频调用显示的时候会出现对话框销毁，需要针对Activity增加判断
        LogUtils.logError(TAG, "initDialog show 0");
        if (dialogActivity != null) {
            if (dialogActivity.isDestroyed() || dialogActivity.isFinishing()) {
                return;
            }
            loadingDialog = new VideoLoadingDialog(dialogActivity, "加载中,请稍候...", false, true);
            loadingDialog.show();
            LogUtils.logError(TAG, "initDialog show 1");
        }
    }

    /**
     * Safe to call from every path, including several in a row, because the field is nulled after
     * the first dismissal.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissSafely();
            loadingDialog = null;
            LogUtils.logError(TAG, "shutDialog onDismiss");
        }

        LogUtils.logError(TAG, "shutDialog onDismiss " + "1 ");
    }

    /**
     * Watchdog for non-platform-7 shows: onRewardedAdShow cancels it. If no show callback arrives
     * within 20 seconds, the ad is marked spent, a not-ready toast is shown, the dialog closes and
     * a reload starts.
     */
    private void startShowTimeout() {
        if (showTimerStarted) {
            return;
        }
        cancelShowTimer();
        showTimerStarted = true;
        LogUtils.logError(TAG, "Video startShowTimeOut");
        showTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                cancelShowTimer();
                StatisticsUtils.getInstance().report(AppApplication.getContext(), "count_reward_video_time_out", oldUser ? "old" : "new");

                adLoaded = false;
                waitingToShow = false;
                ToastUtils.showLong("状态准备未就绪，请稍后再试");
                HomeActivity.redDialogState = 0;

                dismissLoadingDialog();
                loadAdWithConfig();
            }
        }.start();
    }

    // 上报广告事件
    private void reportEcpm(String adId, String channel, String source, String eventType,
                            String ecpm, String requestId) {
        // 初始化上报组件
        if (reportHelper == null) {
            // Built once and reused for every later report. Every report carries the current
            // moduleType.
            reportHelper = new AdEventReporter();
        }
        reportHelper.report(adId, channel, source, eventType, ecpm, moduleType, requestId);
    }

    /**
     * Delegates to the full-screen presenter with this object as listener, so onFullScreenAdClose
     * later grants the reward.
     */
    private void showWithSdkRequest() {
        // 先展示全屏视频广告
        FullScreenVideoPresenter fullScreenPresenter = FullScreenVideoPresenter.getInstance(activity);
        fullScreenPresenter.setListener(this);
        fullScreenPresenter.showFullScreenVideo(activity, 1039);

    }

    /**
     * Entry point for a reward request. After a click-rate check it resets the per-request flags,
     * sets the shared application flags from type and position, and picks the full-screen path or
     * the rewarded-ad path.
     */
    public void showRewardVideo(int type, Activity activity, boolean isSdkRequest) {
        int showType = type;
        LogUtils.logError(TAG, "showRewardVideo callBackType = " + showType);

        // Rapid repeat taps are ignored unless the network-flow window is visible.
        if (!AppStateUtils.isClickAllowed() && !AppApplication.netFlowWindowVisible) {
            LogUtils.logError(TAG, "2 点击太快 showType = ");
            return;
        }

        this.oldUser = AdCodeUtils.isOldUser();
        // The same replacement rule as the constructor keeps a live non-home activity when one is
        // already held.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || activity instanceof HomeActivity) {
            this.activity = activity;

        }

        this.adClicked = false;
        this.adReported = false;
        this.retryCount = 0;

        this.callBackType = showType;

        // Application-wide flags are recomputed on every request, so the previous request's values
        // are overwritten rather than kept.
        if (showType == 11000||(showType == 5000&&position == GoldEvent.POSITION_HOME_FLOW)
                ||(showType == 5000&&position == GoldEvent.POSITION_HOME_POWER_UP)) {
            AppApplication.videoTipsEnabled = true;
        } else {
            AppApplication.videoTipsEnabled = false;
        }
        if (position == GoldEvent.POSITION_WIFI_LIST) {
            AppApplication.videoUnlockingFlag = true;
        } else {
            AppApplication.videoUnlockingFlag = false;
        }
        if (position == GoldEvent.POSITION_DP_REWARD_VIEW||showType == 11000||
                position == GoldEvent.POSITION_HOME_POWER_UP||position == GoldEvent.POSITION_HOME_FLOW||
                position == GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_TOP) {
            AppApplication.rewardHint = "观看完整视频可领取奖励";
        }
        // Reset here so the reward guards in every callback start fresh for this request.
        rewardGiven = false;
        // With the network-flow window visible, the reward is dispatched straight away and no ad
        // is shown.
        if (AppApplication.netFlowWindowVisible) {
            dispatchRewardCallback();
            return;
        }

        dialogActivity = activity;
        // The stored setting defaults to 1, so the full-screen path runs unless it has been set to
        // another value or isSdkRequest is false as well.
        int showToMainActivity = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (showToMainActivity == 1 || isSdkRequest) {
            showWithSdkRequest();
        } else {
            showRewardAd2();
        }
    }


    /**
     * Only unregisters the config callback. The singleton and any loaded ad remain.
     */
    public void destroy() {
        GMMediationAdSdk.unregisterConfigCallback(configCallback);
    }

    /**
     * Each call counts as one load attempt for the failure limit. When the config is not ready,
     * the load is deferred to configCallback instead of failing.
     */
    private void loadAdWithConfig() {
        loadTryCount++;
        if (GMMediationAdSdk.configLoadSuccess()) {
            LogUtils.logError(TAG, "load ad 当前config配置存在，直接加载");
            loadRewardAd();
        } else {
            LogUtils.logError(TAG, "load ad 当前config配置不存在，正在请求config配置....");
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * Grants the reward when the full-screen video closes, unless another path already granted it
     * for this request.
     */
    @Override
    public void onFullScreenAdClose() {
        if (!rewardGiven) {
            dispatchRewardCallback();
        }

        LogUtils.logDebug(TAG, "FullScreen adClose  showFullScreen = " + showFullScreen);
    }


}
