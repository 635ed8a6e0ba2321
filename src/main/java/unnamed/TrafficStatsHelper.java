package unnamed;

import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the traffic counted by the system (NetworkStatsManager, API 23) over a period: the
 * device's mobile and Wi-Fi bytes, and the bytes of each app (uid). Each figure is received plus
 * sent bytes. Without the service, or without usage access, every figure is 0.
 */
@TargetApi(23)
public class TrafficStatsHelper {
    private NetworkStatsManager networkStatsManager;

    public TrafficStatsHelper(NetworkStatsManager networkStatsManager) {
        this.networkStatsManager = networkStatsManager;
    }

    /**
     * Today at 00:00, in millis.
     */
    public static long getDayStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The first day of this month at 00:00, in millis.
     */
    public static long getMonthStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayStartTime());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Mobile data of the whole device between the two times.
     */
    public long getMobileTraffic(Context context, long startTime, long endTime) {
        return getDeviceTraffic(ConnectivityManager.TYPE_MOBILE, getSubscriberId(context), startTime, endTime);
    }

    public long getWifiTraffic(long startTime, long endTime) {
        return getDeviceTraffic(ConnectivityManager.TYPE_WIFI, "", startTime, endTime);
    }

    /**
     * Bytes of each uid over the network type (ConnectivityManager.TYPE_WIFI or TYPE_MOBILE)
     * between the two times. Uids without traffic are absent.
     */
    public Map<Integer, Long> getUidTraffic(Context context, int networkType, long startTime, long endTime) {
        Map<Integer, Long> result = new HashMap<>();
        if (networkStatsManager == null) {
            return result;
        }
        String subscriberId = networkType == ConnectivityManager.TYPE_MOBILE ? getSubscriberId(context) : "";
        try {
            NetworkStats stats = networkStatsManager.querySummary(networkType, subscriberId, startTime, endTime);
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket);
                // A uid comes in several buckets (foreground/background, metered or not).
                Long bytes = result.get(bucket.getUid());
                long total = (bytes == null ? 0 : bytes) + bucket.getRxBytes() + bucket.getTxBytes();
                result.put(bucket.getUid(), total);
            }
            stats.close();
        } catch (Exception e) {
            // No usage access (SecurityException) or no stats service: nothing is counted.
            e.printStackTrace();
        }
        return result;
    }

    private long getDeviceTraffic(int networkType, String subscriberId, long startTime, long endTime) {
        if (networkStatsManager == null) {
            return 0;
        }
        try {
            NetworkStats.Bucket bucket = networkStatsManager.querySummaryForDevice(networkType, subscriberId, startTime, endTime);
            if (bucket == null) {
                return 0;
            }
            return bucket.getRxBytes() + bucket.getTxBytes();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The SIM's subscriber id, which selects the mobile traffic before Android 10. From Android 10
     * apps may not read it, and null selects all mobile traffic.
     */
    private static String getSubscriberId(Context context) {
        if (Build.VERSION.SDK_INT >= 29 || context == null
                || context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager == null ? null : telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
