/*
 * Opens HomeMeFragment in HomeStepTabTest.Host against the JVM-wide BackendServer, using the fixed
 * uid 38001 with 2500 gold. It waits until the list has items and the header's goldTv is bound.
 * Then it checks that the first item is HomeMeUserInfo, the gold text, and which feature entries
 * are kept. Because the uid is fixed and the server persists, gold set here stays on that user for
 * any later test in the same JVM.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.HomeMeUserInfo;
import com.garrilix.wifi.utils.UidManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The "me" page loads its rows from the stand-in: the user's gold in the header, and only the
 * standard entries (agreement, privacy, about ...) stay in the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class HomeMePageTest {

    @Test
    public void mePageShowsGoldAndKeepsOnlyStandardEntries() throws Exception {
        BackendServer server = BackendServer.start();
        UidManager.getInstance().setUid("38001");
        // Backend.user registers 38001 if it is unknown. Setting gold before the fragment opens
        // makes 2500 the value the page fetches.
        server.backend().user("38001").gold = 2500;

        HomeStepTabTest.Host host = Robolectric.buildActivity(HomeStepTabTest.Host.class).setup().get();
        host.show(HomeMeFragment.newInstance());
        // Runs the posted tasks so the fragment is attached before polling starts.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = host.findViewById(R.id.recycler_view);
        // Polls for up to 10 s but never fails by itself; if the page never loads, the assertions
        // below fail instead.
        long end = System.currentTimeMillis() + 10000;
        while ((list.getAdapter().getItemCount() == 0 || list.findViewById(R.id.goldTv) == null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        assertTrue(items.get(0) instanceof HomeMeUserInfo);
        assertEquals("金币 2500", ((TextView) list.findViewById(R.id.goldTv)).getText().toString());
        List<String> entries = new ArrayList<>();
        for (Object item : items) {
            // Collects only feature entries, skipping other row types such as the user header.
            if (item instanceof HomeMeFeatures.DataBean.ListBean) {
                entries.add(((HomeMeFeatures.DataBean.ListBean) item).getText());
            }
        }
        assertTrue(entries.contains("用户协议"));
        assertTrue(entries.contains("关于我们"));
        assertFalse(entries.contains("常见问题"));
    }
}
