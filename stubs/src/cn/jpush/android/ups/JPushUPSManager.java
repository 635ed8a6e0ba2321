// Stand-in for the push SDK's JPushUPSManager: with no push service, turning push off is done at once.
package cn.jpush.android.ups;

import android.content.Context;

public final class JPushUPSManager {
    private JPushUPSManager() {
    }

    public static void turnOffPush(Context context, UPSTurnCallBack callback) {
        if (callback != null) {
            callback.onResult(new TokenResult());
        }
    }
}
