package backend;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The state of the backend stand-in: its users (gold, sign-in days) and the app config switches.
 */
public final class Backend {

    /** Gold that makes one yuan. */
    public static final int GOLD_PER_YUAN = 10000;

    public static final class User {
        public final String uid;
        public int gold;
        /** Days signed in this week, 0 to 7. */
        public int signDays;
        /** The day (yyyy-MM-dd) of the last sign-in. */
        public String lastSignDay = "";
        /** True until the user's first app config has been answered. */
        public boolean isNew = true;
        /** Withdraw records, ATM, phone, WeChat and cash red envelope (CashEndpoints). */
        public final CashState cash = new CashState();
        /** True once the new-user red packet has been paid (HomeFeedEndpoints, once per user). */
        public boolean newUserRedPaid;
        /** The gold of each reward that a video may still double, by its did (AdEndpoints). */
        public final Map<String, Integer> didGold = new ConcurrentHashMap<>();

        User(String uid) {
            this.uid = uid;
        }

        public String money() {
            return String.format(Locale.US, "%.2f", gold / (double) GOLD_PER_YUAN);
        }

        public boolean signedToday() {
            return today().equals(lastSignDay);
        }
    }

    private final String baseUrl;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(10001);

    /** Switches and values sent with every app config, by their JSON names; tests may change them. */
    public final Map<String, Object> config = new ConcurrentHashMap<>();
    /** Ad events the app reported (AdEndpoints), each the request's fields with its "path". */
    public final List<Map<String, String>> adEvents = new CopyOnWriteArrayList<>();
    /** When not 0, the app config answers this error code instead (11005: app stopped). */
    public volatile int configError;
    /** The version code of the newest app build (Index/update); 0 while there is none. */
    public volatile int latestVersion;

    Backend(String baseUrl) {
        this.baseUrl = baseUrl;
        config.put("app_status", 1);
        config.put("app_stop_url", url("h5/stop.html"));
        config.put("tool_switch", 0);
        config.put("ad_switch", 0);
        config.put("compliance_switch", 0);
        config.put("red_switch", 1);
        config.put("reward_video_switch", 1);
        config.put("app_open_screen_switch", true);
        config.put("keep_alive", false);
        config.put("sign_pop_switch", true);
        config.put("splash_screen_pic_url", "");
        config.put("splash_screen_gold_url", "");
        config.put("h5_ad_url", url("h5/ad.html"));
        config.put("protocol_url", url("h5/sdyonghu/index.html"));
        config.put("conceal_url", url("h5/yinsi/index.html"));
        config.put("withdraw_rule_url", url("h5/rule.html"));
        config.put("withdraw_gold", String.valueOf(GOLD_PER_YUAN));
        // The reward shell's bottom tabs (HomeTabProvider ids: 2 Wi-Fi, 16 Wi-Fi with the tools grid,
        // 9 speed, 11 tools, 10 mine).
        config.put("tab_list", Arrays.asList(tab(1, "赚钱"), tab(2, "WiFi"), tab(16, "网络"), tab(9, "测速"), tab(11, "工具"), tab(10, "我的")));
    }

    /** A tab_list entry, as the app's TabBean reads it. */
    public static Map<String, Object> tab(int id, String name) {
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("id", id);
        tab.put("name", name);
        return tab;
    }

    /** Whether the config's tab_list offers the tab of that id. */
    boolean hasTab(int id) {
        for (Object tab : (List<?>) config.get("tab_list")) {
            if (((Map<?, ?>) tab).get("id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** A URL on this server. */
    public String url(String path) {
        return baseUrl + path;
    }

    /**
     * The user with this uid; an unknown uid is registered as given, and an empty one gets a new
     * uid.
     */
    public User user(String uid) {
        String key = uid == null || uid.isEmpty() ? String.valueOf(nextUid.getAndIncrement()) : uid;
        return users.computeIfAbsent(key, User::new);
    }

    /** Deletes the account; its uid is unknown afterwards. */
    public void removeUser(String uid) {
        if (uid != null) {
            users.remove(uid);
        }
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
