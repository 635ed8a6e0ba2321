/*
 * Installs two apps on TestDevice and feeds Robolectric's usage-stats shadow with interleaved
 * foreground and background events for both. It then opens AppUseDetailActivity for one app with a
 * PackageLocal extra and reads the rows after a manual layout. Before each test the default time
 * zone is shifted so that the local time is about noon, which keeps the morning events earlier on
 * the same day; the zone is restored afterwards.
 */
package com.garrilix.wifi.v.sample;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.v.sample.bean.PackageLocal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The use detail of one app lists each of its uses today, from the system's usage events, with
 * the count and the total time above them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class AppUseDetailTest {
    /**
     * Holds the JVM's default zone so restoreZone can put it back for later tests.
     */
    private TimeZone zone;

    @Before
    public void itIsNoonHere() {
        // A zone where it is now about noon, so the morning's uses lie within today.
        zone = TimeZone.getDefault();
        // Reads the current hour in UTC to work out the offset that makes local time about noon.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is 12 minus the UTC hour: at 03 UTC this gives GMT+9 and local 12:xx, at 20
        // UTC it gives GMT-8 and local 12:xx; %+d always writes the sign.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Calendar.getInstance() reads the default zone at call time, so the times are on today's
     * local date only because itIsNoonHere ran first.
     */
    private static long today(int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void detailListsTheUsesOfTheAppFromItsUsageEvents() {
        TestDevice.installApp("com.demo.video", "视频", 10001);
        TestDevice.installApp("com.demo.news", "新闻", 10002);
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.USAGE_STATS_SERVICE));
        // The video app is used 09:00–09:20 and 10:00–10:05:30; the news session between them
        // (09:20:01–09:30) belongs to another package and must not be counted.
        usage.addEvent("com.demo.video", today(9, 0, 0), UsageEvents.Event.MOVE_TO_FOREGROUND);
        usage.addEvent("com.demo.video", today(9, 20, 0), UsageEvents.Event.MOVE_TO_BACKGROUND);
        usage.addEvent("com.demo.news", today(9, 20, 1), UsageEvents.Event.MOVE_TO_FOREGROUND);
        usage.addEvent("com.demo.news", today(9, 30, 0), UsageEvents.Event.MOVE_TO_BACKGROUND);
        usage.addEvent("com.demo.video", today(10, 0, 0), UsageEvents.Event.MOVE_TO_FOREGROUND);
        usage.addEvent("com.demo.video", today(10, 5, 30), UsageEvents.Event.MOVE_TO_BACKGROUND);

        // As the traffic rank opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppUseDetailActivity.class);
        // The extra carries the app's name and package in the form the traffic rank passes them.
        intent.putExtra("PackageLocal", new PackageLocal("视频", "com.demo.video", 1024, 2048));
        AppUseDetailActivity activity = Robolectric.buildActivity(AppUseDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // measure(0, 0) passes UNSPECIFIED specs; the 5000-pixel-high layout leaves room for all
        // four rows, so getChildAt(3) exists.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);

        assertEquals("视频", ((TextView) activity.findViewById(R.id.headTitleTv)).getText().toString());
        // The app's row, the totals, then one row per use.
        assertEquals(4, list.getAdapter().getItemCount());
        // Row 1 holds the totals, and the video app has two foreground sessions.
        assertEquals("使用次数2次", text(list, 1, R.id.useSumTv));
        // 20 min plus 5 min 30 s is 25 min 30 s, shown as about 25 minutes with the seconds
        // dropped.
        assertEquals("约25分钟", text(list, 1, R.id.useTimeSumTv));
        // Row 2 is the earlier use, so the uses are listed in time order.
        assertEquals("启动时间：09:00:00", text(list, 2, R.id.startTimeTv));
        assertEquals("退出时间：09:20:00", text(list, 2, R.id.exitTimeTv));
        assertEquals("启动时间：10:00:00", text(list, 3, R.id.startTimeTv));
        // 10:00:00 to 10:05:30 gives a use time of 5 minutes and 30 seconds.
        assertEquals("使用时长：5分钟30秒", text(list, 3, R.id.useTimeTv));
    }

    /**
     * A child index matches an adapter position here only because every row fits in the layout, so
     * none is scrolled away.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
