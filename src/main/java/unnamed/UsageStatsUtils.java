/*
 * Reads app usage from the system usage-stats service for a start and end timestamp. getUsageStats
 * returns aggregated per-package stats, keeping only non-system packages that spent time in the
 * foreground. getUsageEvents returns only the foreground and background move events in that
 * window. isSystemApp does the system-package filtering and reports a package it cannot find as
 * non-system.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Map;

public class UsageStatsUtils {

    /*以 开始时间戳、结束时间戳为指定区间 获取类似于以天、周、月、年为汇总周期的数据 。获取指定区间中每个包名的使用的总时长。*/
    @TargetApi(21)
    public static ArrayList<UsageStats> getUsageStats(Context ctx, long startTime, long endTime) {
        ArrayList<UsageStats> usageStatList = new ArrayList<>();
        // "usagestats" is the system service name; if no manager comes back, the result is an
        // empty list.
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) ctx.getSystemService("usagestats");
        if (mUsageStatsManager == null){
            return usageStatList;
        }
        // 获取两个时间戳之间的使用统计信息
        Map<String, UsageStats> aggregateStats = mUsageStatsManager.queryAndAggregateUsageStats(startTime, endTime);
        for (Map.Entry<String, UsageStats> entry : aggregateStats.entrySet()) {
            UsageStats usageStats = entry.getValue();
            // 过滤系统应用
            if (!isSystemApp(ctx, usageStats.getPackageName()) && (usageStats.getTotalTimeInForeground()>0)){
                usageStatList.add(usageStats);
            }
        }
        return usageStatList;
    }

    /*
     * 以 开始时间戳、结束时间戳为指定区间 获取这个时间段的所有事件，应用启动、应用退出、按下或取消Home键等
     * Android 系统会将情景记录为事件，例如您使用应用时会记录 MOVE_TO_FOREGROUND 事件，用户使用打开近期对话框的“近期应用”按钮退出应用后会记录 MOVE_TO_BACKGROUND 事件。
     * 获取两个时间戳之间的应用使用事件，不需要排序，因为默认是升序的。
     */
    @TargetApi(21) public static ArrayList<UsageEvents.Event> getUsageEvents(Context ctx, long startTime, long endTime) {
        ArrayList<UsageEvents.Event> pastEvents = new ArrayList<>();
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) ctx.getSystemService("usagestats");
        // 跟据时间戳区间获取使用事件
        UsageEvents uEvents = mUsageStatsManager.queryEvents(startTime, endTime);
        while (uEvents.hasNextEvent()) {
            // A new Event for each iteration, since getNextEvent fills in the object passed to it
            // and reusing one would make every list entry the same object.
            UsageEvents.Event e = new UsageEvents.Event();
            uEvents.getNextEvent(e);
            // Types 1 and 2 are MOVE_TO_FOREGROUND and MOVE_TO_BACKGROUND in UsageEvents.Event;
            // every other event type is dropped.
            if (e.getEventType() == 1 || e.getEventType() == 2) {
                pastEvents.add(e);
            }
        }
        return pastEvents;
    }

    public static boolean isSystemApp(Context context, String pkgName) {
        boolean isSystemApp = false;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packagInfo = pm.getPackageInfo(pkgName, 16384);
            // System status comes from the FLAG_SYSTEM bit of the package's application flags.
            isSystemApp = ((packagInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    ? true : false;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name prints the stack trace and falls through as non-system, so
            // getUsageStats keeps its stats.
            e.printStackTrace();
        }
        return isSystemApp;
    }
}
