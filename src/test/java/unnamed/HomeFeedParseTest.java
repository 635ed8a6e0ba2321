/*
 * Checks the static parsers HomeListModel.parseHomeList and HomeDataModel.parseHomeItems on
 * hand-written JSON, without a server. A reply is {"list":[...]} of rows whose "type" picks the
 * row kind. The tests pin which types become which rows, how unknown, untyped and broken rows are
 * handled, and what empty replies return. USER and TASKS are row templates, and list() wraps rows
 * into the reply shape.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeWifi;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * How the home lists are built from the server's typed rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class HomeFeedParseTest {

    /**
     * The %s takes signed_finish, "false" or "true", which decides whether today counts as signed.
     */
    private static final String USER = "{\"type\":1,\"data\":{\"gold\":321,\"nickname\":\"n\",\"signed_finish\":%s,"
            + "\"daily_gold\":[{\"day\":1,\"is_today\":true,\"is_signed\":0,\"status\":\"待领取\"}]}}";
    /**
     * Three tasks: a names a package that the first test installs, b names none, and c names one
     * that is not installed.
     */
    private static final String TASKS = "{\"type\":4,\"data\":{\"list\":["
            + "{\"task_id\":\"a\",\"apk_pkg_name\":\"com.example.installed\"},"
            + "{\"task_id\":\"b\"},"
            + "{\"task_id\":\"c\",\"apk_pkg_name\":\"com.example.absent\"}]}}";

    private static String list(String... rows) {
        // For example, list("{\"type\":12}") gives {"list":[{"type":12}]}.
        return "{\"list\":[" + String.join(",", rows) + "]}";
    }

    @Test
    public void stepFeedFlattensTasksDropsInstalledAppsAndKeepsServerOrder() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Registers the package with Robolectric's package manager, so the parser sees task a's
        // app as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        List<Object> rows = HomeListModel.parseHomeList(list(String.format(USER, "false"), "{\"type\":12}",
                "{\"type\":99}", "{\"data\":{}}", TASKS));

        // Five input rows give four output rows: the user row, type 12 as HomeWifi, and tasks b
        // and c. Type 99 and the row without a type add nothing, and task a is dropped.
        assertEquals(4, rows.size());
        assertTrue(rows.get(0) instanceof HomeMainUserInfo);
        assertTrue(rows.get(1) instanceof HomeWifi);
        HomeTask.DataBean.ListBean b = (HomeTask.DataBean.ListBean) rows.get(2);
        HomeTask.DataBean.ListBean c = (HomeTask.DataBean.ListBean) rows.get(3);
        assertEquals("b", b.getTask_id());
        assertEquals("c", c.getTask_id());
        // First/last follow the server list: the installed first task is gone, so none is first.
        assertFalse(b.isFirst());
        assertTrue(c.isLast());
        assertTrue(c.isHideDivider());
        // The user row stores the gold the gold dialogs add to.
        assertEquals("321", Hawk.get("KEY_USER_GOLD", ""));
    }

    @Test
    public void feedOfBrokenRowKeepsRowsBeforeItAndEmptyReplyGivesNull() {
        // The second row "5" is not an object. A size of 1 means parsing stops there and keeps
        // only the row before it.
        List<Object> rows = HomeListModel.parseHomeList(list("{\"type\":12}", "5", "{\"type\":12}"));
        assertEquals(1, rows.size());
        // A list that is not an array and a blank body both give null, not an empty list.
        assertNull(HomeListModel.parseHomeList("{\"list\":\"\"}"));
        assertNull(HomeListModel.parseHomeList(""));
    }

    @Test
    public void wifiPageFeedAddsSignRowOnlyWhileTodayIsUnsigned() {
        List<Object> unsigned = HomeDataModel.parseHomeItems(list(String.format(USER, "false")));
        // When today is unsigned, the result is the user row plus a HomeSignTask holding the one
        // daily_gold entry.
        assertEquals(2, unsigned.size());
        HomeSignTask sign = (HomeSignTask) unsigned.get(1);
        assertEquals(1, sign.getList().size());

        List<Object> signed = HomeDataModel.parseHomeItems(list(String.format(USER, "true")));
        // When signed_finish is true, only the user row remains.
        assertEquals(1, signed.size());
    }
}
