/*
 * Loads and shows full-screen video ads through the mediation SDK as one shared instance, and
 * reports show, click and close events for each ad network. Loading runs through requestAd, which
 * waits for the SDK config if needed, then loadFullScreenAd, whose callbacks mark the ad ready.
 * showFullScreenVideo starts a 21-second timeout and calls showFullScreenAd. That method either
 * plays the cached ad, or shows a loading dialog, sets pendingShow and requests a load whose cache
 * callback plays it. All state lives in instance fields shared by the callbacks, and only the
 * newest load's callbacks may change it.
 */
package unnamed;

import android.app.Activity;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.view.VideoLoadingDialog;
import com.orhanobut.hawk.Hawk;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class FullScreenVideoPresenter {
    private String tag = "FullScreenVideoPresenter";
    /**
     * Activity used to build and show ads. It is replaced only when it is null, destroyed or
     * finishing, or when the new activity is a HomeActivity.
     */
    private Activity mActivity;
    /**
     * Activity that hosts the loading dialog; set on each showFullScreenVideo call.
     */
    private Activity showActivity;
    /**
     * Activity that was current when the last load began; showFullScreenAd only reads it in a log
     * check.
     */
    private Activity loadActivity;
    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile FullScreenVideoPresenter instance;
    private FullScreenAdCallback listener;
    private AdEventReporter reporter;
    private CountDownTimer showTimer;
    /**
     * Guards startShowTimeOut, so a second show request while the timeout runs keeps the first
     * deadline instead of restarting it.
     */
    private boolean showTimerRunning;

    /**
     * Ad from the most recent load. Load callbacks compare against it to ignore results of
     * superseded loads.
     */
    private GMFullVideoAd pendingAd;
    /**
     * Ad handed to the SDK for display. It is kept apart from pendingAd so that a new load does
     * not destroy an ad that is on screen.
     */
    private GMFullVideoAd showingAd;
    /**
     * Set when a show was asked for before an ad was ready; onFullVideoCached then plays the ad as
     * soon as caching ends.
     */
    private boolean pendingShow;
    /**
     * adShown and adClicked make the show and click reports fire at most once per display. Both
     * are reset on close and in showFullScreenVideo.
     */
    private boolean adShown;
    /**
     * True from a successful load or cache until the next show or load failure.
     */
    private boolean adLoaded;
    private boolean adClicked;
    private boolean cacheValid = true;
    /**
     * Request id of the last reported show for platform id 1, used to skip a repeated show report
     * for the same request.
     */
    private String requestId = "";
    /**
     * Show retries since the last showFullScreenVideo call; showFullScreenAd enforces the limit.
     */
    private int retryCount;
    private VideoLoadingDialog loadingDialog;
    /**
     * Load attempts in the current chain. requestAd raises it and a successful load clears it;
     * onFullVideoLoadFail uses it to stop retrying.
     */
    private int loadFailCount;
    /**
     * Caller's position code. It picks closeAd's path and the module label sent with reports.
     */
    private int position;
    private String moduleType;

    /**
     * Later calls return the existing instance and ignore the activity argument, so the activity
     * is updated through showFullScreenVideo.
     */
    public static FullScreenVideoPresenter getInstance(Activity activity) {
        if (instance == null) {
          synchronized (FullScreenVideoPresenter.class){
            if (instance == null) {
              instance = new FullScreenVideoPresenter(activity);
            }
          }
        }

        return instance;
    }

    /**
     * Construction starts the first load at once, so an ad may already be cached by the first show
     * request. mActivity is still null here, so the given activity is always stored.
     */
    public FullScreenVideoPresenter(Activity activity) {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing() ||
                activity instanceof HomeActivity) {
            mActivity = activity;
        }
        pendingShow = false;
        requestAd();
    }



    /**
     * Returns without a dialog when showActivity is gone. Any previous dialog is dismissed first,
     * so only one is held at a time.
     */
    private void showLoadingDialog() {
        LogUtils.logDebug(tag, "initDialog");
        if (showActivity == null || showActivity.isDestroyed() || showActivity.isFinishing())
            return;
        if (loadingDialog != null) {
            loadingDialog.dismissSafely();
            loadingDialog = null;
        }
        loadingDialog = new VideoLoadingDialog(showActivity, "加载中,请稍候...", false, true);
        loadingDialog.show();
        LogUtils.logDebug(tag, "initDialog show ");
    }

    /**
     * Maps position to the module label passed with every report; unknown positions give an empty
     * label. Example: position 1043 yields the case-1043 label, while position 5 leaves "".
     */
    private void setModuleType() {
        moduleType = "";
        switch (position) {
            case 1033:
                moduleType = "网络诊断";
                break;
            case 1039:
                moduleType = "大转盘/抽红包/翻牌";
                break;
            case 1041:
                moduleType = "大转盘界面";
                break;
            case 1042:
                moduleType = "幸运抽红包";
                break;
            case 1043:
                moduleType = "垃圾清理";
                break;
            case 1044:
                moduleType = "提现界面";
                break;
            case 1045:
                moduleType = "超强省电";
                break;
            case 1046:
                moduleType = "电池降温界面";
                break;
            case 1047:
                moduleType = "疯狂答题王";
                break;
            case 1048:
                moduleType = "猜成语赚钱快";
                break;
            default:
                break;
        }
        Log.d(tag, "setModuleType  module_type = " + moduleType + " position = " + position);
    }

    /**
     * Clears the running flag before cancelling so that startShowTimeOut can arm a new timer. It
     * also dismisses the loading dialog.
     */
    private void cancelShowTimer() {
        LogUtils.logError(tag, "Video cancelShowTimer");
        showTimerRunning = false;
        if (showTimer != null) {
            showTimer.cancel();
            showTimer = null;
        }
        dismissDialog();
    }


    /**
     * Creates the reporter lazily on first use and attaches the current moduleType. setModuleType
     * must therefore run before a display's first report.
     */
    private void reportAdEvent(String slotID, String module_name, String advertise_type,
                               String action_type, String net_slotID, String reqID) {
        if (reporter == null)
            reporter = new AdEventReporter();
        reporter.report(slotID, module_name, advertise_type, action_type, net_slotID, moduleType
                , reqID);
    }

    /**
     * Position 1039 notifies the registered listener. Any other positive position posts a close
     * event that carries it, and zero or a negative position posts one without it. Every path
     * stops the timeout and dismisses the dialog.
     */
    private void closeAd() {
        if (position == 1039) {
            if (listener != null) {
                listener.onFullScreenAdClose();
            }
            cancelShowTimer();
            dismissDialog();
        } else {
            if (position > 0) {
                EventBus.getDefault().post(new CloseFullScreenVideoEvent(position));
            } else {
                EventBus.getDefault().post(new CloseFullScreenVideoEvent());
            }
            cancelShowTimer();
            dismissDialog();
        }
    }

    private void loadFullScreenAd() {
        // When this stored flag is 1 (its default) and today's record is already done, no ad is
        // preloaded.
        if (Hawk.get("KEY_TO_MAIN_ACTIVITY", Integer.valueOf(1)) == 1) {
            if (DailyRecordUtils.isTodayDone(33)) {
                LogUtils.logDebug(tag, "loadFullScreenAd 工具版一天缓存一次");
                return;
            }
        }

        // No ad object can be built without an activity.
        if (mActivity == null) {
            return;
        }
        loadActivity = mActivity;

        // Drops the previous unshown ad before replacing it. An ad that is currently on screen is
        // left for its own close path to destroy.
        if (pendingAd != null && pendingAd != showingAd) {
            pendingAd.destroy();
        }
        pendingAd = new GMFullVideoAd(mActivity, AdCodeUtils.getSplashAdCode());
        // Captured so that each callback can tell whether it belongs to this load or to one that
        // replaced it.
        final GMFullVideoAd loadingAd = pendingAd;

        // Download type is 1 when this stored flag is 1, otherwise 0.
        boolean isHeGui = (Hawk.get("KEY_AD_HE_GUI", Integer.valueOf(0)) == 1);

        int downloadType = 0;
        if (isHeGui)
            downloadType = 1;
        GMAdSlotFullVideo adSlot = new GMAdSlotFullVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID("user123")
                .setMuted(false)
                .setDownloadType(downloadType)
                .setOrientation(1)
                .build();
        pendingAd.loadAd(adSlot, new GMFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoAdLoad() {
                // Stale-callback guard: a result from a load that has since been replaced must not
                // mark the new ad as ready.
                if (loadingAd != pendingAd) return;
                adLoaded = true;
                loadFailCount = 0;
                LogUtils.logDebug(tag, "onFullVideoAdLoad....加载成功！");
                if (pendingAd != null) {

                    // Logs each bidding entry; null entries are skipped.
                    List<GMAdEcpmInfo> bestEcpmList = pendingAd.getMultiBiddingEcpm();
                    if (bestEcpmList != null) {
                        for (GMAdEcpmInfo bestEcpmInfo : bestEcpmList) {
                            if (bestEcpmInfo != null) {
                                Log.e(FullScreenVideoPresenter.this.tag,
                                        "多阶+client相关信息 AdNetworkPlatformId" + bestEcpmInfo.getAdNetworkPlatformId() +
                                                "  AdNetworkRitId:" + bestEcpmInfo.getAdNetworkRitId() + "  ReqBiddingType:" + bestEcpmInfo.getReqBiddingType() +
                                                "  PreEcpm:" + bestEcpmInfo.getPreEcpm() + "  LevelTag:" + bestEcpmInfo.getLevelTag() + "  ErrorMsg:" + bestEcpmInfo.getErrorMsg());
                            }
                        }
                    }

                    Log.d(tag, "onFullVideoAdLoad....加载成功！");
                    Log.d(tag, "ad load infos: " + pendingAd.getAdLoadInfoList());
                }
            }

            @Override
            public void onFullVideoCached() {
                // Same guard as onFullVideoAdLoad. If a show was waiting, the flag is cleared
                // before showFullScreenAd runs, so a later cache callback does not trigger a
                // second show.
                if (loadingAd != pendingAd) return;
                adLoaded = true;
                loadFailCount = 0;
                LogUtils.logDebug(tag, "onFullVideoCached....缓存成功！isShow = " + pendingShow);
                AppStateUtils.isCacheValid();
                if (pendingShow) {
                    pendingShow = false;
                    showFullScreenAd();
                }
            }

            @Override
            public void onFullVideoLoadFail(AdError adError) {
                if (loadingAd != pendingAd) return;
                HomeActivity.redDialogState = 0;
                adLoaded = false;
                // requestAd has already raised loadFailCount. Trace from a fresh chain: the first
                // request makes it 1, a failure retries (2), another retries (3), and the third
                // failure sees 3 > 2, resets it to 0 and stops. A waiting show then only loses its
                // dialog.
                if (loadFailCount > 2) {        //加载失败三次就不加载了
                    loadFailCount = 0;
                    if (pendingShow)
                        dismissDialog();
                } else {
                    requestAd();
                }

                LogUtils.logDebug(tag, "加载失败：code=" + adError.code + ",msg=" + adError.message);
            }
        });
    }

    private void showFullScreenAd() {
        AppApplication.videoUnlockingFlag = false;
        // On a day already marked done, the caller is still released: closeAd runs after 800 ms,
        // so its close event or listener fires as if an ad had closed.
        if (Hawk.get("KEY_TO_MAIN_ACTIVITY", Integer.valueOf(1)) == 1) {
            if (DailyRecordUtils.isTodayDone(33)) {
                ThreadUtils.runDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        closeAd();
                    }
                }, 800L);
                LogUtils.logDebug(tag, "showFullScreenAd 工具版一天展示一次");
                return;
            }
        }

        // These checks only log; they do not change which ad is used.
        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
            if (!cacheValid) {
                if (loadActivity == null || loadActivity.isDestroyed() || loadActivity.isFinishing()) {
                    LogUtils.logDebug(tag, "showFullScreenAd 设置缓存失效 loadSuccess = false");
                }
            }
        } else {
            LogUtils.logDebug(tag, "showFullScreenAd 设置缓存失效 loadSuccess = false");
        }
        // The shown ad is the latest pending one. pendingAd keeps the same reference, so the
        // identity check in loadFullScreenAd spares it.
        showingAd = pendingAd;
        if (mActivity != null) {
            Log.e(tag, "showFullScreenAd mActivity Destroyed = " + mActivity.isDestroyed()
                    + " isFinishing = " + mActivity.isFinishing() + " mActivity = " + mActivity.toString());
        }
        LogUtils.logDebug(tag, "showFullScreenAd loadSuccess = " + adLoaded);

        AppApplication.videoTipsEnabled = false;

        // Falls back to loading when no ad is ready or the cache check fails. Trace with
        // retryCount reset to 0: unready attempts raise it to 1, 2, 3 and 4. Each one sets
        // pendingShow and requests a load whose cache callback comes back here. The fifth unready
        // attempt sees 4 > 3, hides the dialog and gives up.
        if (!adLoaded || showingAd == null || !AppStateUtils.isCacheValid()) {
            showLoadingDialog();
            LogUtils.logDebug(tag, "---initDialog---");
            // The unready ad is discarded before a fresh request.
            if (showingAd != null) {
                showingAd.destroy();
                showingAd = null;
            }
            if (retryCount > 3) {
                LogUtils.logDebug(tag, "---广告加载失败重试次数大于3次---");
                dismissDialog();
                return;
            }
            retryCount++;
            pendingShow = true;
            requestAd();
        } else {
            showingAd.setFullVideoAdListener(new GMFullVideoAdListener() {
                @Override
                public void onFullVideoAdClick() {
                    LogUtils.logDebug(tag, "onFullVideoAdClick");
                    // Reports only the first click per display, and only when the SDK returns show
                    // eCPM info. Platform ids other than 1, 3, 6 and 7 are not reported.
                    if (!adClicked && showingAd != null) {
                        adClicked = true;

                        GMAdEcpmInfo bestEcpmInfo = showingAd.getShowEcpm();
                        if (bestEcpmInfo != null) {
                            if (showingAd.getAdNetworkPlatformId() == 1) {
                                reportAdEvent(showingAd.getAdNetworkRitId(), "穿山甲", "全屏视频", "2", bestEcpmInfo.getPreEcpm(), bestEcpmInfo.getRequestId());
                            }
                            if (showingAd.getAdNetworkPlatformId() == 3) {
                                reportAdEvent(showingAd.getAdNetworkRitId(), "广点通", "全屏视频", "2", bestEcpmInfo.getPreEcpm(), bestEcpmInfo.getRequestId());
                            }
                            if (showingAd.getAdNetworkPlatformId() == 7) {
                                reportAdEvent(showingAd.getAdNetworkRitId(), "快手", "全屏视频", "2", bestEcpmInfo.getPreEcpm(), bestEcpmInfo.getRequestId());
                            }
                            if (showingAd.getAdNetworkPlatformId() == 6) {
                                reportAdEvent(showingAd.getAdNetworkRitId(), "百度", "全屏视频", "2", bestEcpmInfo.getPreEcpm(), bestEcpmInfo.getRequestId());
                            }
                        }
                    }
                }

                @Override
                public void onFullVideoAdClosed() {
                    LogUtils.logDebug(tag, "onFullVideoAdClosed");
                    // The flags are reset before closeAd so the next display reports afresh. The
                    // close report needs showingAd still set, so destroying it comes last.
                    adClicked = false;
                    adShown = false;
                    closeAd();
                    reportShowEcpm();


                    if (showingAd != null) {
                        showingAd.destroy();
                        showingAd = null;
                    }
                }

                @Override
                public void onFullVideoAdShow() {
                    // The label is set here, before the show report, so the show, click and close
                    // reports of this display all carry it.
                    setModuleType();
                    LogUtils.logDebug(tag, "onFullVideoAdShow");
                    // The ad is used up once it is on screen, so it no longer counts as loaded.
                    adLoaded = false;
                    dismissDialog();
                    if (!adShown && showingAd != null) {
                        adShown = true;
                        adClicked = false;


                        GMAdEcpmInfo bestEcpmInfo = showingAd.getShowEcpm();
                        if (bestEcpmInfo != null) {

                            LogUtils.logError(tag, "onRewardedAdShow ad RequestId = " + requestId);

                            // For platform id 1, the show is reported only when the SDK request id
                            // differs from the last one reported, and that id is then stored.
                            // Example: two show callbacks with request id R produce one report.
                            if (showingAd.getAdNetworkPlatformId() == 1 && (TextUtils.isEmpty(requestId) || (!TextUtils.isEmpty(requestId) && !requestId.equals(bestEcpmInfo.getRequestId())))) {
                                LogUtils.logError(tag, "onRewardedAdShow new RequestId = " + bestEcpmInfo.getRequestId());
                                requestId = bestEcpmInfo.getRequestId();
                                reportAdEvent(showingAd.getAdNetworkRitId(), "穿山甲", "全屏视频", "1", bestEcpmInfo.getPreEcpm(), bestEcpmInfo.getRequestId());
                            }
                            if (showingAd.getAdNetworkPlatformId() == 3) {
                                reportAdEvent(showingAd.getAdNetworkRitId(), "广点通", "全屏视频", "1", bestEcpmInfo.getPreEcpm(), bestEcpmInfo.getRequestId());
                            }
                            if (showingAd.getAdNetworkPlatformId() == 7) {
                                reportAdEvent(showingAd.getAdNetworkRitId(), "快手", "全屏视频", "1", bestEcpmInfo.getPreEcpm(), bestEcpmInfo.getRequestId());
                            }
                            if (showingAd.getAdNetworkPlatformId() == 6) {
                                reportAdEvent(showingAd.getAdNetworkRitId(), "百度", "全屏视频", "1", bestEcpmInfo.getPreEcpm(), bestEcpmInfo.getRequestId());
                            }
                        }
                    }

                    // Records today's date under this key after a show, but only when the stored
                    // flag is 1.
                    if (Hawk.get("KEY_TO_MAIN_ACTIVITY", Integer.valueOf(1)) == 1) {
                        Hawk.put("KEY_AD_FULL_SCREEN_VIDEO", DailyRecordUtils.getTodayDate());
                    }

                    //展示后再次拉取
                    pendingShow = false;
                    // Preloads the next ad without playing it automatically.
                    requestAd();
                }

                @Override
                public void onFullVideoAdShowFail(AdError adError) {
                    //展示失败再次拉取
                    pendingShow = true;
                    requestAd();

                    dismissDialog();

                    showLoadingDialog();
                    LogUtils.logError(tag, "onFullVideoAdShowFail message = " + adError.message + " code " + adError.code);
                }

                @Override
                public void onRewardVerify(@NonNull RewardItem rewardItem) {
                    LogUtils.logDebug(tag, "onRewardVerify");
                }

                @Override
                public void onVideoComplete() {
                    //视频播放完成回调
                    dismissDialog();
                }

                @Override
                public void onVideoError() {
                    LogUtils.logDebug(tag, "onVideoError");
                    closeAd();
                    if (showingAd != null) {
                        showingAd.destroy();
                        showingAd = null;
                    }
                }

                @Override
                public void onSkippedVideo() {
                    //视频播放跳过回调
                }
            });

            // Plays in mActivity, not showActivity; only the loading dialog uses showActivity.
            showingAd.showFullAd(mActivity);

            if (showingAd != null) {
                LogUtils.logError(tag, "adNetworkPlatformId: " + showingAd.getAdNetworkPlatformId() +
                        "   adNetworkRitId：" + showingAd.getAdNetworkRitId() + "   preEcpm: " + showingAd.getPreEcpm());
            }
        }
    }

    /**
     * Safe to call when no dialog exists. Nulling the field lets showLoadingDialog and later calls
     * see that no dialog is held.
     */
    private void dismissDialog() {
        LogUtils.logDebug(tag, "shutDialog");
        if (loadingDialog != null) {
            loadingDialog.dismissSafely();
            LogUtils.logDebug(tag, "shutDialog onDismiss");
            loadingDialog = null;
        }
    }

    /**
     * Counts the attempt before loading, whether the load runs now or after the SDK config arrives
     * through configCallback.
     */
    private void requestAd() {
        loadFailCount++;
        if (GMMediationAdSdk.configLoadSuccess()) {
            LogUtils.logError(tag, "load ad 当前config配置存在，直接加载");
            //配置拉取成功，直接加载广告
            loadFullScreenAd();
        } else {
            LogUtils.logError(tag, "load ad 当前config配置不存在，正在请求config配置....");
            //配置拉取配置，注册配置拉去回调，在成功的回调中加载广告
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * Sends action type "3" for the ad that just closed, mapped by platform id like the show and
     * click reports.
     */
    private void reportShowEcpm() {
        if (showingAd != null) {
            GMAdEcpmInfo bestEcpmInfo = showingAd.getShowEcpm();
            if (bestEcpmInfo != null) {
                if (showingAd.getAdNetworkPlatformId() == 1) {
                    reportAdEvent(showingAd.getAdNetworkRitId(), "穿山甲", "全屏视频", "3", bestEcpmInfo.getPreEcpm(), bestEcpmInfo.getRequestId());
                }
                if (showingAd.getAdNetworkPlatformId() == 3) {
                    reportAdEvent(showingAd.getAdNetworkRitId(), "广点通", "全屏视频", "3", bestEcpmInfo.getPreEcpm(), bestEcpmInfo.getRequestId());
                }
                if (showingAd.getAdNetworkPlatformId() == 7) {
                    reportAdEvent(showingAd.getAdNetworkRitId(), "快手", "全屏视频", "3", bestEcpmInfo.getPreEcpm(), bestEcpmInfo.getRequestId());
                }
                if (showingAd.getAdNetworkPlatformId() == 6) {
                    reportAdEvent(showingAd.getAdNetworkRitId(), "百度", "全屏视频", "3", bestEcpmInfo.getPreEcpm(), bestEcpmInfo.getRequestId());
                }
            }
        }
    }

    /**
     * Runs loadFullScreenAd once the mediation SDK finishes loading its config, for requests made
     * before that point.
     */
    private GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            LogUtils.logError(tag, "load ad 在config 回调中加载");
            loadFullScreenAd();
        }
    };

    public void setListener(FullScreenAdCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns without showing when ads are not allowed and the flag is not set. With the flag set,
     * it closes immediately instead. The counters and per-display flags are reset first, so each
     * call starts a fresh display.
     */
    public void showFullScreenVideo(Activity activity, int position) {
        LogUtils.logDebug(tag, "showFullScreenVideo position = " + position);
        if (!AppStateUtils.canShowAd() && !AppApplication.netFlowWindowVisible)
            return;
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing() ||
                activity instanceof HomeActivity) {
            mActivity = activity;
        }
        LogUtils.logError(tag, "showFullScreenVideo isCloseAllAd = " + AppApplication.netFlowWindowVisible);
        adClicked = false;
        adShown = false;
        retryCount = 0;
        this.position = position;

        //彻底关闭广告
        if (AppApplication.netFlowWindowVisible) {
            closeAd();
            return;
        }

        // The timeout starts before the show attempt, so an ad that never becomes ready still ends
        // in closeAd.
        showActivity = activity;
        startShowTimeOut();
        showFullScreenAd();
    }

    /**
     * A call while the timer runs is ignored, so repeated show requests share one 21-second
     * deadline.
     */
    private void startShowTimeOut() {
        if (showTimerRunning)
            return;
        cancelShowTimer();
        showTimerRunning = true;
        LogUtils.logError(tag, "Video startShowTimeOut");
        // 21 s in total with unused 1 s ticks; only onFinish acts.
        showTimer = new CountDownTimer(21000L, 1000L) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                cancelShowTimer();
                // If the ad is already on screen, the timeout does nothing. Otherwise a waiting
                // show is dropped, a fresh ad is preloaded and the caller is released through
                // closeAd.
                if (adShown) return;
                adLoaded = false;
                pendingShow = false;
                requestAd();
                closeAd();
            }
        };
        showTimer.start();
    }
}
