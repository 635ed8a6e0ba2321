/*
 * Drives the battery-charging screen with fake battery broadcasts and checks the text it shows.
 * The test first creates the polling service and registers its binder, so the screen's bind to it
 * succeeds. It then sends a sticky battery-changed broadcast before the activity exists, so a
 * reading is already waiting when the screen registers for it. A second sticky broadcast switches
 * the status to charging. waitFor runs the main looper until each expected text appears.
 */
package com.garrilix.wifi.vfun;

import static com.garrilix.wifi.vfun.PhoneTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.BatteryChangeActivity;
import com.garrilix.wifi.main.service.PollingService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/**
 * Battery: the charging page shows the battery as the battery broadcasts tell it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class BatteryTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once before any test in this class.
        BackendServer.start();
    }

    /**
     * Scale is fixed at 100, so the level reads directly as a percentage: level 42 with scale 100
     * is 42%.
     */
    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    @Test
    public void theChargingPageShowsTheLevelTheBroadcastsReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The page binds the polling service, as the running app has it.
        PollingService polling = Robolectric.buildService(PollingService.class).create().get();
        // Any bindService call for PollingService now gets this service's binder in place of a
        // real bind.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PollingService.class),
                polling.onBind(new Intent(app, PollingService.class)));
        // A sticky broadcast is kept and also delivered to receivers registered later. That is why
        // it can be sent before the activity is built.
        app.sendStickyBroadcast(battery(42, BatteryManager.BATTERY_STATUS_DISCHARGING));
        BatteryChangeActivity activity = Robolectric.buildActivity(BatteryChangeActivity.class,
                new Intent(app, BatteryChangeActivity.class)).setup().get();
        // The null check comes first so the cast is not reached before the view exists. The wait
        // ends once the tips show the discharging text for level 42.
        waitFor(() -> activity.findViewById(R.id.battery_change_tips) != null
                && "当前手机电量：42%".contentEquals(((TextView) activity.findViewById(R.id.battery_change_tips)).getText()));

        // The charger is plugged in.
        app.sendStickyBroadcast(battery(43, BatteryManager.BATTERY_STATUS_CHARGING));
        waitFor(() -> "正在快速充电：43%".contentEquals(((TextView) activity.findViewById(R.id.battery_change_tips)).getText()));
        // Read without waiting, right after the charging text appears, so the remaining-time text
        // must already be set by the same update.
        assertEquals("充满电还需1小时25分钟", ((TextView) activity.findViewById(R.id.battery_change_time_tips)).getText().toString());
    }
}
