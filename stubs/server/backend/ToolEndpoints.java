package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The endpoints of the tool mode: the sports list (ToolSportsBean) and the red-envelope group
 * (HongBaoBeanList by day, and the gold of an envelope as a GlobBean).
 */
final class ToolEndpoints {

    /** Gold of one envelope of the group. */
    static final int ENVELOPE_GOLD = 100;
    /** Days back that the group has entries for; older days answer an empty list. */
    static final int GROUP_DAYS = 3;

    private static final String[][] SPORTS = {
            {"直臂平板支撑", "1286"}, {"侧向平板支撑", "862"}, {"卷腹运动", "1043"}, {"登山者", "517"}};

    /** The envelopes each user has taken, by uid. */
    private static final Map<String, Set<String>> TAKEN = new ConcurrentHashMap<>();

    private ToolEndpoints() {
    }

    static void register(Map<String, BackendServer.Endpoint> endpoints, Backend backend) {
        endpoints.put("Tool/sportsList", fields -> sportsList(backend));
        endpoints.put("Hongbao/groupList", fields -> groupList(backend.user(fields.get("uid")), fields.get("day")));
        endpoints.put("Hongbao/taskReward", fields -> envelopeGold(backend.user(fields.get("uid")), fields.get("hongbao_id")));
    }

    /** {"list": [{name, url, renshu}]}: the exercises the details screen knows. */
    private static Object sportsList(Backend backend) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < SPORTS.length; i++) {
            Map<String, Object> sport = new LinkedHashMap<>();
            sport.put("name", SPORTS[i][0]);
            sport.put("url", backend.url("Uploads/sports/" + (i + 1) + ".png"));
            sport.put("renshu", Integer.parseInt(SPORTS[i][1]));
            list.add(sport);
        }
        return listOf(list);
    }

    /**
     * {"list": [HongBaoBean]} of the day "day" days before today: a message (type 2) and an
     * envelope (type 1) whose id names the day, marked done once the user has taken it.
     */
    private static Object groupList(Backend.User user, String dayText) {
        int day = dayText == null || dayText.isEmpty() ? 0 : Integer.parseInt(dayText);
        List<Object> list = new ArrayList<>();
        if (day < GROUP_DAYS) {
            list.add(entry(2, "运动小助手", day == 0 ? "今天也要动起来哦" : day + "天前的运动打卡提醒", null, false));
            String id = "hb-" + day;
            list.add(entry(1, "运动红包", "恭喜发财，大吉大利", id, taken(user).contains(id)));
        }
        return listOf(list);
    }

    /** GlobBean {"list": {gold, user_gold, user_money, diff_gold, withdraw_money}}; once per envelope. */
    private static Object envelopeGold(Backend.User user, String id) throws BackendServer.ApiError {
        if (id == null || !id.startsWith("hb-")) {
            throw new BackendServer.ApiError(10001, "红包不存在");
        }
        if (!taken(user).add(id)) {
            throw new BackendServer.ApiError(10002, "红包已领取");
        }
        user.gold += ENVELOPE_GOLD;
        Map<String, Object> glob = new LinkedHashMap<>();
        glob.put("gold", ENVELOPE_GOLD);
        glob.put("user_gold", user.gold);
        glob.put("user_money", user.gold / (double) Backend.GOLD_PER_YUAN);
        glob.put("diff_gold", Math.max(0, Backend.GOLD_PER_YUAN - user.gold));
        glob.put("withdraw_money", 1);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", glob);
        return result;
    }

    private static Set<String> taken(Backend.User user) {
        return TAKEN.computeIfAbsent(user.uid, uid -> ConcurrentHashMap.newKeySet());
    }

    private static Map<String, Object> entry(int type, String name, String msg, String id, boolean done) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("type", type);
        entry.put("name", name);
        entry.put("msg", msg);
        entry.put("touxiang", "");
        if (id != null) {
            entry.put("hongbao_id", id);
        }
        entry.put("isDone", done);
        return entry;
    }

    private static Map<String, Object> listOf(List<Object> list) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        return result;
    }
}
