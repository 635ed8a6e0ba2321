package com.garrilix.wifi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.main.activity.WelcomeActivity;
import com.garrilix.wifi.main.service.PollingService;
import com.today.step.lib.TodayStepService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

import backend.Backend;
import backend.BackendServer;
import unnamed.AgreementDialog;

/**
 * Starts the app: the launcher under Robolectric, with the backend stand-in running on this
 * machine. It agrees to the first-run agreement, follows the launcher to the home shell that the
 * server's config picks, prints the texts that the shell shows and writes a screenshot of it to
 * target/screenshots/. The system property garrilix.tool=1 makes the stand-in's config switch to
 * the tool shell, garrilix.ads=1 turns the config's ads on, garrilix.channel names the channel
 * that packaging would write into the apk (2038 offers the app lock and the virus scan), and
 * garrilix.tabs gives the config's tab_list as id:name pairs:
 *
 * <pre>mvn -B -ntp test -Dtest=StartApp [-Dgarrilix.tool=1] [-Dgarrilix.ads=1] [-Dgarrilix.channel=2038]
 *     [-Dgarrilix.tabs=1:赚钱,5:猜成语,19:成语拼图,20:答题,21:红包群]</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        server.backend().config.put("tool_switch", Integer.getInteger("garrilix.tool", 0));
        server.backend().config.put("ad_switch", Integer.getInteger("garrilix.ads", 0));
        if (System.getProperty("garrilix.tabs") != null) {
            List<Object> tabs = new ArrayList<>();
            for (String tab : System.getProperty("garrilix.tabs").split(",")) {
                String[] idAndName = tab.split(":", 2);
                tabs.add(Backend.tab(Integer.parseInt(idAndName[0]), idAndName[1]));
            }
            server.backend().config.put("tab_list", tabs);
        }
        Activity shell = startShell().get();
        System.out.println("screen: " + shell.getClass().getName());
        System.out.println("texts: " + visibleTexts(shell.getWindow().getDecorView()));

        View root = shell.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + shell.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        assertTrue(out.length() > 0);
    }

    /**
     * Runs the launcher, agrees to the agreement, waits for the screen that the launcher opens
     * (the config comes from the server) and returns that screen, created and visible.
     */
    static ActivityController<? extends Activity> startShell() throws Exception {
        bindServices();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle();
        AgreementDialog agreement = (AgreementDialog) welcome.getSupportFragmentManager().findFragmentByTag("AgreementDialog");
        assertNotNull("no agreement on the first start", agreement);
        agreement.getDialog().findViewById(R.id.btn_agree).performClick();
        // The looper's clock moves while waiting, so the splash ad's delayed steps run.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        Intent next = started[0];
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> shell = Robolectric.buildActivity(screen, next).setup();
        idle();
        return shell;
    }

    /**
     * Robolectric starts no service for bindService: the services that the shells' tabs bind (the
     * step counter, the polling service) are created here, each binder handed out for its own
     * service's intent. The phone has a step counter sensor, which the step service listens to.
     */
    private static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        for (Class<? extends Service> service : Arrays.asList(TodayStepService.class, PollingService.class)) {
            Intent intent = new Intent(app, service);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service),
                    Robolectric.buildService(service, intent).create().get().onBind(intent));
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock too) until the condition holds, for up to 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * The texts of the shown text views under the view, in layout order.
     */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
