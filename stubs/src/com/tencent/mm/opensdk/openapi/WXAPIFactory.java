// Stand-in for the WeChat SDK's WXAPIFactory: the link it makes accepts registration and requests,
// but no WeChat app answers them, so no sign-in happens.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(SendAuth.Req req) {
                return true;
            }
        };
    }
}
