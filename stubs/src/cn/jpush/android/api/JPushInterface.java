// Stand-in for the push SDK's JPushInterface: there is no push service, so its calls change nothing.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private JPushInterface() {
    }

    /** The launcher badge is left as it is. */
    public static void setBadgeNumber(Context context, int number) {
    }

    /** There is no push server to report the open to. */
    public static void reportNotificationOpened(Context context, String msgId, byte romType) {
    }
}
