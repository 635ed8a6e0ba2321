/*
 * Loads one interstitial ad at a time through the mediation SDK and shows it on request, reporting
 * each impression and first click with a scene label. showAd stores the activity and scene, then
 * tryShowAd either shows the ready ad or marks a show pending and reloads through
 * loadWhenConfigReady, which loads now if the SDK config exists or otherwise waits for
 * configCallback. A successful load runs a pending show one second later, and every show or show
 * failure starts the next load. Separate counters cap load retries and show retries.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.orhanobut.hawk.Hawk;

import java.util.List;

/**
 * 业务模块：插屏广告
 */
public class InteractionAdPresenter {
    /**
     * Shared instance created by getInstance; volatile so the double-checked lock there publishes
     * a fully built object.
     */
    private static volatile InteractionAdPresenter instance;
    /**
     * Replaced on each showAd call, so loads and shows use the activity that was set last.
     */
    private Activity activity;
    private String logTag = "InteractionAdPresenter";
    /**
     * Ad created by the most recent loadAd call; tryShowAd copies it into showingAd before
     * showing.
     */
    private GMInterstitialAd loadedAd;
    /**
     * Ad passed to the SDK's show call; the listener reads its network id and eCPM info when
     * reporting shows and clicks.
     */
    private GMInterstitialAd showingAd;

    /**
     * True between a successful load and the next show or load failure; tryShowAd will not show
     * without it.
     */
    private boolean adLoaded;
    /**
     * Set when a show was asked for before an ad was ready; the next successful load consumes it
     * and schedules the show.
     */
    private boolean showPending;
    /**
     * Request id of the last reported impression from network 1, so the same request is not
     * reported twice.
     */
    private String lastRequestId = "";
    /**
     * Counts show attempts that found no ready ad or failed to show. It resets to 0 once an ad
     * shows or when retrying stops.
     */
    private int showRetryCount;
    /**
     * Incremented by every loadWhenConfigReady call and reset to 0 on a successful load; a load
     * failure seen while it is above 2 stops retrying. Example: the first call makes it 1, two
     * failed loads retry at 2 and 3, and a failure at 3 resets it instead of loading again.
     */
    private int loadRetryCount;
    /**
     * Limits click reporting to the first click per show; cleared on show, close and each showAd.
     */
    private boolean adClicked;
    /**
     * Limits impression reporting to one per showAd call.
     */
    private boolean showReported;
    private AdEventReporter eventReporter;
    /**
     * Scene code given to showAd; resolveScene turns it into the label sent with each report.
     */
    private int sceneId;
    private String scene;

    public InteractionAdPresenter(Activity activity) {
        this.activity = activity;
        this.showPending = false;
        loadWhenConfigReady();
    }

    /**
     * Maps sceneId to the scene label and, for ids 1002 to 1012, writes a Hawk mark of today's
     * date or a count flag; ids 1000, 1001, 1013 to 1015 write nothing and unknown ids leave the
     * label empty. It runs only when an impression is reported, so the marks follow real shows,
     * not requests.
     */
    private void resolveScene() {
        scene = "";
        switch (sceneId) {
            case 1000:
                scene = "每次启动App";
                break;
            case 1001:
                scene = "新人引导";
                break;
            case 1002:
                scene = "Tab切换";
                Hawk.put("KEY_CP_TAB_VIDEO", DailyRecordUtils.getTodayDate());

                break;
            case 1003:
                scene = "Tab切换";
                Hawk.put("KEY_CP_TAB_CCY", DailyRecordUtils.getTodayDate());
                break;
            case 1004:
                scene = "Tab切换";
                // The Me tab writes both a count flag and today's date.
                Hawk.put("KEY_HOME_TAB_ME_COUNT", 1);
                Hawk.put("KEY_CP_TAB_ME", DailyRecordUtils.getTodayDate());
                break;
            case 1005:
                scene = "大转盘界面";
                Hawk.put("KEY_CP_LOTTERY", DailyRecordUtils.getTodayDate());
                break;
            case 1006:
                scene = "幸运翻牌界面";
                Hawk.put("KEY_CP_FLOP", DailyRecordUtils.getTodayDate());
                break;
            case 1007:
                scene = "幸运抽红包";
                Hawk.put("KEY_CP_LUCK_RED", DailyRecordUtils.getTodayDate());
                break;
            case 1008:
                scene = "提现界面";
                Hawk.put("KEY_CP_TX", DailyRecordUtils.getTodayDate());
                break;
            case 1009:
                scene = "疯狂答题王";
                Hawk.put("KEY_HOME_TAB_DT_COUNT", 1);
                break;
            case 1010:
                scene = "猜成语赚钱快";
                Hawk.put("KEY_HOME_TAB_CY_COUNT", 1);
                break;
            case 1011:
                scene = "红包群界面";
                Hawk.put("KEY_HOME_TAB_HBQ_COUNT", 1);
                break;
            case 1012:
                scene = "电池检测界面";
                Hawk.put("KEY_POWER_CHECK_CP", DailyRecordUtils.getTodayDate());
                break;
            case 1013:
                scene = "超强省电界面";
                break;
            case 1014:
                scene = "电池降温界面";
                break;
            case 1015:
                scene = "一键省电界面";
                break;
        }

    }

    /**
     * The activity argument is used only when the instance is first created; later calls return
     * the existing instance unchanged, so showAd is what switches the activity.
     */
    public static InteractionAdPresenter getInstance(Activity activity) {
        if (instance == null) {
            synchronized (InteractionAdPresenter.class) {
                if (instance == null) {
                    instance = new InteractionAdPresenter(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Returns without loading when there is no activity; otherwise creates a new ad and starts its
     * load, whose callback records success or retries failures through loadWhenConfigReady.
     */
    private void loadAd() {
        if (activity == null) {
            return;
        }
        loadedAd = new GMInterstitialAd(activity, AdCodeUtils.getFeedAdCode());

        GMAdSlotInterstitial adSlotInterstitial = new GMAdSlotInterstitial.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().setGDTAutoPlayMuted(false).build())
                .setImageAdSize(300, 450) //期望模板广告view的size
                .setMuted(false) //设置媒体静音
                .setVolume(1f) //设置媒体声音
                .build();
        //load广告
        loadedAd.loadAd(adSlotInterstitial, new GMInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoad() {
                //插全屏广告load回调
                adLoaded = true;
                loadRetryCount = 0;
                LogUtils.logError(logTag, "load interaction ad success ! isShow = " + showPending);
                // A show asked for before the ad was ready runs here one second later, and only if
                // the activity is still usable; the flag is cleared first so a later load does not
                // show again.
                if (showPending) {
                    showPending = false;
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            if (!isActivityInvalid()) {
                                tryShowAd();
                            }
                        }
                    }, 1000);
                }
                // Logs bidding details of each loaded network entry; nothing here affects showing.
                if (loadedAd != null) {
                    List<GMAdEcpmInfo> adEcpmInfoList = loadedAd.getMultiBiddingEcpm();
                    if (adEcpmInfoList != null) {
                        for (GMAdEcpmInfo item : adEcpmInfoList) {
                            if (item != null) {
                                LogUtils.logDebug(logTag, "多阶+client相关信息 " +
                                        "AdNetworkPlatformId" + item.getAdNetworkPlatformId() +
                                        "  AdNetworkRitId:" + item.getAdNetworkRitId() +
                                        "  ReqBiddingType:" + item.getReqBiddingType() +
                                        "  PreEcpm:" + item.getPreEcpm() +
                                        "  LevelTag:" + item.getLevelTag() +
                                        "  ErrorMsg:" + item.getErrorMsg());
                            }
                        }
                    }
                    LogUtils.logDebug(logTag, "ad load infos: " + loadedAd.getAdLoadInfoList());
                }
            }

            @Override
            public void onInterstitialLoadFail(AdError adError) {
                //插全屏广告加载失败回调
                adLoaded = false;
                // Ends the series once the count passes 2 and resets it, so a later load starts a
                // fresh series.
                if (loadRetryCount > 2) {
                    loadRetryCount = 0;
                } else {
                    loadWhenConfigReady();
                }
                LogUtils.logError(logTag, "load interaction ad error : " + adError.code + ", " + adError.message);
            }
        });
    }

    /**
     * Attached to each ad just before it is shown; it reports to eventReporter, notifies
     * adCallback and starts the next load.
     */
    GMInterstitialAdListener interstitialListener = new GMInterstitialAdListener() {
        @Override
        public void onAdLeftApplication() {
            //插全屏广告展示后点击离开的回调
            AppApplication.skipNextSplash = true;
            LogUtils.logDebug(logTag, "onAdLeftApplication");

        }

        @Override
        public void onAdOpened() {
            //插全屏广告展示点击回调
            LogUtils.logDebug(logTag, "onAdOpened");

        }

        @Override
        public void onInterstitialAdClick() {
            LogUtils.logDebug(logTag, "onInterstitialAdClick");
            AppApplication.skipNextSplash = true;
            // Only the first click per show is reported, and only when the showing ad is known.
            if (adClicked || showingAd == null) {
                return;
            }
            adClicked = true;

            // Reports go out only for network ids 1, 3, 7 and 6, each with its own label; other
            // ids send nothing. Clicks pass "2" as the fourth argument where shows pass "1".
            GMAdEcpmInfo gmAdEcpmInfo = showingAd.getShowEcpm();
            if (gmAdEcpmInfo != null) {
                if (showingAd.getAdNetworkPlatformId() == 1) {
                    reportAdEvent(showingAd.getAdNetworkRitId(), "穿山甲", "插屏", "2", gmAdEcpmInfo.getPreEcpm(), gmAdEcpmInfo.getRequestId());
                }
                if (showingAd.getAdNetworkPlatformId() == 3) {
                    reportAdEvent(showingAd.getAdNetworkRitId(), "广点通", "插屏", "2", gmAdEcpmInfo.getPreEcpm(), gmAdEcpmInfo.getRequestId());
                }
                if (showingAd.getAdNetworkPlatformId() == 7) {
                    reportAdEvent(showingAd.getAdNetworkRitId(), "快手", "插屏", "2", gmAdEcpmInfo.getPreEcpm(), gmAdEcpmInfo.getRequestId());
                }

                if (showingAd.getAdNetworkPlatformId() == 6) {
                    reportAdEvent(showingAd.getAdNetworkRitId(), "百度", "插屏", "2", gmAdEcpmInfo.getPreEcpm(), gmAdEcpmInfo.getRequestId());
                }
            }
        }

        @Override
        public void onInterstitialClosed() {
            AppApplication.skipNextSplash = false;
            //插全屏广告关闭回调
            LogUtils.logDebug(logTag, "onInterstitialClosed");

            // Clearing both flags lets the next show report its own impression and click.
            adClicked = false;
            showReported = false;

            if (adCallback != null) {
                adCallback.onAdClose();
            }
        }

        @Override
        public void onInterstitialShow() {
            // The shown ad is used up, so adLoaded stays false until the reload started below
            // succeeds.
            adLoaded = false;
            if (adCallback != null) {
                adCallback.onAdShow();
            }
            //插全屏广告展示回调
            LogUtils.logDebug(logTag, "onInterstitialShow");
            // resolveScene runs here so the label and its Hawk marks match the scene being shown.
            if (!showReported && showingAd != null) {
                resolveScene();
                showReported = true;
                adClicked = false;
                GMAdEcpmInfo showEcpm = showingAd.getShowEcpm();
                if (showEcpm != null) {
                    LogUtils.logError(logTag, "onRewardedAdShow ad RequestId = " + lastRequestId);
                    // Network 1 impressions are reported only when the request id differs from the
                    // stored one, e.g. a second show callback for request "a" after "a" was stored
                    // sends nothing; the other networks are reported whenever showEcpm exists.
                    if (showingAd.getAdNetworkPlatformId() == 1 && (TextUtils.isEmpty(lastRequestId) || (!TextUtils.isEmpty(lastRequestId) && !lastRequestId.equals(showEcpm.getRequestId())))) {
                        LogUtils.logError(logTag, "onRewardedAdShow new RequestId = " + showEcpm.getRequestId());
                        lastRequestId = showEcpm.getRequestId();
                        reportAdEvent(showingAd.getAdNetworkRitId(), "穿山甲", "插屏", "1", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                    }
                    if (showingAd.getAdNetworkPlatformId() == 3) {
                        reportAdEvent(showingAd.getAdNetworkRitId(), "广点通", "插屏", "1", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                    }
                    if (showingAd.getAdNetworkPlatformId() == 7) {
                        reportAdEvent(showingAd.getAdNetworkRitId(), "快手", "插屏", "1", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                    }

                    if (showingAd.getAdNetworkPlatformId() == 6) {
                        reportAdEvent(showingAd.getAdNetworkRitId(), "百度", "插屏", "1", showEcpm.getPreEcpm(), showEcpm.getRequestId());
                    }
                    LogUtils.logError(logTag, "adNetworkPlatformId: " + showingAd.getAdNetworkPlatformId() + "   adNetworkRitId："+showingAd.getAdNetworkRitId() + "   preEcpm: " + showEcpm.getPreEcpm());
                }
            }
            // After a show the retry state resets and the next ad starts loading at once, so one
            // can be ready for the next showAd.
            showRetryCount = 0;
            showPending = false;
            loadWhenConfigReady();
        }

        @Override
        public void onInterstitialShowFail(AdError adError) {
            //插全屏广告展示失败回调
            showPending = ++showRetryCount <= 3;
            if (!showPending) {
                showRetryCount = 0;
                if (adCallback != null) {
                    adCallback.onAdComplete();
                }
            }
            loadWhenConfigReady();
            LogUtils.logDebug(logTag, "onInterstitialShowFail AdError = " + adError.message + " thirdSdkErrorMessage " + adError.thirdSdkErrorMessage);

        }

    };

    /**
     * Registered when the SDK config is not yet loaded, so the ad loads once the config arrives.
     */
    private GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            LogUtils.logError(logTag, "load ad 在config 回调中加载");
            loadAd();
        }
    };

    /**
     * Shows loadedAd only if it loaded and reports ready. Otherwise it destroys the unready ad,
     * marks a show pending and reloads; counting from 0, the fifth unready call finds
     * showRetryCount at 4, gives up with onAdComplete and resets the count.
     */
    private void tryShowAd() {
        showingAd = loadedAd;
        if (!adLoaded || showingAd == null || !showingAd.isReady()) {
            if (showRetryCount > 3) {
                LogUtils.logError(logTag, "showInteractionAd  加载失败重试3次，无法加载成功！ ");
                showRetryCount = 0;
                if (adCallback != null) {
                    adCallback.onAdComplete();
                }
                return;
            }
            showRetryCount++;
            LogUtils.logError(logTag, "showInteractionAd  loadAdWithCallback ");
            if (showingAd != null) {
                showingAd.destroy();
                showingAd = null;
            }
            showPending = true;
            loadWhenConfigReady();
        } else {
            // The listener is set before showing so this ad's show, click and close callbacks
            // reach interstitialListener.
            showingAd.setAdInterstitialListener(interstitialListener);
            showingAd.showAd(activity);
            LogUtils.logError(logTag, "showInteractionAd  use cache ");
        }
    }

    /**
     * Creates the reporter on first use and adds the current scene label, so resolveScene must
     * have run first.
     */
    private void reportAdEvent(String id, String tyep, String adPosition, String ecpm, String preEcpm, String requestId) {
        if (eventReporter == null) {
            eventReporter = new AdEventReporter();
        }
        eventReporter.report(id, tyep, adPosition, ecpm, preEcpm, scene, requestId);
    }

    /**
     * Every load attempt, including those started by show logic, counts toward loadRetryCount.
     */
    private void loadWhenConfigReady() {
        loadRetryCount++;
        if (GMMediationAdSdk.configLoadSuccess()) {
            LogUtils.logError(logTag, "load ad 当前config配置存在，直接加载");
            loadAd();
        } else {
            LogUtils.logError(logTag, "load ad 当前config配置不存在，正在请求config配置....");
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * A missing, finishing or destroyed activity cannot host the ad, so shows are skipped.
     */
    private boolean isActivityInvalid() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Stores the activity and scene, resets the per-show report flags and tries to show; it
     * returns without showing when the activity is unusable or AppApplication's
     * netFlowWindowVisible flag is set.
     */
    public void showAd(Activity activity, int sceneId) {
        LogUtils.logError(logTag, "showInteractionAd  ");
        this.activity = activity;
        this.sceneId = sceneId;
        if (isActivityInvalid()) {
            LogUtils.logError(logTag, "showInteractionAd  isDestroy ");
            return;
        }
        adClicked = false;
        showReported = false;
        if (AppApplication.getInstance().netFlowWindowVisible) {
            return;
        }
        tryShowAd();
    }

    /**
     * Receives onAdShow, onAdClose and onAdComplete, the last only when show retries run out; null
     * means no notifications.
     */
    private AdCallback adCallback;

    public void setAdCallback(AdCallback callback) {
        this.adCallback = callback;
    }
}
