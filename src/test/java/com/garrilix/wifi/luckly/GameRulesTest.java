package com.garrilix.wifi.luckly;

import static com.garrilix.wifi.luckly.GamesTest.child;
import static com.garrilix.wifi.luckly.GamesTest.text;
import static com.garrilix.wifi.luckly.GamesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.luckly.activity.CircleLotteryActivity;
import com.garrilix.wifi.luckly.activity.GuessIdiomActivity;
import com.garrilix.wifi.luckly.view.RotateListener;
import com.garrilix.wifi.luckly.view.WheelView2;
import com.garrilix.wifi.utils.UidManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import backend.BackendServer;
import unnamed.AnswerIdiomFragment;
import unnamed.AnswerKingFragment;

/**
 * The rules the games rest on: where the wheel stops for a slot, what a page shows when the day's
 * draws are used up, the answer king's streak as the server judges the answers, and when an idiom
 * board counts as solved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class GameRulesTest {

    private static BackendServer server;
    private String uid;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start();
    }

    @Before
    public void signInUser() {
        uid = String.valueOf(70000 + (int) (Math.random() * 10000));
        UidManager.getInstance().setUid(uid);
    }

    /** Uses up the user's draws of a game as ten requests would. */
    private void useUpDraws(String path, String query) throws Exception {
        for (int i = 0; i < 10; i++) {
            try (InputStream in = new URL(server.baseUrl() + path + "?uid=" + uid + query).openStream()) {
                in.read();
            }
        }
    }

    @Test
    public void wheelStopsWithTheMiddleOfTheSlotUnderThePointer() {
        WheelView2 wheel = new WheelView2(RuntimeEnvironment.getApplication(), null);
        wheel.setmDeses(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.wheel_prizes));
        final Object[] end = new Object[2];
        wheel.setRotateListener(new RotateListener() {
            @Override
            public void onRotateUpdate(ValueAnimator valueAnimator) {
            }

            @Override
            public void onRotateEnd(int position, String des) {
                end[0] = position;
                end[1] = des;
            }

            @Override
            public void onPointerClick(ImageView img) {
            }
        });
        // Eight slots of 45 degrees, slot 1 drawn right of the top: slot p stops at
        // 360 - (p - 1) * 45 - 22.5, whatever angle the last spin left.
        float[] expected = {337.5f, 292.5f, 247.5f, 202.5f, 157.5f, 112.5f, 67.5f, 22.5f};
        for (int position : new int[]{3, 1, 8, 2, 7}) {
            wheel.startRotate(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(expected[position - 1], wheel.getRotation(), 0.01f);
            assertEquals(position, end[0]);
            assertEquals(position % 2 == 0 ? "金币大奖" : "好运红包", end[1]);
        }
    }

    @Test
    public void wheelWithNoDrawsLeftSaysSoAndDoesNotSpin() throws Exception {
        useUpDraws("Lottery/draw", "");
        CircleLotteryActivity activity = Robolectric.buildActivity(CircleLotteryActivity.class).setup().get();
        waitFor(() -> "0".equals(text(activity, R.id.residue_times)));

        ViewGroup wheel = activity.findViewById(R.id.wheelSurfView);
        // The app's fast-click gate keeps its last click across tests, so tap until a tap counts.
        waitFor(() -> {
            wheel.getChildAt(1).performClick();
            return "本日抽奖次数已用尽".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals(0f, wheel.getChildAt(0).getRotation(), 0f);
    }

    @Test
    public void idiomPageWithNoDrawsLeftShowsTheHintInsteadOfTheQuestion() throws Exception {
        useUpDraws("Idiom/answer", "&qid=0&qaid=0-1");
        GuessIdiomActivity activity = Robolectric.buildActivity(GuessIdiomActivity.class).setup().get();

        waitFor(() -> activity.findViewById(R.id.hintTv).getVisibility() == View.VISIBLE);
        assertEquals("今日剩余次数：0", text(activity, R.id.todayNumTv));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.questionLLy)).getChildCount());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.answerLLy)).getChildCount());
    }

    /** Hosts the page the test names, as a tab of the home shell would. */
    public static class Host extends BaseActivity2 {
        static Fragment page;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.content);
            setContentView(content);
            showFragment(page, R.id.content);
        }
    }

    /** Taps the choice with this text. */
    private static void answer(Host host, String choice) throws Exception {
        RecyclerView keys = host.findViewById(R.id.answerKeyRv);
        waitFor(() -> keys.getChildCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 2; i++) {
            View key = child(keys, i);
            if (choice.equals(((TextView) key.findViewById(R.id.answerKeyTv)).getText().toString())) {
                key.performClick();
                return;
            }
        }
    }

    @Test
    public void answerKingStreakGrowsOnRightAnswersAndEndsOnAWrongOne() throws Exception {
        Host.page = new AnswerKingFragment();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        waitFor(() -> "一年有几个季节？".equals(text(host, R.id.questionTv)));
        assertEquals("连续答对：0", text(host, R.id.alwaysRightTv));

        answer(host, "四个");
        waitFor(() -> "连续答对：1".equals(text(host, R.id.alwaysRightTv)));
        assertEquals("1/3", text(host, R.id.progressRedTv));
        assertEquals("水在标准大气压下几度沸腾？", text(host, R.id.questionTv));

        answer(host, "90度");
        waitFor(() -> "连续答对：0".equals(text(host, R.id.alwaysRightTv)));
        assertEquals("0/3", text(host, R.id.progressRedTv));
    }

    /** Taps the key with this text, after the key gate's interval. */
    private static void key(Host host, String text) throws Exception {
        RecyclerView keys = host.findViewById(R.id.idiomKeyRv);
        waitFor(() -> keys.getChildCount() == 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 6; i++) {
            View key = keys.getChildAt(i);
            if (text.equals(((TextView) key.findViewById(R.id.idiomKeyTv)).getText().toString())) {
                key.performClick();
                return;
            }
        }
    }

    /** Taps a cell of the board once the last change is laid out. */
    private static void cell(Host host, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView board = host.findViewById(R.id.idiomRv);
        board.findViewHolderForAdapterPosition(id).itemView.performClick();
    }

    @Test
    public void idiomBoardIsSentOnlyWhenEveryBlankHoldsItsKey() throws Exception {
        Host.page = new AnswerIdiomFragment();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // 一心一意 in cells 12 to 15; 13 and 15 are blank, 13 selected first.
        waitFor(() -> "剩余次数:10次".equals(text(host, R.id.playNumTitleTv)));

        key(host, "手");
        cell(host, 15);
        key(host, "意");
        // The board is full but 13 is wrong: nothing is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("剩余次数:10次", text(host, R.id.playNumTitleTv));

        // Tapping the wrong cell empties it and gives its key back.
        cell(host, 13);
        key(host, "心");
        waitFor(() -> "剩余次数:9次".equals(text(host, R.id.playNumTitleTv)));
    }
}
