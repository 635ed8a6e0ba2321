/*
 * One Robolectric test that follows an exercise from the sports list to its details page and then
 * to the challenge page. The list is filled from a local backend started once for the class, so
 * the test waits until four items arrive. The details page gets the exercise name as the intent
 * action. The challenge page reads its length from Hawk and counts down on the main looper. Back
 * presses are checked both while the countdown runs and after it ends.
 */
package com.garrilix.wifi.tool;

import static com.garrilix.wifi.tool.ToolTestSupport.laidOut;
import static com.garrilix.wifi.tool.ToolTestSupport.text;
import static com.garrilix.wifi.tool.ToolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.SportsDetailsActivity;
import com.garrilix.wifi.tool.activity.ToolChallengeActivity;
import com.garrilix.wifi.tool.fragment.ToolSportsListFragment;
import com.garrilix.wifi.utils.UidManager;
import com.orhanobut.hawk.Hawk;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import backend.BackendServer;

/**
 * The sports tab lists the exercises from the server; one opens its details, whose challenge
 * counts down and can't be left while it runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class SportsTest {

    /**
     * Started once before any test in the class and never stopped here, so the list request has a
     * server to reach.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void exerciseFromTheListOpensItsDetailsAndChallenge() throws Exception {
        // The uid is set before the fragment is created, so it is in place when the list is
        // requested.
        UidManager.getInstance().setUid("52001");
        ToolTestSupport.Host host = Robolectric.buildActivity(ToolTestSupport.Host.class).setup().get();
        host.show(new ToolSportsListFragment());
        RecyclerView list = host.findViewById(R.id.recyclerView);
        // The list loads asynchronously, so the test polls until the adapter exists and holds all
        // four exercises.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        laidOut(list);
        assertEquals("卷腹运动", text(list.getChildAt(2), R.id.nameTv));
        assertEquals("1043人参与", text(list.getChildAt(2), R.id.numTv));

        list.getChildAt(2).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SportsDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The exercise name travels as the intent action, not as an extra.
        assertEquals("卷腹运动", started.getAction());
        SportsDetailsActivity details = Robolectric.buildActivity(SportsDetailsActivity.class, started).setup().get();
        assertEquals("卷腹运动", text(details, R.id.sportsdetails_title));
        assertTrue(text(details, R.id.sportsdetails_center_centent).contains("腹肌"));

        details.findViewById(R.id.startChallengeBtn).performClick();
        Intent challengeIntent = shadowOf(details).getNextStartedActivity();
        assertEquals(ToolChallengeActivity.class.getName(), challengeIntent.getComponent().getClassName());

        // The challenge length of 30 s is put in Hawk before the page is built, which is why it
        // starts at 00:00:30.
        Hawk.put("KEY_TOOL_CHALLENGE_TIME", 30);
        ToolChallengeActivity challenge = Robolectric.buildActivity(ToolChallengeActivity.class, challengeIntent).setup().get();
        assertEquals("00:00:30", text(challenge, R.id.timeTv));
        challenge.findViewById(R.id.startIv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After 10 of 30 s the display should show 20 s left. 19 is also accepted, in case a tick
        // lands on the boundary.
        assertTrue(text(challenge, R.id.timeTv).contains("20") || text(challenge, R.id.timeTv).contains("19"));
        // Back is refused while the challenge runs.
        challenge.onBackPressed();
        assertFalse(challenge.isFinishing());
        assertEquals("正在挑战中，请停止后再退出！", ToolTestSupport.latestToast());

        // 21 more seconds take the countdown past zero, and the display returns to the full 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("00:00:30", text(challenge, R.id.timeTv));
        challenge.onBackPressed();
        // Once the challenge has stopped, back closes the page.
        assertTrue(challenge.isFinishing());
    }
}
