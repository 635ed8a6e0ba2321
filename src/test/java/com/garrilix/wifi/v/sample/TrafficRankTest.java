/*
 * Checks two screens. The first test installs three apps, feeds per-uid Wi-Fi and mobile bytes
 * through TestDevice, and waits for the rank adapter to fill. It then lays the list out so that
 * rows exist as children, and checks their order and the intent a row tap records. The second test
 * binds a real PollingService through the shadow application and counts bound connections across
 * the setting screen's lifecycle.
 */
package com.garrilix.wifi.v.sample;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.FloatingBallSettingActivity;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.v.sample.bean.PackageLocal;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The traffic rank lists the apps by the traffic the system counted for them, Wi-Fi plus
 * mobile, and a row opens that app's use detail; the floating speed window has its own setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class TrafficRankTest {

    @Test
    public void rankListsAppsByTheirTrafficAndOpensTheDetail() throws Exception {
        TestDevice.installApp("com.demo.video", "视频", 10001);
        TestDevice.installApp("com.demo.news", "新闻", 10002);
        TestDevice.installApp("com.demo.idle", "闲置", 10003);
        Map<Integer, Long> wifi = new HashMap<>();
        // A shift by 20 gives whole MiB: 5L << 20 is 5,242,880 bytes.
        wifi.put(10001, 5L << 20);
        wifi.put(10002, 1L << 20);
        // uid 1000 is the system's own.
        wifi.put(1000, 2L << 20);
        // Only the news app has mobile bytes. Its total is 1 + 8 = 9 MiB, ahead of the video app's
        // 5 MiB and uid 1000's 2 MiB. The idle app has no traffic at all.
        Map<Integer, Long> mobile = new HashMap<>();
        mobile.put(10002, 8L << 20);
        TestDevice.setTraffic(wifi, mobile);

        // As the in-app splash opens it: no extras, so today's traffic.
        TrafficRankActivity activity = Robolectric.buildActivity(TrafficRankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrafficRankActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list fills only after the stats are read, so the loop sleeps and idles until the
        // adapter has items or 5 seconds pass.
        long deadline = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt
        // would return null. A height of 1920 leaves room for the three rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals("今日流量消耗排行", ((TextView) activity.findViewById(R.id.headTitleTv)).getText().toString());
        // Three rows are expected: the app without traffic is absent, and uid 1000 gets a row of
        // its own.
        assertEquals(3, list.getAdapter().getItemCount());
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.nameTv)).getText().toString();
        }
        assertEquals("新闻", names[0]);
        assertEquals("视频", names[1]);
        // uid 1000 has no installed package here, and it is expected under the system apps label.
        assertEquals("系统应用", names[2]);

        list.getChildAt(0).performClick();
        // The shadow only records the started intent; the detail activity is not created.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppUseDetailActivity.class.getName(), detail.getComponent().getClassName());
        PackageLocal app = detail.getParcelableExtra("PackageLocal");
        assertEquals("com.demo.news", app.getPackageName());
        // The parcelled app keeps the per-network split: 1 MiB over Wi-Fi and 8 MiB over mobile
        // for the news app.
        assertEquals(1L << 20, app.getWifiBytes());
        assertEquals(8L << 20, app.getMobileBytes());
    }

    @Test
    public void theFloatingWindowChoiceIsSavedAndTheScreenLetsItsServiceGo() {
        Application app = RuntimeEnvironment.getApplication();
        // A real service is created so its binder can answer bindService calls for that component.
        PollingService polling = Robolectric.buildService(PollingService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PollingService.class),
                polling.onBind(new Intent(app, PollingService.class)));
        ActivityController<FloatingBallSettingActivity> controller = Robolectric.buildActivity(FloatingBallSettingActivity.class).setup();
        controller.get().findViewById(R.id.notShow).performClick();
        // The default of 1 applies only while the key is unset; after the tap the stored value
        // must be 3.
        assertEquals(Integer.valueOf(3), Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 1));
        // One recorded connection means the setting screen bound the service while it was alive.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        controller.pause().stop().destroy();
        // The list is empty after destroy, so the screen unbinds during pause, stop or destroy.
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
    }
}
