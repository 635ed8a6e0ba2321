// Stand-in for the WeChat SDK's SendAuth: the sign-in request sent to WeChat.
package com.tencent.mm.opensdk.modelmsg;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req {
        /** The permission asked for, e.g. snsapi_userinfo. */
        public String scope;
        /** Sent back unchanged with the answer, so the app can match it. */
        public String state;
    }
}
