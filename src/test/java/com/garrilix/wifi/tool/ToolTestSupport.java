package com.garrilix.wifi.tool;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the tool-mode tests share: a host for the home tabs, waiting on the main looper, and
 * dropping the database singletons that a previous test opened.
 */
final class ToolTestSupport {

    private ToolTestSupport() {
    }

    /** Shows a tab fragment the way the home shell does. */
    public static class Host extends BaseActivity2 {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.content);
            setContentView(content);
        }

        public void show(Fragment fragment) {
            showFragment(fragment, R.id.content);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the last toast, once the toasts posted so far are shown. */
    static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Lays the list out so its rows exist as child views. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The DAOs keep their database in static singletons; each test starts with fresh ones. */
    static void resetDatabases() throws Exception {
        for (String name : new String[]{"unnamed.SleepDbHelper", "unnamed.TemperaturePlayDao",
                "unnamed.WeightRecordDao", "unnamed.SleepPlayDao", "unnamed.DatabaseManager"}) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            Object old = field.get(null);
            if (old instanceof android.database.sqlite.SQLiteOpenHelper) {
                ((android.database.sqlite.SQLiteOpenHelper) old).close();
            }
            field.set(null, null);
        }
    }
}
