package com.garrilix.push;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * Receives the results of the push service's alias, tag and mobile-number operations from
 * PushMessageReceiver. The app sets no alias, tags or number itself, so each result is only
 * logged.
 */
public class PushResultDispatcher {
    private static final String TAG = "PushResultDispatcher";
    private static PushResultDispatcher instance;

    public static synchronized PushResultDispatcher getInstance() {
        if (instance == null) {
            instance = new PushResultDispatcher();
        }
        return instance;
    }

    public void handleAliasResult(Context context, JPushMessage message) {
        Log.i(TAG, "alias result: " + message);
    }

    public void handleTagResult(Context context, JPushMessage message) {
        Log.i(TAG, "tag result: " + message);
    }

    public void handleCheckTagResult(Context context, JPushMessage message) {
        Log.i(TAG, "check tag result: " + message);
    }

    public void handleMobileNumberResult(Context context, JPushMessage message) {
        Log.i(TAG, "mobile number result: " + message);
    }
}
