/*
 * Supplies the ad slot codes for each ad placement. Most getters choose one of two fixed codes
 * using the old-user flag. That flag is read again from Hawk storage on every call, so a change to
 * the stored flag applies to the next lookup. The tool, stat and app-id getters return a single
 * value whatever the flag holds.
 */
package unnamed;

import com.garrilix.wifi.utils.LogUtils;
import com.orhanobut.hawk.Hawk;

public class AdCodeUtils {

    /**
     * These are public statics with no final modifier, so any caller can reassign the slot ids at
     * run time.
     */
    public static int adSlotIdA = 402623;
    public static String adAppKey = "YOUR_APP_KEY";
    public static int adSlotIdB = 402621;
    public static int adSlotIdC = 402622;
    /** Slot of the exchange ad on the lucky red packets page. */
    public static int tuiaAdCode = 402624;

    public static String getSplashAdCode() {
        return isOldUser() ? "947779967" : "947779966";
    }

    public static String getNativeAdCodeAlias() {
        // Delegates instead of repeating the codes, so it always returns the same value as
        // getNativeAdCode, old-user choice included.
        return getNativeAdCode();
    }

    public static boolean isOldUser() {
        // A missing key yields false, so a user with no stored flag gets the second code of each
        // pair. Each read also writes an error-level log line.
        boolean isOldUser = Hawk.get("KEY_IS_OLD_USER", false);
        LogUtils.logError("AdCodeIdUtils", "AdCodeUtils isOldUser = " + isOldUser);
        return isOldUser;
    }

    public static String getFeedAdCode() {
        return isOldUser() ? "947779974" : "947779975";
    }

    public static String getBannerAdCode() {
        return isOldUser() ? "947779970" : "947779968";
    }

    public static String getInterstitialAdCode() {
        return isOldUser() ? "887684254" : "887684252";
    }

    public static String getRewardAdCode() {
        return isOldUser() ? "887684268" : "887684267";
    }

    /** Feed ad under the lucky wheel. */
    public static String getExpressAdCode() {
        return isOldUser() ? "947779976" : "947779977";
    }

    /** Feed ad of the guess-the-idiom page. */
    public static String getGuessAdCode() {
        return isOldUser() ? "947779978" : "947779979";
    }

    /** Feed ad of the lucky card flop page. */
    public static String getLuckyFlopAdCode() {
        return isOldUser() ? "947779980" : "947779981";
    }

    public static String getNativeAdCode() {
        return isOldUser() ? "947779969" : "947779972";
    }

    public static String getVideoAdCode() {
        return isOldUser() ? "947779971" : "947779973";
    }

    public static String getToolAdCode() {
        return "887684258";
    }

    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    public static String getStatAdCode() {
        return "887684266";
    }
}
