/*
 * Sets up device state for the tests through Robolectric. installApp registers a package with a
 * label and uid. setTraffic puts in place a NetworkStatsManager backed by dynamic proxies of the
 * stats service and session interfaces. Each proxy answers boolean methods with false and other
 * non-void primitives with 0, and sends every other call to an Answer lambda, so only the
 * session's summary queries return data. setTraffic replaces the service on the application's base
 * context, so it has to run before the code under test fetches that service.
 */
package com.garrilix.wifi.v.sample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * The phone's state in a test: installed apps, and the traffic counters. Robolectric has no
 * NetworkStatsManager, so setTraffic puts a real one in place whose system service (the binder
 * side) answers from the given bytes per uid, received and sent alike. The app reads them through
 * the real NetworkStatsManager API.
 */
final class TestDevice {

    /**
     * The label is put in nonLocalizedLabel, which ApplicationInfo.loadLabel returns directly
     * without looking up resources.
     */
    static void installApp(String packageName, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        // After this the package is visible to the shadow PackageManager's queries, with the given
        // uid.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void setTraffic(final Map<Integer, Long> wifiBytes, final Map<Integer, Long> mobileBytes) {
        // A call with no args, or whose first arg is not a NetworkTemplate, gets null. The
        // template's match rule picks the map: MATCH_WIFI uses wifiBytes, and every other rule
        // uses mobileBytes.
        final Object session = proxy(INetworkStatsSession.class, (method, args) -> {
            if (args == null || !(args[0] instanceof NetworkTemplate)) {
                return null;
            }
            Map<Integer, Long> bytes = ((NetworkTemplate) args[0]).getMatchRule() == NetworkTemplate.MATCH_WIFI
                    ? wifiBytes : mobileBytes;
            NetworkStats stats = new NetworkStats(SystemClock.elapsedRealtime(), bytes.size());
            // getSummaryForAllUid gives one entry per uid. getDeviceSummaryForNetwork gives a
            // single UID_ALL entry holding the sum; for example, {10001: 5 MiB, 10002: 1 MiB,
            // 1000: 2 MiB} gives 8 MiB. Any other method name gets empty stats.
            if (method.equals("getSummaryForAllUid")) {
                for (Map.Entry<Integer, Long> uid : bytes.entrySet()) {
                    // addEntry returns a NetworkStats, and the returned object is the one kept.
                    stats = stats.addEntry(entry(uid.getKey(), uid.getValue()));
                }
            } else if (method.equals("getDeviceSummaryForNetwork")) {
                long total = 0;
                for (long value : bytes.values()) {
                    total += value;
                }
                stats = stats.addEntry(entry(NetworkStats.UID_ALL, total));
            }
            return stats;
        });
        INetworkStatsService service = proxy(INetworkStatsService.class,
                (method, args) -> method.startsWith("openSession") ? session : null);
        Application app = RuntimeEnvironment.getApplication();
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        // The manager is registered on the shadow of the base context, so
        // getSystemService(NETWORK_STATS_SERVICE) on the app returns it.
        context.setSystemService(Context.NETWORK_STATS_SERVICE, new NetworkStatsManager(app, service));
    }

    /** Half of the bytes received, half sent. */
    private static NetworkStats.Entry entry(int uid, long bytes) {
        // An odd total gives the extra byte to the sent side: 5 bytes become rx 2 and tx 3, so rx
        // plus tx always equals the bytes given. Packet counts are 1 each, and operations are 0.
        return new NetworkStats.Entry(NetworkStats.IFACE_ALL, uid, NetworkStats.SET_DEFAULT, NetworkStats.TAG_NONE,
                NetworkStats.METERED_NO, NetworkStats.ROAMING_NO, NetworkStats.DEFAULT_NETWORK_YES,
                bytes / 2, 1, bytes - bytes / 2, 1, 0);
    }

    /**
     * Receives the method name and raw args of each proxied call that does not return a primitive.
     */
    private interface Answer {
        Object answer(String method, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Answer answer) {
        // A primitive return cannot be null, so booleans get false and other non-void primitives
        // get the boxed int 0. Void and object returns come from the Answer.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (self, method, args) -> method.getReturnType() == boolean.class ? false
                        : method.getReturnType().isPrimitive() && method.getReturnType() != void.class ? 0
                        : answer.answer(method.getName(), args));
    }
}
