package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The home feed endpoints of the stand-in: the home lists (step tab, Wi-Fi pages, "me" page), the
 * daily sign-in and the gold rewards. Every reward adds its gold to the user's balance, and the
 * sign-in day advances at most once a day.
 */
final class HomeFeedEndpoints {

    /** Gold of each of the seven sign-in days. */
    static final int[] SIGN_GOLD = {100, 200, 300, 400, 500, 600, 1000};
    /** Gold of a task reward by task id; other ids get DEFAULT_TASK_GOLD. */
    static final Map<String, Integer> TASK_GOLD = new LinkedHashMap<>();
    static final int DEFAULT_TASK_GOLD = 100;
    /** Step gold, floating red packet gold and fixed-screen reward gold. */
    static final int STEP_GOLD = 50;
    static final int FLOAT_GOLD = 80;
    static final int DP_GOLD = 120;
    /** Fixed-screen rewards a user may get a day. */
    static final int DP_PER_DAY = 5;
    /** The new-user red packet's gold, paid once per user. */
    static final int NEW_USER_RED_GOLD = 3000;
    /** The charging page's gold pool and the gold a second of charging adds to it. */
    static final int RECHARGE_GOLD = 300;
    static final double RECHARGE_SECOND = 1;

    static {
        TASK_GOLD.put("video", 200);
        TASK_GOLD.put("index_video", 200);
        TASK_GOLD.put("ad", 150);
        TASK_GOLD.put("limitSqhb", 300);
    }

    /** Fixed-screen rewards granted, by uid and day. */
    private static final Map<String, AtomicInteger> DP_COUNT = new ConcurrentHashMap<>();

    private HomeFeedEndpoints() {
    }

    static void register(Map<String, BackendServer.Endpoint> endpoints, Backend backend) {
        // HomeListModel and HomeDataModel (type 1), HomeMainModel (type "home"), HomeListLoader;
        // type "mine" is the "me" page (FollowPresenter).
        BackendServer.Endpoint homeList = fields -> {
            Backend.User user = backend.user(fields.get("uid"));
            return "mine".equals(fields.get("type")) ? meList(backend, user) : homeList(user);
        };
        endpoints.put("Home/taskList", homeList);
        endpoints.put("Home/taskPage", homeList);
        endpoints.put("Home/speedPage", homeList);
        endpoints.put("Home/rechargePage", homeList);
        endpoints.put("Sign/sign", fields -> sign(backend.user(fields.get("uid"))));
        // HomeMainRewardModel: the reward of a task id (gold as text, with the did).
        endpoints.put("Task/reward", fields -> {
            Integer gold = TASK_GOLD.get(fields.get("task_id"));
            return reward(backend.user(fields.get("uid")), gold == null ? DEFAULT_TASK_GOLD : gold, true);
        });
        // GoldRequester: the gold the app-use task names.
        endpoints.put("Task/useAppGold", fields -> {
            String gold = fields.get("gold");
            return reward(backend.user(fields.get("uid")), gold == null ? DEFAULT_TASK_GOLD : Integer.parseInt(gold), false);
        });
        endpoints.put("Yundong/reward", fields -> reward(backend.user(fields.get("uid")), STEP_GOLD, false));
        endpoints.put("Hongbao/floating", fields -> reward(backend.user(fields.get("uid")), FLOAT_GOLD, false));
        endpoints.put("Reward/dp", fields -> dpReward(backend.user(fields.get("uid"))));
        endpoints.put("Hongbao/config", fields -> newUserRed(backend.user(fields.get("uid"))));
    }

    /**
     * Adds gold to the user and answers {gold, did}; goldAsText for the models that read a string.
     */
    private static Object reward(Backend.User user, int gold, boolean goldAsText) {
        user.gold += gold;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("gold", goldAsText ? String.valueOf(gold) : gold);
        result.put("did", user.uid + "-" + System.currentTimeMillis());
        return result;
    }

    /**
     * SignRewardBean. The day after the seventh starts the week again; a second sign-in the same
     * day is refused with code 302.
     */
    private static Object sign(Backend.User user) throws BackendServer.ApiError {
        if (user.signedToday()) {
            throw new BackendServer.ApiError(302, "今日已签到");
        }
        user.signDays = user.signDays % SIGN_GOLD.length + 1;
        user.lastSignDay = Backend.today();
        int gold = SIGN_GOLD[user.signDays - 1];
        user.gold += gold;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("gold", String.valueOf(gold));
        return result;
    }

    /**
     * RedPacketBean of the new-user red packet: its gold onto the balance, once per user (code
     * 10002 after that); the did lets a video double it (Gold/videoDouble).
     */
    private static Object newUserRed(Backend.User user) throws BackendServer.ApiError {
        if (user.newUserRedPaid) {
            throw new BackendServer.ApiError(10002, "新人红包已领取");
        }
        user.newUserRedPaid = true;
        user.gold += NEW_USER_RED_GOLD;
        String did = "nuser-" + user.uid;
        user.didGold.put(did, NEW_USER_RED_GOLD);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("did", did);
        result.put("hongbao_gold", String.valueOf(NEW_USER_RED_GOLD));
        result.put("hongbao_money_text", NEW_USER_RED_GOLD + "金币");
        return result;
    }

    /**
     * DpRewardData: DP_PER_DAY rewards a day, the last one marked finish; after that code 304.
     */
    private static Object dpReward(Backend.User user) throws BackendServer.ApiError {
        int count = DP_COUNT.computeIfAbsent(user.uid + "/" + Backend.today(), key -> new AtomicInteger()).incrementAndGet();
        if (count > DP_PER_DAY) {
            throw new BackendServer.ApiError(304, "今天的奖励任务已完成");
        }
        user.gold += DP_GOLD;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("gold", String.valueOf(DP_GOLD));
        result.put("redAmount", String.format("%.2f", DP_GOLD / (double) Backend.GOLD_PER_YUAN));
        result.put("tips", "恭喜获得奖励");
        result.put("finish", count == DP_PER_DAY);
        return result;
    }

    /** HomeMainSignBean of the seven days; "today" is the day signed today or the next to sign. */
    private static List<Object> signDays(Backend.User user) {
        // After a full week the next day starts a new one.
        int done = user.signedToday() ? user.signDays : user.signDays % SIGN_GOLD.length;
        int today = user.signedToday() ? user.signDays : done + 1;
        List<Object> days = new ArrayList<>();
        for (int day = 1; day <= SIGN_GOLD.length; day++) {
            boolean signed = day <= done;
            Map<String, Object> sign = new LinkedHashMap<>();
            sign.put("day", day);
            sign.put("is_signed", signed ? 1 : 0);
            sign.put("is_today", day == today);
            sign.put("status", signed ? "已领取" : day == today ? "待领取" : "未领取");
            days.add(sign);
        }
        return days;
    }

    /** The home list: the user row (1) first, then the entries and the task list. */
    private static Object homeList(Backend.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gold", user.gold);
        data.put("nickname", "用户" + user.uid);
        data.put("userhead", "");
        data.put("isOldUser", !user.isNew);
        data.put("signed_finish", user.signedToday());
        data.put("sign_pop_switch", true);
        data.put("sign_title", "签到领金币");
        data.put("sign_hot", "连签7天领1000金币");
        data.put("daily_gold", signDays(user));
        data.put("residuetime", 0);
        data.put("yundong_red_time", 0);
        // The floating cash red envelope shows until the envelope's money is reached.
        data.put("baiyuan_is_finish", CashEndpoints.redLeft(user) == 0);
        data.put("recharge_gold", RECHARGE_GOLD);
        data.put("recharge_second", RECHARGE_SECOND);
        data.put("pfhb_icon", "");
        Map<String, Object> userRow = row(1, data);
        userRow.put("taskBeanList", Arrays.asList(headerTask("运动红包", 1), headerTask("步数红包", 2), headerTask("惊喜红包", 3)));

        List<Object> list = new ArrayList<>();
        list.add(userRow);
        list.add(row(12, null));
        list.add(row(6, null));
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("remain_time", 0);
        list.add(row(15, video));
        list.add(row(8, null));
        list.add(tasks());
        list.add(row(6, null));
        list.add(row(17, null));
        list.add(row(9, null));
        list.add(row(3, null));
        list.add(row(19, null));
        list.add(row(20, null));
        return listResult(list);
    }

    /** The "me" page (FollowPresenter's types). */
    private static Object meList(Backend backend, Backend.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", Integer.parseInt(user.uid.replaceAll("\\D", "0")));
        data.put("nickname", "用户" + user.uid);
        data.put("userhead", "");
        data.put("gold", user.gold);
        data.put("money", user.money());
        Map<String, Object> word = new LinkedHashMap<>();
        word.put("title", "每天签到领金币");
        word.put("icon_url", "");
        word.put("link", backend.url("h5/sign.html"));
        data.put("ad_word", Arrays.asList(word));

        List<Object> features = new ArrayList<>();
        features.add(feature("用户协议", "", backend.url("h5/sdyonghu/index.html")));
        features.add(feature("隐私政策", "", backend.url("h5/yinsi/index.html")));
        features.add(feature("关于我们", "virtual://task=about", ""));
        features.add(feature("联系客服", "", backend.url("h5/kefu.html")));
        features.add(feature("常见问题", "", backend.url("h5/faq.html")));
        Map<String, Object> featureData = new LinkedHashMap<>();
        featureData.put("list", features);

        List<Object> list = new ArrayList<>();
        list.add(row(2, data));
        list.add(row(7, null));
        list.add(row(6, null));
        list.add(tasks());
        list.add(row(6, null));
        list.add(row(5, featureData));
        list.add(row(10, null));
        return listResult(list);
    }

    /** Type 4: the gold tasks; the video task plays a reward video, the others open their page. */
    private static Object tasks() {
        List<Object> tasks = new ArrayList<>();
        tasks.add(task("video", "看视频赚金币", "观看完整视频即可领取", "virtual://task=rewardVideo", "去观看", TASK_GOLD.get("video")));
        tasks.add(task("lottery", "幸运大转盘", "每天免费抽奖", "virtual://task=index_guideLottery", "去抽奖", DEFAULT_TASK_GOLD));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", tasks);
        return row(4, data);
    }

    private static Map<String, Object> task(String id, String title, String content, String url, String btn, int gold) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("task_id", id);
        task.put("title", title);
        task.put("content", content);
        task.put("icon", "");
        task.put("url", url);
        task.put("btnContent", btn);
        task.put("rewardGold", String.valueOf(gold));
        task.put("countdown", 0);
        return task;
    }

    private static Map<String, Object> headerTask(String name, int id) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("name", name);
        task.put("task_id", id);
        task.put("times", 0);
        return task;
    }

    private static Map<String, Object> feature(String text, String url, String h5Url) {
        Map<String, Object> feature = new LinkedHashMap<>();
        feature.put("text", text);
        feature.put("url", url);
        feature.put("h5Url", h5Url);
        return feature;
    }

    private static Map<String, Object> row(int type, Object data) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("type", type);
        if (data != null) {
            row.put("data", data);
        }
        return row;
    }

    private static Object listResult(List<Object> list) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        return result;
    }
}
