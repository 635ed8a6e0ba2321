/*
 * Robolectric tests that sign a random user into a backend server started once per class, open the
 * idiom page or the launcher, and check the gold and ad events the server recorded. Background
 * requests finish on their own threads, so every wait goes through holdsWithin, which advances the
 * main looper in 100 ms steps until a condition holds. tap builds on it to retry a click that a
 * click gate refused. The server and its lists are static and outlive each test, so adEvents()
 * filters by this test's uid, and resetServer puts ad_switch back to 0 after every test.
 */
package com.garrilix.wifi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.luckly.activity.GuessIdiomActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.WelcomeActivity;
import com.garrilix.wifi.utils.UidManager;
import com.orhanobut.hawk.Hawk;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import backend.BackendServer;
import unnamed.GuessIdiomDialog;

/**
 * The ads around the jobs, against the backend stand-in and the ad SDK stand-in: the reward video
 * that doubles a reward, the splash ad of the launcher, and the feed, exchange and banner ads of
 * a page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class AdsTest {

    /**
     * Shared by every test in the class; its users, config and adEvents keep what earlier tests
     * left there.
     */
    private static BackendServer server;
    private Backend.User user;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start();
    }

    @Before
    public void signInUser() {
        // Picks a uid from 70000 to 79999; for example, Math.random() returning 0.25 gives 72500.
        String uid = String.valueOf(70000 + (int) (Math.random() * 10000));
        UidManager.getInstance().setUid(uid);
        user = server.backend().user(uid);
        // A known base, so a right answer's 30 gold reads as 1030 and a doubled one as 1060.
        user.gold = 1000;
        // Ads on, as a config with ad_switch 1 leaves them; the reward shell's mode.
        AppApplication.netFlowWindowVisible = false;
        Hawk.put("KEY_TO_MAIN_ACTIVITY", 0);
    }

    @After
    public void resetServer() {
        // The config map lives on the shared server, and the splash test sets ad_switch to 1, so
        // it is reset after each test.
        server.backend().config.put("ad_switch", 0);
    }

    /** Runs the main looper (advancing its clock) until the condition holds, for up to 10 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        if (!holdsWithin(condition, 10000)) {
            fail("timed out");
        }
    }

    private static boolean holdsWithin(Callable<Boolean> condition, long millis) throws Exception {
        // The deadline is wall-clock time, but each pass moves the looper clock 100 ms, so delays
        // posted on the looper elapse faster than real time.
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives request threads time to finish and post their results to the
            // looper.
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * Taps until the tap has its effect: the app's click gates refuse a tap that comes within
     * 500 ms of the last one, and their times outlive a test.
     */
    private static void tap(View view, Callable<Boolean> effect) throws Exception {
        // Up to three tries. Each try first moves the looper clock 600 ms, past the 500 ms gate,
        // and then waits up to 4 s for the effect, so a refused tap is retried instead of failing
        // the test.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            view.performClick();
            if (holdsWithin(effect, 4000)) {
                return;
            }
        }
        fail("the tap had no effect");
    }

    /** The ad events the server got from this user, as "small_type/event_type/module_type". */
    private List<String> adEvents() {
        List<String> events = new ArrayList<>();
        // This list holds the events of every user from every test; only rows whose uid is this
        // user's are kept, for example "激励视频/1/翻倍".
        for (Map<String, String> event : server.backend().adEvents) {
            if (user.uid.equals(event.get("uid"))) {
                events.add(event.get("small_type") + "/" + event.get("event_type") + "/" + event.get("module_type"));
            }
        }
        return events;
    }

    private static GuessIdiomDialog rightAnswerDialog(GuessIdiomActivity activity) throws Exception {
        LinearLayout options = activity.findViewById(R.id.answerLLy);
        // The four options are added after the question loads, so their text is read only once all
        // four are present.
        waitFor(() -> options.getChildCount() == 4);
        // 画蛇添? : 足 is right.
        View right = null;
        for (int i = 0; i < options.getChildCount(); i++) {
            if ("足".equals(((TextView) options.getChildAt(i)).getText().toString())) {
                right = options.getChildAt(i);
            }
        }
        View option = right;
        // A counted tap disables the option, so that is the effect to wait for.
        tap(option, () -> !option.isEnabled());
        // The result dialog is a child fragment of the page in R.id.content. The wait also
        // requires its view, because gold() reads a label from it.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("GuessIdiomFragment") instanceof GuessIdiomDialog
                && page.getChildFragmentManager().findFragmentByTag("GuessIdiomFragment").getView() != null);
        return (GuessIdiomDialog) page.getChildFragmentManager().findFragmentByTag("GuessIdiomFragment");
    }

    private static String gold(GuessIdiomDialog dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.goldTv)).getText().toString();
    }

    @Test
    public void theRewardVideoOfTheDoubleButtonDoublesTheGoldThroughTheServer() throws Exception {
        GuessIdiomActivity activity = Robolectric.buildActivity(GuessIdiomActivity.class).setup().get();
        GuessIdiomDialog dialog = rightAnswerDialog(activity);
        assertTrue(gold(dialog).contains("30"));

        // The video plays to its end, the server doubles the answer's 30 gold, the dialog shows 60.
        tap(dialog.getView().findViewById(R.id.doubleBtnIv), () -> gold(dialog).contains("60"));
        // 1000 base plus 30 for the answer plus 30 more from the double.
        assertEquals(1060, user.gold);
        assertTrue(adEvents().toString(), adEvents().contains("激励视频/1/翻倍"));
    }

    @Test
    public void withAdsSwitchedOffTheDoubleComesWithoutAVideo() throws Exception {
        GuessIdiomActivity activity = Robolectric.buildActivity(GuessIdiomActivity.class).setup().get();
        GuessIdiomDialog dialog = rightAnswerDialog(activity);
        // Switched only after the answer, so the answer takes the same path as in the test above
        // and only the double sees ads off.
        AppApplication.netFlowWindowVisible = true;

        tap(dialog.getView().findViewById(R.id.doubleBtnIv), () -> gold(dialog).contains("60"));
        assertEquals(1060, user.gold);
        // Neither a reward-video event nor a full-screen-video event may have been recorded for
        // this user.
        for (String event : adEvents()) {
            assertFalse(event, event.startsWith("激励视频") || event.startsWith("全屏视频"));
        }
    }

    /** Starts the launcher past its agreement and returns it once it has opened the home shell. */
    private Activity launchToHome() throws Exception {
        Hawk.put("KEY_SHOW_GUIDE", false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda hand out the intent it polled, because a lambda
        // cannot assign a local variable.
        waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        // Returns the launcher rather than the home page, so callers can inspect its splash
        // container.
        return welcome;
    }

    @Test
    public void theSplashAdIsShownWhenTheConfigTurnsAdsOnAndSkippedOtherwise() throws Exception {
        server.backend().config.put("ad_switch", 1);
        Activity welcome = launchToHome();
        ViewGroup container = welcome.findViewById(R.id.splashContainer);
        // A shown splash puts a TextView reading 广告 as the container's first child.
        assertEquals("广告", ((TextView) container.getChildAt(0)).getText().toString());
        assertEquals("[开屏/1/启动开屏]", adEvents().toString());

        server.backend().config.put("ad_switch", 0);
        // Clears the first launch's splash event, so the empty check below sees only the second
        // launch.
        server.backend().adEvents.clear();
        welcome = launchToHome();
        assertEquals(0, ((ViewGroup) welcome.findViewById(R.id.splashContainer)).getChildCount());
        assertTrue(adEvents().isEmpty());
    }

    @Test
    public void aPageShowsItsFeedExchangeAndBannerAds() throws Exception {
        GuessIdiomActivity activity = Robolectric.buildActivity(GuessIdiomActivity.class).setup().get();
        ViewGroup feed = activity.findViewById(R.id.adContainer);

        waitFor(() -> feed.getChildCount() == 1);
        assertEquals("广告", ((TextView) feed.getChildAt(0)).getText().toString());
        waitFor(() -> adEvents().contains("信息流/1/猜成语"));
        // The exchange ad reports its exposure to the URL it came with.
        waitFor(() -> {
            // Exposure reports carry "type" and "userId" rather than uid and small_type, so
            // adEvents() cannot see them and the raw list is scanned.
            for (Map<String, String> event : server.backend().adEvents) {
                if ("exposure".equals(event.get("type")) && user.uid.equals(event.get("userId"))) {
                    return true;
                }
            }
            return false;
        });
        // The page's H5 ad task shows in its banner.
        TextView bannerTitle = activity.findViewById(R.id.bannerTitleTv);
        assertNotNull(bannerTitle);
        waitFor(() -> "看资讯领金币".equals(bannerTitle.getText().toString()));
        assertFalse(activity.isFinishing());
    }
}
