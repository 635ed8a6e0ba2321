package com.garrilix.wifi.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.garrilix.AppApplication;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfigLoader;

/**
 * The gates that screens ask before they act. Dialogs, ads, reward toasts and background
 * requests go ahead only while the app has a started activity (AppApplication counts them), so
 * nothing is shown from the background. Clicks are refused when they come within CLICK_INTERVAL
 * of the last allowed click of the same gate. The rest read the login, the network and the
 * config switches.
 */
public final class AppStateUtils {
    private static final String TAG = "AppStateUtils";
    private static final long CLICK_INTERVAL = 500;
    private static final Map<String, Long> lastClickTimes = new HashMap<>();

    private AppStateUtils() {
    }

    // ---- foreground ----

    public static boolean isForeground() {
        return AppApplication.startedActivityCount > 0;
    }

    public static boolean isAppForeground() {
        return isForeground();
    }

    public static boolean isInForeground() {
        return isForeground();
    }

    public static boolean isActive() {
        return isForeground();
    }

    public static boolean isAppVisible() {
        return isForeground();
    }

    public static boolean isAppResumed() {
        return isForeground();
    }

    public static boolean isAppReady() {
        return isForeground();
    }

    public static boolean isAppBackground() {
        return !isForeground();
    }

    // ---- dialogs, rewards and ads: only in the foreground ----

    public static boolean canShowDialog() {
        return isForeground();
    }

    public static boolean canShowGoldDialog() {
        return isForeground();
    }

    public static boolean canShowShowGoldDialog() {
        return isForeground();
    }

    public static boolean canShowGameGoldDialog() {
        return isForeground();
    }

    public static boolean canShowCoinDialog() {
        return isForeground();
    }

    public static boolean canShowRedDialog() {
        return isForeground();
    }

    public static boolean canShowRedPackDialog() {
        return isForeground();
    }

    public static boolean canShowRedPacketDialog() {
        return isForeground();
    }

    public static boolean canShowRedPacket() {
        return isForeground();
    }

    public static boolean canShowLotteryDialog() {
        return isForeground();
    }

    public static boolean canShowRewardDialog() {
        return isForeground();
    }

    public static boolean canShowStateDialog() {
        return isForeground();
    }

    public static boolean canShowHelpDialog() {
        return isForeground();
    }

    public static boolean canShowHelp() {
        return isForeground();
    }

    public static boolean canShowAtmDialog() {
        return isForeground();
    }

    public static boolean canShowCountDown() {
        return isForeground();
    }

    public static boolean canShowFloatHb() {
        return isForeground();
    }

    public static boolean canShowFloatPermission() {
        return isForeground();
    }

    public static boolean canShowNewUser() {
        return isForeground();
    }

    public static boolean canShowRemind() {
        return isForeground();
    }

    public static boolean canShowSignIn() {
        return isForeground();
    }

    public static boolean canShowTxGuide() {
        return isForeground();
    }

    public static boolean canShowGold() {
        return isForeground();
    }

    public static boolean canShowAddGold() {
        return isForeground();
    }

    public static boolean canShowRewardGold() {
        return isForeground();
    }

    public static boolean canShowProgressReward() {
        return isForeground();
    }

    public static boolean canShowRewardVideo() {
        return isForeground();
    }

    public static boolean canShowAd() {
        return isForeground();
    }

    public static boolean canShare() {
        return isForeground();
    }

    public static boolean shouldShowRewardDialog() {
        return isForeground();
    }

    public static boolean shouldShowResultDialog() {
        return isForeground();
    }

    public static boolean shouldShowVideoAd() {
        return isForeground();
    }

    public static boolean isVideoAllowed() {
        return isForeground();
    }

    public static boolean isAdAllowed() {
        return isForeground();
    }

    public static boolean isPhoneVerifyEnabled() {
        return isForeground();
    }

    public static boolean isWithdrawEnabled() {
        return isForeground();
    }

    public static boolean isTransitionEnabled() {
        return isForeground();
    }

    /**
     * A loaded ad is shown only while the app is in the foreground.
     */
    public static boolean isCacheValid() {
        return isForeground();
    }

    public static boolean checkState() {
        return isForeground();
    }

    // ---- requests and refreshes: only in the foreground ----

    public static boolean canLoadTabs() {
        return isForeground();
    }

    public static boolean canAutoRequest() {
        return isForeground();
    }

    public static boolean canRefreshOnVisible() {
        return isForeground();
    }

    // ---- clicks ----

    public static boolean isNotFastClick() {
        return allowClick("isNotFastClick");
    }

    public static boolean canClick() {
        return allowClick("canClick");
    }

    public static boolean canClickKey() {
        return allowClick("canClickKey");
    }

    public static boolean isClickAllowed() {
        return allowClick("isClickAllowed");
    }

    /**
     * The first click of a gate is always allowed; a later one only CLICK_INTERVAL ms after the
     * last allowed one (or when the clock is behind it). A refused click does not restart the
     * interval.
     */
    private static synchronized boolean allowClick(String gate) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(gate);
        if (last != null && now >= last && now - last < CLICK_INTERVAL) {
            return false;
        }
        lastClickTimes.put(gate, now);
        return true;
    }

    // ---- login, network, config ----

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(UidManager.getInstance().getUid());
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected();
    }

    public static boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected();
    }

    /**
     * The free Wi-Fi guide follows the config's free_wifi_switch, as the list's free marks do.
     */
    public static boolean isFreeGuideEnabled() {
        return AppConfigLoader.config.getFree_wifi_switch() == 1;
    }

    /**
     * False once the config has stopped the app: app_status 2 (service stopped notice) or 3
     * (the app closes itself).
     */
    public static boolean isAppStateValid() {
        int status = AppConfigLoader.config.getApp_status();
        return status != 2 && status != 3;
    }

    // ---- markers: logged with the time they were reached ----

    public static void markStarted() {
        LogUtils.logDebug(TAG, "markStarted at " + SystemClock.elapsedRealtime());
    }

    public static void markVisible() {
        LogUtils.logDebug(TAG, "markVisible at " + SystemClock.elapsedRealtime());
    }

    public static void recordStartup() {
        LogUtils.logDebug(TAG, "recordStartup at " + SystemClock.elapsedRealtime());
    }
}
