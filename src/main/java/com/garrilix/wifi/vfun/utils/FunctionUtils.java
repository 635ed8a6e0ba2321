package com.garrilix.wifi.vfun.utils;

import com.orhanobut.hawk.Hawk;

/**
 * What the phone tools remember, in Hawk: when each function last finished (it is offered again
 * only COOL_DOWN later; until then its page goes straight to the result), which functions the
 * user has switched on, the smart charger's switches, and when an app's cache was last cleaned
 * (it is left out of junk scans for the same COOL_DOWN).
 */
public final class FunctionUtils {
    private static final long COOL_DOWN = 5 * 60 * 1000L;
    private static final String KEY_DONE = "function_done_";
    private static final String KEY_ENABLED = "function_enabled_";
    private static final String KEY_CLEANED = "junk_cleaned_";
    private static final String KEY_MASTER = "recharger master";
    private static final String KEY_CHARGING_FINISH = "recharger charging finish";

    private FunctionUtils() {
    }

    public static void markShown(Config.FUNCTION function) {
        Hawk.put(KEY_DONE + function.id, System.currentTimeMillis());
    }

    public static boolean isFunctionUnlocked(Config.FUNCTION function) {
        return passed(Hawk.get(KEY_DONE + function.id, 0L));
    }

    public static boolean isAvailable(Config.FUNCTION function) {
        return isFunctionUnlocked(function);
    }

    public static boolean isFunctionEnabled(Config.FUNCTION function) {
        return Hawk.get(KEY_ENABLED + function.id, false);
    }

    public static void enableFunction(Config.FUNCTION function) {
        Hawk.put(KEY_ENABLED + function.id, true);
    }

    public static void saveSwitchState(String key, boolean on) {
        Hawk.put(key, on);
    }

    public static boolean isMasterEnabled() {
        return Hawk.get(KEY_MASTER, false);
    }

    public static void setMasterEnabled(boolean on) {
        Hawk.put(KEY_MASTER, on);
    }

    public static boolean isChargingFinishEnabled() {
        return Hawk.get(KEY_CHARGING_FINISH, false);
    }

    public static void setChargingFinishEnabled(boolean on) {
        Hawk.put(KEY_CHARGING_FINISH, on);
    }

    /**
     * Records that this app's cache was just cleaned, which takes it off the junk list.
     */
    public static void removePackageRecord(String packageName) {
        Hawk.put(KEY_CLEANED + packageName, System.currentTimeMillis());
    }

    public static boolean shouldIncludePackage(String packageName) {
        return passed(Hawk.get(KEY_CLEANED + packageName, 0L));
    }

    private static boolean passed(long since) {
        return System.currentTimeMillis() - since >= COOL_DOWN;
    }
}
