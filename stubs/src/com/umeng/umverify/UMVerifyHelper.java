// Stand-in for the phone-verification SDK's UMVerifyHelper (one-key phone login). No login page is
// shown: getLoginToken hands the listener a successful token result on the main looper.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UMVerifyHelper {
    /** Result code of a token that was got. */
    private static final String CODE_TOKEN_SUCCESS = "600000";

    private static UMVerifyHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<UMAuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private UMTokenResultListener listener;
    private UMAuthUIConfig uiConfig;

    private UMVerifyHelper() {
    }

    /** One helper per process; each call makes the given listener the one that gets results. */
    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) {
            instance = new UMVerifyHelper();
        }
        instance.listener = listener;
        return instance;
    }

    /** The stand-in accepts any key. */
    public void setAuthSDKInfo(String info) {
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        final UMTokenResultListener resultListener = listener;
        final String ret = "{\"code\":\"" + CODE_TOKEN_SUCCESS + "\",\"msg\":\"获取token成功\",\"token\":\""
                + UUID.randomUUID().toString().replace("-", "") + "\"}";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    resultListener.onTokenSuccess(ret);
                }
            }
        });
    }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    /** Only layout configs are registered through the stand-in, so there is no view config to remove. */
    public void removeAuthRegisterViewConfig() {
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        uiConfig = config;
    }

    /** No login page is shown, so there is nothing to close. */
    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }
}
