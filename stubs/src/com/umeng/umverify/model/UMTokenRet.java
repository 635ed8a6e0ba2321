// Stand-in for the phone-verification SDK's UMTokenRet: a token result read from its JSON text.
package com.umeng.umverify.model;

import com.google.gson.Gson;

public class UMTokenRet {
    private String code;
    private String token;

    /** Throws Gson's JsonSyntaxException when the text is not a JSON object. */
    public static UMTokenRet fromJson(String json) {
        return new Gson().fromJson(json, UMTokenRet.class);
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
