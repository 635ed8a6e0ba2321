/*
 * Robolectric tests that open each game page for a random user holding 1000 gold, play one round,
 * and check that the dialog and the server's balance agree. Result dialogs are child fragments of
 * the page fragment in R.id.content, found by tag. Each test waits until the dialog exists, is of
 * the right class and has a view before reading it. The static helpers waitFor, text, dialog and
 * child are also imported by GameRulesTest. A draw here adds 88 gold, a right idiom answer adds
 * 30, and each play lowers the daily count from 10.
 */
package com.garrilix.wifi.luckly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.luckly.activity.CircleLotteryActivity;
import com.garrilix.wifi.luckly.activity.GuessIdiomActivity;
import com.garrilix.wifi.luckly.activity.HbyActivity;
import com.garrilix.wifi.luckly.activity.LuckyFlopActivity;
import com.garrilix.wifi.luckly.activity.LuckyRedActivity;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.web.JsInteraction;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.BackendServer;
import unnamed.GameGoldDialogFragment;
import unnamed.GoldDialogFragment;
import unnamed.GuessIdiomDialog;
import unnamed.LotteryResultDialog;
import unnamed.LuckyFlopGoldDialogFragment;

/**
 * The game pages against the backend stand-in, each opened as the app opens it: the lucky wheel,
 * the lucky red packets, the card flop, guess the idiom and the red packet rain page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class GamesTest {

    private static BackendServer server;
    private Backend.User user;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start();
    }

    @Before
    public void signInUser() {
        // A uid from 60000 to 69999, so each test most likely starts from a new server record.
        String uid = String.valueOf(60000 + (int) (Math.random() * 10000));
        UidManager.getInstance().setUid(uid);
        user = server.backend().user(uid);
        // The base that makes an 88-gold draw read as 1088.
        user.gold = 1000;
    }

    /** Runs the main looper (advancing its clock) until the condition holds, for up to 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The looper clock moves 100 ms per pass, so posted delays and server replies arrive while
        // polling; fail ends the wait after 10 s of real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Fragment fragment, int id) {
        // Needs the fragment's view to exist, which is why the dialog waits check getView() first.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** The dialog shown by the page's fragment under its tag. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T dialog(FragmentActivity activity, String tag) {
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // Returns null while no page fragment is attached, so the waits can poll early. T is taken
        // from the caller's assignment, so the waits check instanceof before assigning.
        return page == null ? null : (T) page.getChildFragmentManager().findFragmentByTag(tag);
    }

    static View child(RecyclerView list, int position) throws Exception {
        // Waits until at least position + 1 rows are laid out; for example, position 4 needs 5
        // children.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    @Test
    public void wheelDrawStopsOnAGoldSlotAndShowsTheServersGold() throws Exception {
        CircleLotteryActivity activity = Robolectric.buildActivity(CircleLotteryActivity.class).setup().get();
        waitFor(() -> "10".equals(text(activity, R.id.residue_times)));

        ViewGroup wheel = activity.findViewById(R.id.wheelSurfView);
        // Child 1 starts the draw; child 0 is the wheel whose rotation is read below.
        wheel.getChildAt(1).performClick();

        waitFor(() -> dialog(activity, "CircleLotteryFragment") instanceof LotteryResultDialog
                && ((Fragment) dialog(activity, "CircleLotteryFragment")).getView() != null);
        LotteryResultDialog result = dialog(activity, "CircleLotteryFragment");
        assertTrue(text(result, R.id.goldTv).contains("88"));
        assertEquals(1088, user.gold);
        // One of the 10 daily draws is used.
        assertEquals("9", text(activity, R.id.residue_times));
        // Gold lands on an even slot of the eight: 2, 4, 6 or 8, i.e. 292.5, 202.5, 112.5 or 22.5.
        float angle = wheel.getChildAt(0).getRotation() % 360f;
        // Even slots leave 22.5 after modulo 90 (292.5 gives 22.5), while odd slots such as 337.5
        // leave 67.5.
        assertEquals(22.5f, angle % 90f, 0.01f);
    }

    @Test
    public void redPacketOpensAndGrantsGold() throws Exception {
        LuckyRedActivity activity = Robolectric.buildActivity(LuckyRedActivity.class).setup().get();
        waitFor(() -> text(activity, R.id.todayNumTv).contains("10"));

        // The fifth packet is opened; child() waits until the list has laid it out.
        child(activity.findViewById(R.id.recyclerView), 4).performClick();

        waitFor(() -> dialog(activity, "LuckyRedFragment") instanceof GameGoldDialogFragment
                && ((Fragment) dialog(activity, "LuckyRedFragment")).getView() != null);
        GameGoldDialogFragment gold = dialog(activity, "LuckyRedFragment");
        assertTrue(text(gold, R.id.goldTv).contains("88"));
        assertEquals(1088, user.gold);
        waitFor(() -> text(activity, R.id.todayNumTv).contains("9"));
    }

    @Test
    public void cardFlopRevealsTheRewardOnTheCard() throws Exception {
        LuckyFlopActivity activity = Robolectric.buildActivity(LuckyFlopActivity.class).setup().get();
        waitFor(() -> text(activity, R.id.todayNumTv).contains("10"));

        child(activity.findViewById(R.id.LFRecyclerView), 2).performClick();

        waitFor(() -> dialog(activity, "LuckyFlopFragment") instanceof LuckyFlopGoldDialogFragment
                && ((Fragment) dialog(activity, "LuckyFlopFragment")).getView() != null);
        LuckyFlopGoldDialogFragment card = dialog(activity, "LuckyFlopFragment");
        assertTrue(text(card, R.id.goldTv).contains("88"));
        assertEquals(1088, user.gold);
        assertTrue(text(activity, R.id.todayNumTv).contains("9"));
    }

    /** Taps the option with this text after the click gate's interval. */
    private static void choose(Activity activity, String option) throws Exception {
        LinearLayout options = activity.findViewById(R.id.answerLLy);
        waitFor(() -> options.getChildCount() == 4);
        // One second of looper time passes any click-gate interval left by an earlier tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView tv = (TextView) options.getChildAt(i);
            if (option.equals(tv.getText().toString())) {
                tv.performClick();
                return;
            }
        }
        // Reached only when no option carries the text, for example if the question changed.
        fail("no option " + option);
    }

    @Test
    public void idiomAnswerIsJudgedAsTheServerSays() throws Exception {
        GuessIdiomActivity activity = Robolectric.buildActivity(GuessIdiomActivity.class).setup().get();

        // 画蛇添? : 足 is right.
        choose(activity, "足");
        waitFor(() -> dialog(activity, "GuessIdiomFragment") instanceof GuessIdiomDialog
                && ((Fragment) dialog(activity, "GuessIdiomFragment")).getView() != null);
        GuessIdiomDialog right = dialog(activity, "GuessIdiomFragment");
        assertTrue(text(right, R.id.goldTv).contains("30"));
        // 1000 plus 30 for the right answer.
        assertEquals(1030, user.gold);

        // Closing it loads the next one, 守株待? : 鸟 is wrong.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        right.getView().findViewById(R.id.closeIv).performClick();
        // The count dropping to 9 shows the next question has loaded.
        waitFor(() -> text(activity, R.id.todayNumTv).contains("9"));
        choose(activity, "鸟");
        // The new dialog shows under the same tag, so it must be a different object from the
        // right-answer dialog.
        waitFor(() -> dialog(activity, "GuessIdiomFragment") != null && dialog(activity, "GuessIdiomFragment") != right
                && ((Fragment) dialog(activity, "GuessIdiomFragment")).getView() != null);
        GuessIdiomDialog wrong = dialog(activity, "GuessIdiomFragment");
        // On a wrong answer, goldTv carries the message instead of an amount.
        assertEquals("很遗憾，回答错误！", text(wrong, R.id.goldTv));
        assertEquals(View.VISIBLE, wrong.getView().findViewById(R.id.seeAnswerTv).getVisibility());
        // The wrong answer grants nothing, so the balance stays at 1030.
        assertEquals(1030, user.gold);
    }

    @Test
    public void redPacketRainPageLoadsAndItsBridgeReachesTheApp() throws Exception {
        String url = server.baseUrl() + "h5/hby.html";
        HbyActivity activity = Robolectric.buildActivity(HbyActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // The WebView is the first child of the page fragment's root view.
        WebView webView = (WebView) ((ViewGroup) page.getView()).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // What the page calls when the rain is over.
        JsInteraction bridge = (JsInteraction) shadowOf(webView).getJavascriptInterface("android");
        // A hbyGameOver message with score 30; the gold dialog must then show 30.
        bridge.callNativeWithArgs("{\"msgType\":\"hbyGameOver\",\"data\":{\"score\":30}}");

        waitFor(() -> dialog(activity, "WebFragment") instanceof GoldDialogFragment
                && ((Fragment) dialog(activity, "WebFragment")).getView() != null);
        assertTrue(text((Fragment) dialog(activity, "WebFragment"), R.id.goldTv).contains("30"));
    }
}
