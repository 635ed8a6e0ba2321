package unnamed;

import android.app.usage.UsageEvents;
import android.content.Context;

import com.garrilix.wifi.bean.HomeMainAppTaskInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Counts how the apps were used over a period from the system's usage events (usage access is
 * needed): each move of an app to the foreground up to its next move to the background is one
 * use. query reads the events; getTaskInfos and getUsageDetails give what the last query found.
 */
public class AppUsageManager {
    private static AppUsageManager instance;

    private Context context;
    private List<HomeMainAppTaskInfo> taskInfos = new ArrayList<>();
    private Map<String, List<AppUseItem>> usageDetails = new HashMap<>();
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    private AppUsageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppUsageManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppUsageManager(context);
        }
        return instance;
    }

    /**
     * Reads the uses in a period of whole days: it starts at 00:00 of the day dayOffset days
     * before today and lasts dayCount days, or until now. query(0, 1) reads today.
     */
    public synchronized void query(int dayOffset, int dayCount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TrafficStatsHelper.getDayStartTime());
        calendar.add(Calendar.DAY_OF_MONTH, -dayOffset);
        long startTime = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, dayCount);
        long endTime = Math.min(calendar.getTimeInMillis(), System.currentTimeMillis());

        Map<String, List<AppUseItem>> details = new LinkedHashMap<>();
        Map<String, Long> foregroundSince = new HashMap<>();
        // The events come in time order, and only moves to the foreground (1) and to the
        // background (2) are kept.
        for (UsageEvents.Event event : UsageStatsUtils.getUsageEvents(context, startTime, endTime)) {
            String packageName = event.getPackageName();
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                if (!foregroundSince.containsKey(packageName)) {
                    foregroundSince.put(packageName, event.getTimeStamp());
                }
            } else {
                // A move to the background without a move to the foreground in the period
                // belongs to a use that began earlier and is not counted.
                Long since = foregroundSince.remove(packageName);
                if (since == null) {
                    continue;
                }
                List<AppUseItem> items = details.get(packageName);
                if (items == null) {
                    items = new ArrayList<>();
                    details.put(packageName, items);
                }
                items.add(new AppUseItem(timeFormat.format(since), timeFormat.format(event.getTimeStamp()),
                        event.getTimeStamp() - since));
            }
        }

        List<HomeMainAppTaskInfo> infos = new ArrayList<>();
        for (Map.Entry<String, List<AppUseItem>> entry : details.entrySet()) {
            if (UsageStatsUtils.isSystemApp(context, entry.getKey())) {
                continue;
            }
            long millis = 0;
            for (AppUseItem item : entry.getValue()) {
                millis += item.getUseTime();
            }
            HomeMainAppTaskInfo info = new HomeMainAppTaskInfo();
            info.setmPackageName(entry.getKey());
            info.setmUsedCount(entry.getValue().size());
            // Whole minutes.
            info.setmUsedTime(millis / 60000);
            infos.add(info);
        }
        // The most used app first.
        Collections.sort(infos, new Comparator<HomeMainAppTaskInfo>() {
            @Override
            public int compare(HomeMainAppTaskInfo a, HomeMainAppTaskInfo b) {
                return Long.compare(b.getmUsedTime(), a.getmUsedTime());
            }
        });
        taskInfos = infos;
        usageDetails = details;
    }

    /**
     * Use count and minutes of each app other than system apps, most used first.
     */
    public synchronized List<HomeMainAppTaskInfo> getTaskInfos() {
        return taskInfos;
    }

    /**
     * The uses of one app, in time order; empty when it was not used.
     */
    public synchronized List<AppUseItem> getUsageDetails(String packageName) {
        List<AppUseItem> items = usageDetails.get(packageName);
        return items == null ? new ArrayList<AppUseItem>() : items;
    }
}
