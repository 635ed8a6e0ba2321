package com.garrilix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.utils.WalleChannelHelper;
import com.meituan.android.walle.ChannelInfo;
import com.orhanobut.hawk.Hawk;

/**
 * The application: sets up Hawk storage, and holds the process-wide context and the flags that
 * screens, ads and requests share.
 */
public class AppApplication extends Application {

    private static AppApplication instance;
    public static Context appContext;

    /** Debug builds log more and log HTTP traffic. */
    public static boolean debugMode;
    /** True while the app config turns ads off (ad_switch 0); the ad paths then skip the ad. */
    public static boolean netFlowWindowVisible;
    /** Flags the splash, ad and reward-video flows share. */
    public static boolean skipNextSplash;
    public static boolean adsInitialized;
    public static boolean videoTipsEnabled;
    public static boolean videoUnlockingFlag;
    /** Tip texts shown with a reward video. */
    public static String rewardTipText;
    public static String rewardHint;
    /** Added to the step service's count: initStep by the step pages, stepOffset by the home page. */
    public static int initStep;
    public static int stepOffset;
    /** Request parameters. */
    public static String oaid = "";
    public static String pushRegistrationId = "";
    public static int appStartTimes;
    /** Started and not yet stopped activities; above 0 while the app is in the foreground. */
    public static int startedActivityCount;

    private static String channel;
    private static String cachedUid;

    public static AppApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    public static boolean isDebug() {
        return debugMode;
    }

    /**
     * The channel written into the installed apk, read once; empty when the apk carries none.
     */
    public static String getChannel() {
        if (channel == null) {
            ChannelInfo info = WalleChannelHelper.getInstance().getChannelInfo(appContext);
            channel = info == null || info.getChannel() == null ? "" : info.getChannel();
        }
        return channel;
    }

    public boolean isChannel2038() {
        return "2038".equals(getChannel());
    }

    /**
     * The user id, read from UidManager once and kept until clearCachedValue.
     */
    public static String getCachedValue() {
        if (TextUtils.isEmpty(cachedUid)) {
            cachedUid = UidManager.getInstance().getUid();
        }
        return cachedUid;
    }

    public static void clearCachedValue() {
        cachedUid = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        Hawk.init(this).build();
        appStartTimes = Hawk.get("KEY_APP_START_TIMES", 0) + 1;
        Hawk.put("KEY_APP_START_TIMES", appStartTimes);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
