// Stand-in for the phone-verification SDK's UMTokenResultListener: gets the token result as JSON text.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
