/*
 * Tests that AppConfigLoader fetches the app config from the local BackendServer and that the
 * config's switches end up in the static fields and Hawk keys the app reads. A config error code
 * is expected to come back as "exit". One shared server is started for the class. Each test edits
 * server.backend().config or configError, and the @After step sets them back to 0 so the next test
 * sees the defaults. Results arrive through Listener, whose await() runs the main looper until a
 * callback lands.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.UidManager;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import backend.BackendServer;

/**
 * The app config comes from the server, and its switches land where the app reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class AppConfigLoaderTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // BackendServer.start returns the single server of this JVM, so the address the app's API
        // client was built with stays valid across test classes.
        server = BackendServer.start();
    }

    @After
    public void resetServer() {
        // The config map is server state shared by every test; without this reset, a later test
        // would inherit tool_switch 1 and compliance_switch 1. The zeros match Backend's
        // constructor values.
        Map<String, Object> config = server.backend().config;
        config.put("tool_switch", 0);
        config.put("ad_switch", 0);
        config.put("compliance_switch", 0);
        // Any non-zero value makes the config endpoint answer with that error code, so it must go
        // back to 0.
        server.backend().configError = 0;
    }

    /** What AppConfigLoader hands its listener (success goes to onFailure, errors to onSuccess). */
    static class Listener implements ResultCallback2 {
        /**
         * Both stay null until a callback fires, and await() stops as soon as either one is set.
         */
        String text;
        Integer code;

        @Override
        public void onSuccess(String res) {
            text = res;
        }

        @Override
        public void onFailure(int code, String msg) {
            this.code = code;
        }

        void await() throws InterruptedException {
            // Runs at most 500 rounds of looper idling plus a 20 ms sleep, about 10 s, so the
            // result can be posted from the network thread to the main looper.
            for (int i = 0; i < 500 && text == null && code == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no callback", text != null || code != null);
        }
    }

    @Test
    public void theSwitchesOfTheLoadedConfigAreStoredWhereTheAppReadsThem() throws Exception {
        Map<String, Object> config = server.backend().config;
        config.put("tool_switch", 1);
        config.put("ad_switch", 0);
        config.put("compliance_switch", 1);

        Listener listener = new Listener();
        new AppConfigLoader(listener).loadConfig("");
        listener.await();

        // The success code 200 arrives through onFailure, as the Listener note says.
        assertEquals(Integer.valueOf(200), listener.code);
        assertEquals(1, AppConfigLoader.config.getToolSwitch());
        assertEquals(Integer.valueOf(1), Hawk.get("KEY_TO_MAIN_ACTIVITY"));
        assertTrue(AppApplication.skipNextSplash);
        assertTrue(AppApplication.netFlowWindowVisible);
        assertEquals(Integer.valueOf(1), Hawk.get("KEY_AD_HE_GUI"));
        // Must equal the h5_ad_url that Backend's constructor builds with url("h5/ad.html").
        assertEquals(server.backend().url("h5/ad.html"), AdUrls.AD_URL);
        // A first start has no uid: the server gives one and the app keeps it.
        String uid = AppConfigLoader.config.getUserData().getUid();
        // The loader is given an empty uid, so Backend.user allocates one from its counter, which
        // starts at 10001.
        assertFalse(uid.isEmpty());
        assertEquals(uid, UidManager.getInstance().getUid());
        assertTrue(AppConfigLoader.config.getUserData().getIsNew() != 0);
    }

    @Test
    public void aStoppedAppIsReportedAsExit() throws Exception {
        // 11005 is the code Backend's configError note gives for a stopped app.
        server.backend().configError = 11005;
        Listener listener = new Listener();
        new AppConfigLoader(listener).loadConfig("");
        listener.await();

        // The error reaches onSuccess with the text "exit".
        assertEquals("exit", listener.text);
    }
}
