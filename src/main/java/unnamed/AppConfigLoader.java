/*
 * Fetches the app configuration over the network and applies it across the process. loadConfig
 * posts the request with this object as the callback, so each response arrives in onSuccess or
 * onFailure2, which then call the optional ResultCallback2 listener. A successful response
 * replaces the shared static config, sets flags on AppApplication and AdUrls, and writes switches,
 * splash URLs and user reward values to Hawk storage. Statistics events are recorded when a
 * request is sent, when it succeeds and when it fails; cancel drops pending requests.
 */
package unnamed;

import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.UidManager;
import com.orhanobut.hawk.Hawk;

public class AppConfigLoader implements QdNetworkRequest.ResultCallback<AppConfigBean> {

    /**
     * Shared by all instances and replaced as a whole on each successful load; it starts as an
     * empty bean so readers get defaults before any response.
     */
    public static AppConfigBean config = new AppConfigBean();
    private QdNetworkRequest api;
    private ResultCallback2 listener;

    public AppConfigLoader(ResultCallback2 listener) {
        this.listener = listener;
        api = new QdNetworkRequest();
    }

    @Override
    public void onSuccess(AppConfigBean bean, int code , String msg) {
        // A null body leaves the previous config and every stored key untouched.
        if (bean == null || config == null) {
            return;
        }
        AppConfigBean.UserDataBean userData = bean.getUserData();
        // The uid is set only when the response carries a non-empty one, so a missing uid keeps
        // the current value.
        if (userData != null && !TextUtils.isEmpty(userData.getUid())) {
            UidManager.getInstance().setUid(userData.getUid());
        }

        config = bean;
        // For this switch and the two below, any value other than 0 or 1 leaves the flag and the
        // stored key as they were.
        if (config.getAdSwitch() == 1) {
            AppApplication.netFlowWindowVisible = false;
        } else if (config.getAdSwitch() == 0) {
            AppApplication.netFlowWindowVisible = true;
        }

        if (config.getToolSwitch() == 1) {
            AppApplication.skipNextSplash = true;
            Hawk.put("KEY_TO_MAIN_ACTIVITY", 1);
        } else if (config.getToolSwitch() == 0) {
            AppApplication.skipNextSplash = false;
            Hawk.put("KEY_TO_MAIN_ACTIVITY", 0);
        }

        if (config.getAdHeGui() == 1) {
            Hawk.put("KEY_AD_HE_GUI", 1);
        } else if (config.getAdHeGui() == 0) {
            Hawk.put("KEY_AD_HE_GUI", 0);

        }

        // An empty URL is stored as "" instead of being skipped, so a splash URL from an earlier
        // response is cleared.
        if (!TextUtils.isEmpty(config.getSplashScreenPicUrl())) {
            Hawk.put("KEY_SPLASH_URL", config.getSplashScreenPicUrl());
        } else {
            Hawk.put("KEY_SPLASH_URL", "");
        }

        if (!TextUtils.isEmpty(config.getSplashScreenGoldUrl())) {
            Hawk.put("KEY_SPLASH_LOADING_URL", config.getSplashScreenGoldUrl());
        } else {
            Hawk.put("KEY_SPLASH_LOADING_URL", "");
        }

        // Unlike the splash URLs, an empty value here keeps the previous AD_URL.
        if (!TextUtils.isEmpty(config.getH5AdUrl())) {
            AdUrls.AD_URL = config.getH5AdUrl();
        }

        if (userData != null) {
            boolean isUserOld = userData.isOld();
            Hawk.put("KEY_IS_OLD_USER", isUserOld);
            if (!TextUtils.isEmpty(userData.getGold())) {
                Hawk.put("KEY_USER_GOLD", userData.getGold());
            }
            // Reward amounts are stored only when positive; zero or a negative value keeps the
            // earlier stored amount.
            if (userData.getFlow_first_gold() > 0) {
                Hawk.put("KEY_FLOW_REWARD_GOLD", userData.getFlow_first_gold());
            }
            if (userData.getRecharge_first_gold() > 0) {
                Hawk.put("KEY_POWER_REWARD_GOLD", userData.getRecharge_first_gold());
            }
            LogUtils.logError("HomeBatteryChangeModel", "isOldUser = " + isUserOld);
        }

        config.setNewConfig(true);
        StatisticsUtils.getInstance().recordEvent(AppApplication.getContext(), "count_app_config_success");
        // The config is applied even when no listener was given.
        if (listener == null) {
            return;
        }
        listener.onFailure(code, msg);
    }

    @Override
    public void onFailure2(boolean networkError, int code, String msg) {
        // This check comes before the statistics call, so no failure event is recorded when there
        // is no listener.
        if (listener == null) {
            return;
        }
        // Code -1 is left out of the failure statistics; other failures are logged as code and
        // message joined by a space, for example code 500 with "error" gives "500 error".
        if (code != -1) {
            StatisticsUtils.getInstance().recordEventWithValue(AppApplication.getContext(), "count_app_config_fail", code + " " + msg);
        }
        // Codes 11005 and 11003 become the fixed strings "exit" and "reLoad"; any other code
        // passes the message through unchanged.
        if (code == 11005) {
            listener.onSuccess("exit");
        } else if (code == 11003) {
            listener.onSuccess("reLoad");
        } else {
            listener.onSuccess(msg);

        }
    }

    public void loadConfig(String key) {
        if (api != null) {
            // The key goes to postByKey unchanged, and the request event is recorded only after
            // the post is issued.
            api.postByKey(key, this);
            StatisticsUtils.getInstance().recordEvent(AppApplication.getContext(), "count_app_config");
        }
    }

    public void cancel() {
        if (api != null) {
            api.cancelAll();
        }
    }
}
