/*
 * One Robolectric test of the clock-in tab. Hawk is seeded with a total of five clock-ins, a
 * streak of two and a last sign-in date of yesterday. The tab is then shown, and starting a sport
 * is checked to raise both counts and run that row's countdown. Starting a sport that is already
 * running changes nothing. Starting a second sport on the same day raises only the total.
 */
package com.garrilix.wifi.tool;

import static com.garrilix.wifi.tool.ToolTestSupport.laidOut;
import static com.garrilix.wifi.tool.ToolTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.tool.fragment.SportClockFragment;
import com.garrilix.wifi.utils.DateUtils;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The clock-in tab starts a sport's countdown, counts the clock-in and keeps the streak.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class SportClockTest {

    @Test
    public void clockInCountsAndRunsTheSportsCountdown() {
        // Last clocked in yesterday, on a streak of two days, five clock-ins in all.
        Hawk.put("KEY_TOOL_CLOCK_IN_SUM", 5);
        Hawk.put("KEY_TOOL_CLOCK_IN_ALWAYS", 2);
        Hawk.put("KEY_TOOL_SIGN_IN_ALWAYS",
                DateUtils.formatDate(System.currentTimeMillis() - 86400000L, DateUtils.datePattern));
        // The Hawk values are put before the fragment is shown, so the first labels already
        // reflect them.
        ToolTestSupport.Host host = Robolectric.buildActivity(ToolTestSupport.Host.class).setup().get();
        host.show(new SportClockFragment());
        assertEquals("5", text(host, R.id.tvClockTime));
        assertEquals("2", text(host, R.id.tvClockContinuous));

        RecyclerView sports = laidOut((RecyclerView) host.findViewById(R.id.rvSport));
        assertEquals(5, sports.getAdapter().getItemCount());
        View walk = sports.getChildAt(0);
        assertEquals("散步慢走", text(walk, R.id.tvName));
        walk.findViewById(R.id.tvDoSport).performClick();

        // The total goes from 5 to 6. The last sign-in was yesterday, so the streak goes from 2 to
        // 3.
        assertEquals("6", text(host, R.id.tvClockTime));
        assertEquals("3", text(host, R.id.tvClockContinuous));
        // Called again so the row children reflect the adapter after the click.
        laidOut(sports);
        // The countdown starts at ten minutes.
        assertEquals("10:00", text(sports.getChildAt(0), R.id.tvDoSport));
        // Advancing the main looper clock by 61 s lets the timer tick past one full minute, so
        // 10:00 becomes 09:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("09:00", text(laidOut(sports).getChildAt(0), R.id.tvDoSport));
        // A running sport is not started again.
        sports.getChildAt(0).findViewById(R.id.tvDoSport).performClick();
        assertEquals("6", text(host, R.id.tvClockTime));
        // Another sport the same day counts, but the streak counts days.
        sports.getChildAt(1).findViewById(R.id.tvDoSport).performClick();
        // A different sport counts, so the total goes from 6 to 7, while the streak stays 3 for
        // the same day.
        assertEquals("7", text(host, R.id.tvClockTime));
        assertEquals("3", text(host, R.id.tvClockContinuous));
    }
}
