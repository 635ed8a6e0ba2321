/*
 * Drives CashRedEnvelopeActivity under Robolectric against the local BackendServer. Each test
 * signs in a fresh random uid, opens the page and clicks through its dialogs, polling the main
 * looper with waitFor. The assertions check both the page's text views and the server's
 * Backend.User fields (gold, cash), so a mismatch between page and server shows up. The server is
 * started once per class and its users are never removed, which is why every test gets a new uid.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.CashRedEnvelopeActivity;
import com.garrilix.wifi.utils.UidManager;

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

/**
 * The cash red envelope page, opened as the step tab opens it, against the backend stand-in: the
 * first envelope, then the video envelopes of the day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class CashRedEnvelopeTest {

    private static BackendServer server;
    private Backend.User user;
    private FragmentActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start();
    }

    @Before
    public void signInUser() {
        // Picks a uid in 90000..99999, a range apart from HomeStepTabTest's 40000..49999, so a
        // user already holding gold is unlikely. A clash within the range is still possible.
        String uid = String.valueOf(90000 + (int) (Math.random() * 10000));
        UidManager.getInstance().setUid(uid);
        AppApplication.clearCachedValue();
        // Backend.user registers the uid as given, so the test holds the same User object that the
        // server pays into.
        user = server.backend().user(uid);
    }

    private void openPage() {
        // setup() runs create, start and resume, so the page starts loading right away.
        activity = Robolectric.buildActivity(CashRedEnvelopeActivity.class,
                new Intent(AppApplication.getContext(), CashRedEnvelopeActivity.class)).setup().get();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Sets a 10 s wall-clock deadline. Each round advances the looper clock by 100 ms so
        // delayed posts run, then sleeps 20 ms to give the server threads time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The page's dialog that is up, or null. */
    private Fragment dialog() {
        // The page fragment sits in R.id.content, and its dialogs are its child fragments.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        for (Fragment dialog : page.getChildFragmentManager().getFragments()) {
            // The first child fragment that has a view counts as the dialog that is up. If none
            // has one the method returns null, which the close step waits for.
            if (dialog.getView() != null) {
                return dialog;
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pageLoadsAndTheFirstEnvelopeOpens() throws Exception {
        openPage();
        waitFor(() -> dialog() instanceof CashRedPageDialog);
        // A new user has 0 gold, and Backend's money() shows gold / 10000 with two decimals,
        // giving 0.00 of the 1.00 goal.
        assertEquals("0.00", text(R.id.userMoneyTv));
        assertTrue(text(R.id.diffMoneyTv).contains("1.00"));

        dialog().getView().findViewById(R.id.openIv).performClick();

        waitFor(() -> dialog() instanceof CashRedDialogFragment2);
        // The first envelope is expected to pay 3000 gold: 3000 / 10000 = 0.30 shown, and 1.00 -
        // 0.30 = 0.70 still to go.
        assertEquals(3000, user.gold);
        assertEquals("0.30", text(R.id.userMoneyTv));
        assertTrue(text(R.id.diffMoneyTv).contains("0.70"));
        assertEquals("继续赚钱X5",
                ((TextView) dialog().getView().findViewById(R.id.dialog_new_three_tip)).getText().toString());
    }

    @Test
    public void videoEnvelopesPayFiveTimesADay() throws Exception {
        // Marks the first envelope as already opened, so the page skips it and offers the video
        // envelopes.
        user.cash.firstRedOpened = true;
        openPage();
        // Waits until the video button shows the day's 5 envelopes.
        waitFor(() -> text(R.id.videoTv).contains("5"));

        for (int left = 4; left >= 0; left--) {
            activity.findViewById(R.id.videoTv).performClick();
            // This copy exists because a lambda needs an effectively final variable and left
            // changes each round.
            int expected = left;
            // Each click should open a CashRedDialogFragment and lower the shown count by one: 4,
            // 3, 2, 1, 0.
            waitFor(() -> dialog() instanceof CashRedDialogFragment && text(R.id.videoTv).contains("" + expected));
            dialog().getView().findViewById(R.id.closeIv).performClick();
            // The dialog must be gone before the next click, or dialog() would find the old one.
            waitFor(() -> dialog() == null);
        }
        // Five envelopes at 500 gold each give 2500.
        assertEquals(5 * 500, user.gold);
        assertTrue(!activity.findViewById(R.id.videoTv).isEnabled());
        assertTrue(user.cash.signedDays.contains(1));
    }
}
