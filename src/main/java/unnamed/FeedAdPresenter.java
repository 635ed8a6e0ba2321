/*
 * Fetches feed ads for one ad code from the mediation SDK and renders one at a time into the
 * container passed to showFeedAd. showFeedAd uses a cached ad if there is one. Otherwise it loads
 * once the SDK config is ready, registering a self-removing config callback if the config is not
 * ready yet. A load requests count ads: the first is rendered and the rest wait in loadedAds.
 * Rendering destroys the previous ad, resets the report flags and adds the express view only after
 * a successful render; show and click are each reported at most once per ad.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.LogUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native express (feed) ads of one ad code through the mediation SDK and renders one into
 * the container of each showFeedAd, reporting its show and click under the page's name. Each page
 * keeps its own instance, unlike the process-wide FeedAdPresenter2. A load asks for count ads; the
 * ones not shown wait for the next showFeedAd.
 */
public class FeedAdPresenter {
    private String logTag = "FeedAdPresenter";
    private Activity activity;
    private String adCode;
    private int count;
    private GMUnifiedNativeAd unifiedAd;
    private List<GMNativeAd> loadedAds = new ArrayList<>();
    private GMNativeAd shownAd;
    private ViewGroup container;
    private String pageName;
    /**
     * Per-ad flags, reset in render, so repeated onAdShow or onAdClick callbacks for the same ad
     * report only once.
     */
    private boolean showReported;
    private boolean clickReported;
    private AdEventReporter reporter;

    /**
     * Registered only when showFeedAd finds the config not loaded yet. It unregisters itself
     * before loading, so a later config event does not start another load.
     */
    private GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            GMMediationAdSdk.unregisterConfigCallback(configCallback);
            loadAd();
        }
    };

    public FeedAdPresenter(Activity activity, String adCode) {
        this(activity, adCode, 1);
    }

    public FeedAdPresenter(Activity activity, String adCode, int count) {
        this.activity = activity;
        this.adCode = adCode;
        this.count = count;
    }

    /**
     * Nothing is shown while ads are switched off (netFlowWindowVisible) or the page is gone.
     */
    public void showFeedAd(ViewGroup container, Activity activity, String pageName) {
        // The container, activity and page name are stored before the checks, so a pending load
        // renders into the latest container and reports under the latest page name.
        this.activity = activity;
        this.container = container;
        this.pageName = pageName;
        if (AppApplication.netFlowWindowVisible || isActivityInvalid()) {
            return;
        }
        if (!loadedAds.isEmpty()) {
            // Ads cached from an earlier multi-ad load are used before any new request is made.
            render(loadedAds.remove(0));
        } else if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    private boolean isActivityInvalid() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private void loadAd() {
        if (isActivityInvalid()) {
            return;
        }
        unifiedAd = new GMUnifiedNativeAd(activity, adCode);
        // The ad count comes from the constructor (1 by default). The download type is 1 when the
        // stored KEY_AD_HE_GUI flag is 1, otherwise 0.
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setAdStyleType(1)
                .setImageAdSize(301, 0)
                .setAdCount(count)
                .setDownloadType(Hawk.get("KEY_AD_HE_GUI", 0) == 1 ? 1 : 0)
                .build();
        unifiedAd.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                // An empty result renders nothing and leaves the cache unchanged.
                if (ads == null || ads.isEmpty()) {
                    LogUtils.logError(logTag, "onAdLoaded: no ad");
                    return;
                }
                // All ads are cached and the first is taken out, so with count 3 one ad renders
                // and two wait for later showFeedAd calls.
                loadedAds.addAll(ads);
                render(loadedAds.remove(0));
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                LogUtils.logError(logTag, "load feed ad error : " + adError.code + ", " + adError.message);
            }
        });
    }

    /**
     * Replaces the ad shown before. Only express ads are rendered; the view goes into the
     * container once its render succeeds.
     */
    private void render(final GMNativeAd ad) {
        // A gone page or a non-express ad destroys that ad instead of showing it, and the
        // previously shown ad stays in place.
        if (isActivityInvalid() || !ad.isExpressAd()) {
            ad.destroy();
            return;
        }
        if (shownAd != null) {
            shownAd.destroy();
        }
        shownAd = ad;
        showReported = false;
        clickReported = false;
        ad.setNativeAdListener(new GMNativeExpressAdListener() {
            @Override
            public void onAdClick() {
                if (!clickReported) {
                    clickReported = true;
                    report(ad, "2");
                }
            }

            @Override
            public void onAdShow() {
                if (!showReported) {
                    showReported = true;
                    report(ad, "1");
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtils.logError(logTag, "onRenderFail code = " + code + " msg = " + msg);
            }

            @Override
            public void onRenderSuccess(float width, float height) {
                View expressView = ad.getExpressView();
                // The view is not added when it already has a parent or when there is no container
                // to hold it.
                if (container == null || expressView == null || expressView.getParent() != null) {
                    return;
                }
                // The container is cleared so only this ad's view is shown.
                container.removeAllViews();
                container.addView(expressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });
        ad.render();
    }

    /**
     * As the other ad presenters do, only the networks 1, 3, 7 and 6 are reported.
     */
    private void report(GMNativeAd ad, String eventType) {
        // Nothing is reported when there is no ecpm info or when the platform id is not one of
        // networkName's four cases.
        GMAdEcpmInfo showEcpm = ad.getShowEcpm();
        String network = networkName(ad.getAdNetworkPlatformId());
        if (showEcpm == null || network == null) {
            return;
        }
        if (reporter == null) {
            // The reporter is created on the first report and reused after that.
            reporter = new AdEventReporter();
        }
        reporter.report(ad.getAdNetworkRitId(), network, "信息流", eventType, showEcpm.getPreEcpm(), pageName,
                showEcpm.getRequestId());
    }

    /**
     * Maps the SDK's platform id to the network label sent with reports; any other id gives null.
     */
    private static String networkName(int platformId) {
        switch (platformId) {
            case 1:
                return "穿山甲";
            case 3:
                return "广点通";
            case 7:
                return "快手";
            case 6:
                return "百度";
            default:
                return null;
        }
    }
}
