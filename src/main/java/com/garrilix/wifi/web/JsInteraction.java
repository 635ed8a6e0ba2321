/*
 * Exposes methods to page JavaScript: a fixed greeting, a fixed app id string, the uid from
 * UidManager, and a call that logs a page string and forwards it to the registered JsHbyListener.
 */
package com.garrilix.wifi.web;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.garrilix.wifi.utils.UidManager;

import unnamed.JsHbyListener;

public class JsInteraction {

    private JsHbyListener jsListener;

    @JavascriptInterface
    public String callNative() {
        Log.v("JsInteraction", "callNative");
        return "hello world";
    }

    public void setJsHbyListener(JsHbyListener jsListener) {
        this.jsListener = jsListener;
    }


    @JavascriptInterface
    public void callNativeWithArgs(String str) {
        Log.v("JsInteraction", str);
        // Strings that arrive before setJsHbyListener is called are only logged.
        if (jsListener != null) {
            jsListener.onResult(str);
        }
    }

    @JavascriptInterface
    public String getAppId() {
        Log.v("JsInteraction", "appId = " + "YOUR_APP_ID");
        return "YOUR_APP_ID";
    }

    @JavascriptInterface
    public String getUid() {
        String uid = UidManager.getInstance().getUid();
        Log.v("JsInteraction", "uid = " + uid);
        return uid;
    }
}
