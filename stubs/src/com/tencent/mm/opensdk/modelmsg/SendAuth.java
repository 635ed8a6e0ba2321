// Stand-in for the WeChat SDK's SendAuth: the sign-in request sent to WeChat and its answer.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req {
        /** The permission asked for, e.g. snsapi_userinfo. */
        public String scope;
        /** Sent back unchanged with the answer, so the app can match it. */
        public String state;
    }

    public static class Resp extends BaseResp {
        /** The code that the app trades for an access token. */
        public String code;
        /** The request's state. */
        public String state;
    }
}
