// Stand-in for the WeChat SDK's IWXAPI: the app's link to WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(SendAuth.Req req);

    /** Reads WeChat's answer from the intent that started WXEntryActivity and hands it on. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
