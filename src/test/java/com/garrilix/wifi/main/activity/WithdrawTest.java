/*
 * Drives the withdraw page, its records page and the daily ATM page through Robolectric, checking
 * both the views and the backend's user record. One server starts for the class. Before each test
 * a fresh random uid is set and the matching backend user is given 10000 gold and a WeChat openid,
 * so tests do not share balances. Each test opens a page with Robolectric.buildActivity and acts
 * with clicks. It then polls with waitFor, which advances the main looper, until the asynchronous
 * replies show in the views or in the user's fields.
 */
package com.garrilix.wifi.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.GetTaskListEvent;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.wxapi.WXEntryActivity;
import com.robinhood.ticker.TickerView;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.BackendServer;

/**
 * The withdraw page (AtmWithDrawActivity), its records (WithDrawDataActivity) and the daily ATM
 * (DayAtmActivity), opened as the app opens them, against the backend stand-in. The page's rules
 * are, in order: 0.3 new user, 0.5 unlocked by a video, 1 with a verified phone, 0.3 from the ATM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class WithdrawTest {

    /**
     * Shared by every test of the class; tests reach their user through server.backend().
     */
    private static BackendServer server;
    /**
     * The backend record of the signed-in user: tests set its fields before opening a page and
     * read them afterwards to see what the server did.
     */
    private Backend.User user;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start();
    }

    /** A user with 1 yuan (10000 gold) and a bound WeChat account. */
    @Before
    public void signInUser() {
        // A uid from 80000 to 89999, so consecutive tests rarely reuse a user; the application's
        // cached value is cleared after the uid is set.
        String uid = String.valueOf(80000 + (int) (Math.random() * 10000));
        UidManager.getInstance().setUid(uid);
        AppApplication.clearCachedValue();
        user = server.backend().user(uid);
        // The page shows 10000 gold as 约1.00元, so a 0.3 yuan withdraw costs 3000 gold and leaves
        // 7000.
        user.gold = 10000;
        user.cash.wechatOpenid = "openid_test";
    }

    /**
     * Polls for up to 10 seconds of real time and fails the test on timeout; each round runs 100
     * ms of queued main-looper work, then sleeps 20 ms so other threads can post their results.
     */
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

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Pending main-looper work runs first so a toast posted just before is shown; String.valueOf
     * turns no toast into "null", so a comparison simply fails instead of throwing.
     */
    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The text of a view of the latest dialog, or "" while it has none. */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** Opens the page as InnerSplashActivity does (position 10) and waits for its rules. */
    private Activity openWithdrawPage() throws Exception {
        // setup() runs create, start and resume, so the page starts loading its rules and balance
        // at once.
        Activity activity = Robolectric.buildActivity(AtmWithDrawActivity.class,
                new Intent(AppApplication.getContext(), AtmWithDrawActivity.class)).setup().get();
        GridView rules = activity.findViewById(R.id.withdrawGv);
        // The page counts as ready only when the rule grid has items and the gold count matches
        // the backend, so later clicks act on loaded rules.
        waitFor(() -> rules.getAdapter() != null && rules.getAdapter().getCount() > 0
                && String.valueOf(user.gold).equals(text(activity, R.id.goldCountTv)));
        return activity;
    }

    private static void pickRule(Activity activity, int position) {
        GridView rules = activity.findViewById(R.id.withdrawGv);
        // Picks a rule through the grid's item listener with no view; positions 0 to 3 follow the
        // rule order in the class comment.
        rules.performItemClick(null, position, position);
    }

    @Test
    public void allowedWithdrawLowersTheBalanceAndShowsInTheRecords() throws Exception {
        Activity activity = openWithdrawPage();
        // 10000 gold shown as one yuan.
        assertEquals("约1.00元", text(activity, R.id.moneyTv));

        activity.findViewById(R.id.atm_withdraw_wx).performClick();

        // The success dialog shows +0.3; 10000 − 3000 = 7000 gold, shown as 约0.70元.
        waitFor(() -> "+0.3".equals(dialogText(R.id.moneyTv)));
        assertEquals(7000, user.gold);
        assertEquals("约0.70元", text(activity, R.id.moneyTv));

        activity.findViewById(R.id.withdrawRecordTv1).performClick();
        // The record link only records the intent, so the test builds WithDrawDataActivity from it
        // by hand.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WithDrawDataActivity.class.getName(), next.getComponent().getClassName());
        Activity records = Robolectric.buildActivity(WithDrawDataActivity.class, next).setup().get();
        RecyclerView list = records.findViewById(R.id.recordRv);
        // Waits for both one adapter item and one laid-out child, because getChildAt(0) is read
        // next.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("微信提现", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("-0.30元", ((TextView) row.findViewById(R.id.moneyTv)).getText().toString());
    }

    @Test
    public void withdrawAboveTheBalanceIsRefusedWithTheServersMessage() throws Exception {
        Activity activity = openWithdrawPage();
        // The balance is spent elsewhere after the page loaded, so only the server sees it.
        user.gold = 1000;

        activity.findViewById(R.id.atm_withdraw_wx).performClick();

        waitFor(() -> "余额不足，提现失败".equals(toast()));
        // The refused withdraw leaves both the gold and the withdrawal list untouched.
        assertEquals(1000, user.gold);
        assertTrue(user.cash.withdrawals.isEmpty());
    }

    @Test
    public void amountChecksOfThePageStopTheWithdrawBeforeTheServer() throws Exception {
        // Set before opening, so the page itself sees a 0.1 yuan balance and refuses without
        // asking the server.
        user.gold = 1000;
        Activity activity = openWithdrawPage();

        // 0.3 yuan of a 0.1 yuan balance.
        activity.findViewById(R.id.atm_withdraw_wx).performClick();
        // The refusal dialog appears at once, with no server round trip to wait for.
        assertEquals("提交失败，余额不足", dialogText(R.id.tv_msg));

        // The ATM rule against an empty ATM.
        pickRule(activity, 3);
        activity.findViewById(R.id.atm_withdraw_wx).performClick();
        assertTrue(dialogText(R.id.tv_msg).startsWith("提款机资产不足"));

        // A locked rule offers its video first.
        pickRule(activity, 1);
        activity.findViewById(R.id.atm_withdraw_wx).performClick();
        assertEquals("看视频解锁", dialogText(R.id.lockTv));

        // Gives any stray request half a second to reach the backend before checking that nothing
        // changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1000, user.gold);
        assertTrue(user.cash.withdrawals.isEmpty());
    }

    @Test
    public void atmMoneyIsWithdrawnFromTheAtmAndOnlyOnceADay() throws Exception {
        // 0.5 yuan in the ATM: the 0.3 ATM rule leaves 0.2 and takes no gold.
        user.cash.atmMoney = 0.5;
        Activity activity = openWithdrawPage();

        pickRule(activity, 3);
        activity.findViewById(R.id.atm_withdraw_wx).performClick();
        waitFor(() -> user.cash.withdrawals.size() == 1);
        assertEquals(0.2, user.cash.atmMoney, 0.001);
        assertEquals(10000, user.gold);

        // A second ATM withdraw on the same day is refused in a dialog and adds no withdrawal.
        activity.findViewById(R.id.atm_withdraw_wx).performClick();
        waitFor(() -> dialogText(R.id.tv_msg).startsWith("您今日已经提现过一次"));
        assertEquals(1, user.cash.withdrawals.size());
    }

    @Test
    public void oneKeyLoginHandsTheTokenToTheServer() throws Exception {
        Activity activity = openWithdrawPage();

        // The 1 yuan rule asks for a verified phone.
        pickRule(activity, 2);
        activity.findViewById(R.id.atm_withdraw_wx).performClick();

        // The phone rule starts one-key login; once the success toast shows, the backend holds the
        // token and the verified flag, but no money has moved.
        waitFor(() -> "恭喜认证成功，请继续提现！".equals(toast()));
        assertNotNull(user.cash.phoneToken);
        assertTrue(user.cash.phoneVerified);
        assertTrue(user.cash.withdrawals.isEmpty());
    }

    @Test
    public void wechatSignInBindsTheAccountAndTheWithdrawGoesOn() throws Exception {
        // Without an openid, the withdraw click starts WeChat sign-in instead of withdrawing.
        user.cash.wechatOpenid = null;
        Activity activity = openWithdrawPage();

        activity.findViewById(R.id.atm_withdraw_wx).performClick();
        // WeChat answers the sign-in by starting the app's WXEntryActivity with a code.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building WXEntryActivity from the captured intent passes the code on, and the withdraw
        // then completes by itself, taking 3000 gold.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();

        waitFor(() -> user.gold == 7000);
        assertTrue(user.cash.wechatOpenid.startsWith("openid_"));
        assertEquals("微信用户", user.cash.wechatNickname);
    }

    /** Opens the daily ATM as the home list's ATM row does and waits for its two tasks. */
    private Activity openDailyAtm() throws Exception {
        Activity activity = Robolectric.buildActivity(DayAtmActivity.class,
                new Intent(AppApplication.getContext(), DayAtmActivity.class)).setup().get();
        RecyclerView tasks = activity.findViewById(R.id.taskRv);
        // Two laid-out rows means both tasks have loaded and taskButton can read them.
        waitFor(() -> tasks.getChildCount() == 2);
        return activity;
    }

    private static TextView taskButton(Activity activity, int position) {
        RecyclerView tasks = activity.findViewById(R.id.taskRv);
        // Needs the rows laid out, which openDailyAtm waits for.
        return tasks.getChildAt(position).findViewById(R.id.button);
    }

    @Test
    public void dailyAtmVideoTaskFillsTheAtmUntilItsDailyCount() throws Exception {
        user.cash.atmMoney = 0.25;
        user.cash.atmVideos = 4;
        // Today's date in yyyy-MM-dd, so the four videos count as today's and the next one is the
        // fifth.
        user.cash.atmVideoDay = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        Activity activity = openDailyAtm();
        assertTrue(((TickerView) activity.findViewById(R.id.userMoneyTv)).getText().startsWith("0.25"));
        assertEquals("去观看", taskButton(activity, 0).getText().toString());

        taskButton(activity, 0).performClick();
        // The fifth video adds 0.05 yuan to the ATM (0.25 to 0.30) and 100 gold to the balance.
        waitFor(() -> user.cash.atmVideos == 5);
        assertEquals(0.30, user.cash.atmMoney, 0.001);
        assertEquals(10000 + 100, user.gold);

        // Reopening reads fresh state: the video task shows done and disabled, while the second
        // task stays enabled.
        Activity again = openDailyAtm();
        assertEquals("已完成", taskButton(again, 0).getText().toString());
        assertTrue(!taskButton(again, 0).isEnabled());
        assertTrue(taskButton(again, 1).isEnabled());
    }

    /** How many listeners the default bus holds for GetTaskListEvent. */
    private static int taskListListeners() throws Exception {
        // Reads EventBus's private subscriptionsByEventType map by reflection; a missing key means
        // no listeners and counts as 0.
        Field field = EventBus.class.getDeclaredField("subscriptionsByEventType");
        field.setAccessible(true);
        List<?> listeners = ((Map<?, List<?>>) field.get(EventBus.getDefault())).get(GetTaskListEvent.class);
        return listeners == null ? 0 : listeners.size();
    }

    @Test
    public void closedAtmPagesStopReloadingTheTaskList() throws Exception {
        int before = taskListListeners();
        // Each page is built and destroyed at once; if either left its GetTaskListEvent
        // subscription behind, the count would rise.
        Robolectric.buildActivity(DayAtmActivity.class).setup().destroy();
        Robolectric.buildActivity(AtmWithDrawActivity.class).setup().destroy();
        assertEquals(before, taskListListeners());
    }
}
