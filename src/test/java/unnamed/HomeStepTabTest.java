/*
 * Runs HomeStepFragment inside the bare Host activity against the shared BackendServer. Each test
 * signs in a random uid holding 5000 gold and binds a fake step service, then openTab waits until
 * the feed shows the gold row. Tests act through clicks or an EventBus post and check the views,
 * the server's User fields (gold, signDays) and Hawk's KEY_USER_GOLD. waitFor advances the looper
 * clock each round so the page's delayed posts and polling fire.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.utils.UidManager;
import com.orhanobut.hawk.Hawk;
import com.today.step.lib.TodayStepService;
import com.today.step.lib.ISportStepInterface;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.BackendServer;

/**
 * The home step tab against the backend stand-in: the feed with the user's gold and steps, the
 * daily sign-in and the gold dialog of a reward.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class HomeStepTabTest {

    private static BackendServer server;
    private Backend.User user;
    /**
     * A single Steps object per test instance, bound in signInUser, so a test changes today's
     * steps by writing its field.
     */
    private final Steps steps = new Steps();

    /**
     * A bare activity whose only content is a FrameLayout with id R.id.content, so a fragment can
     * be shown by itself; HomeMePageTest reuses it.
     */
    public static class Host extends BaseActivity2 {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            // Gives the layout the id that show() passes to showFragment as the container.
            content.setId(R.id.content);
            setContentView(content);
        }

        void show(Fragment fragment) {
            showFragment(fragment, R.id.content);
        }
    }

    /** The step service as the page binds it, with today's steps. */
    private static class Steps extends ISportStepInterface.Stub {
        /**
         * Written by the test thread and read when the page calls the service, possibly from
         * another thread, hence volatile.
         */
        volatile int today;

        @Override
        public int getCurrentTimeSportStep() {
            return today;
        }

        @Override
        public String getTodaySportStepArray() {
            // An empty JSON array, so there is no per-step history.
            return "[]";
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start();
    }

    @Before
    public void signInUser() {
        // Picks a uid in 40000..49999, almost surely a new user, because the server's users last
        // for the whole JVM.
        String uid = String.valueOf(40000 + (int) (Math.random() * 10000));
        UidManager.getInstance().setUid(uid);
        user = server.backend().user(uid);
        // Starts from 5000 gold, the base for the sign-in (+100, to 5100) and reward (+200, to
        // 5200) checks.
        user.gold = 5000;
        // Robolectric hands steps to the page when it binds TodayStepService.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TodayStepService.class), steps);
    }

    /** Runs the main looper (advancing its clock) until the condition holds, for up to 10 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Waits twice: first for the recycler view to be inflated, then for items and a bound
     * userGoldTv, so callers can read the gold text at once.
     */
    private static HomeStepFragment openTab() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HomeStepFragment tab = HomeStepFragment.newInstance();
        host.show(tab);
        waitFor(() -> host.findViewById(R.id.recycler_view) != null);
        RecyclerView list = host.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.findViewById(R.id.userGoldTv) != null);
        return tab;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void tabShowsTheFeedWithGoldAndSteps() throws Exception {
        HomeStepFragment tab = openTab();
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        me.drakeet.multitype.MultiTypeAdapter adapter = (me.drakeet.multitype.MultiTypeAdapter) list.getAdapter();

        assertTrue(adapter.getItems().get(0) instanceof HomeMainUserInfo);
        assertEquals("5000", text(tab, R.id.userGoldTv));
        // The page polls the step service and shows a new count in the header.
        steps.today = 4321;
        // The page only sees the new count by polling, so this relies on each waitFor round
        // advancing the clock by 100 ms.
        waitFor(() -> text(tab, R.id.stepCountTv).contains("4321"));
        // The stand-in's task list became one row per task, after the header and the other rows.
        assertTrue(adapter.getItems().size() > 10);
    }

    @Test
    public void signingInRaisesGoldAndSignDayOncePerDay() throws Exception {
        HomeStepFragment tab = openTab();

        tab.getView().findViewById(R.id.qd_img).performClick();
        waitFor(() -> tab.getChildFragmentManager().findFragmentByTag("UserSignInDialogFragment") != null);
        RedPackSignInDialogFragment signDialog = (RedPackSignInDialogFragment)
                tab.getChildFragmentManager().findFragmentByTag("UserSignInDialogFragment");
        signDialog.getView().findViewById(R.id.openIv).performClick();

        // One sign-in should give signDays 1 and +100 gold, from 5000 to 5100. Hawk is updated
        // asynchronously, so it is waited for separately.
        waitFor(() -> user.signDays == 1);
        assertEquals(5100, user.gold);
        waitFor(() -> "5100".equals(Hawk.get("KEY_USER_GOLD", "")));

        // A second sign-in the same day is refused: no gold, the day stays.
        tab.getView().findViewById(R.id.qd_img).performClick();
        // The earlier dialog reference is clicked again. The loop then advances the clock a fixed
        // 1 s, so a refused answer has time to return before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        signDialog.getView().findViewById(R.id.openIv).performClick();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Neither value changes: the day stays at 1 and gold at 5100.
        assertEquals(1, user.signDays);
        assertEquals(5100, user.gold);
    }

    @Test
    public void theHelpLinkOpensTheHelpDialog() throws Exception {
        HomeStepFragment tab = openTab();
        tab.getView().findViewById(R.id.helpTv).performClick();
        waitFor(() -> tab.getChildFragmentManager().findFragmentByTag("HelpDialog") != null);
        assertTrue(tab.getChildFragmentManager().findFragmentByTag("HelpDialog").isAdded());
    }

    @Test
    public void goldEventShowsGoldDialogThatGrantsTheReward() throws Exception {
        HomeStepFragment tab = openTab();

        // What the reward video posts when it is done.
        EventBus.getDefault().post(new GoldEvent(true, "video", GoldEvent.POSITION_HOME, ""));
        // The reward adds 200 gold, from 5000 to 5200.
        waitFor(() -> user.gold == 5200);
        // The GoldDialog is added under the tag "HomeStepFragment", not under its own class name.
        GoldDialog dialog = (GoldDialog) tab.getChildFragmentManager().findFragmentByTag("HomeStepFragment");
        waitFor(() -> text(dialog, R.id.goldTv).contains("200"));
        View close = dialog.getView().findViewById(R.id.closeIv);
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Hawk stores the gold as a string, so the check compares against "5200".
        assertEquals("5200", Hawk.get("KEY_USER_GOLD", ""));
    }
}
