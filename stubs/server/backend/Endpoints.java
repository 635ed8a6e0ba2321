package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The API endpoints of the backend stand-in, one handler per path (the paths of
 * com.garrilix.net.ApiService). Field names are those of the beans that read each answer.
 */
final class Endpoints {

    /** Gold of each of the seven sign-in days. */
    private static final int[] SIGN_GOLD = {100, 200, 300, 400, 500, 600, 1000};

    private Endpoints() {
    }

    static void register(Map<String, BackendServer.Endpoint> endpoints, Backend backend) {
        endpoints.put("Index/config", fields -> appConfig(backend, fields));
        endpoints.put("Index/tabConfig", fields -> {
            // TabConfigList: the tabs of the config's tab_list.
            Map<String, Object> tabs = new LinkedHashMap<>();
            tabs.put("list", backend.config.get("tab_list"));
            return tabs;
        });
        endpoints.put("User/destroy", fields -> {
            backend.removeUser(fields.get("uid"));
            return null;
        });
        // The home lists (HomeMainModel, HomeDataModel, HomeListModel, HomeListLoader) share a shape.
        BackendServer.Endpoint homeList = fields -> homeList(backend.user(fields.get("uid")));
        endpoints.put("Home/taskList", homeList);
        endpoints.put("Home/taskPage", homeList);
        endpoints.put("Home/speedPage", homeList);
        endpoints.put("Home/rechargePage", homeList);
        // The lucky wheel, card flop, red packets and the idiom games.
        GameEndpoints.register(endpoints, backend);
        // The home feed: its lists (answering the paths above), sign-in and gold rewards.
        HomeFeedEndpoints.register(endpoints, backend);
        // The Wi-Fi pages: the Wi-Fi list texts and the "me" menu.
        WifiEndpoints.register(endpoints, backend);
        // The tool mode: the sports list and the red-envelope group.
        ToolEndpoints.register(endpoints, backend);
        // The money side: cash red envelope, withdraw, ATM, phone and WeChat account.
        CashEndpoints.register(endpoints, backend);
        // The ads: event reports, exchange ads, banners, H5 ad tasks, doubled gold.
        AdEndpoints.register(endpoints, backend);
    }

    /** AppConfigBean: the switches of Backend.config and user_data (AppConfigBean.UserDataBean). */
    private static Object appConfig(Backend backend, Map<String, String> fields) throws BackendServer.ApiError {
        if (backend.configError != 0) {
            throw new BackendServer.ApiError(backend.configError, "config error " + backend.configError);
        }
        Backend.User user = backend.user(fields.get("uid"));
        Map<String, Object> userData = new LinkedHashMap<>();
        userData.put("uid", user.uid);
        userData.put("uname", "用户" + user.uid);
        userData.put("gold", String.valueOf(user.gold));
        userData.put("money", user.money());
        userData.put("is_new", user.isNew ? 1 : 0);
        userData.put("is_old", !user.isNew);
        userData.put("nuser_red_switch", 1);
        userData.put("bind_wx", false);
        userData.put("flow_first_gold", 100);
        userData.put("recharge_first_gold", 100);
        user.isNew = false;

        Map<String, Object> config = new LinkedHashMap<>(backend.config);
        config.put("user_data", userData);
        return config;
    }

    /** {"list": [...]} of typed rows: the user row (1), the Wi-Fi row (12) and a divider (6). */
    private static Object homeList(Backend.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gold", user.gold);
        data.put("nickname", "用户" + user.uid);
        data.put("userhead", "");
        data.put("isOldUser", !user.isNew);
        data.put("signed_finish", user.signedToday());
        data.put("sign_title", "签到领金币");
        data.put("sign_hot", "连签7天");
        data.put("daily_gold", signDays(user));
        data.put("residuetime", 0);

        List<Object> list = new ArrayList<>();
        list.add(row(1, data));
        list.add(row(12, null));
        list.add(row(6, null));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        return result;
    }

    /** HomeMainSignBean of the seven days; "today" is the day signed today or the next to sign. */
    private static List<Object> signDays(Backend.User user) {
        int today = user.signedToday() ? user.signDays : user.signDays + 1;
        List<Object> days = new ArrayList<>();
        for (int day = 1; day <= SIGN_GOLD.length; day++) {
            boolean signed = day <= user.signDays;
            Map<String, Object> sign = new LinkedHashMap<>();
            sign.put("day", day);
            sign.put("gold", SIGN_GOLD[day - 1]);
            sign.put("is_signed", signed ? 1 : 0);
            sign.put("is_today", day == today);
            sign.put("status", signed ? "已领取" : day == today ? "待领取" : "未领取");
            days.add(sign);
        }
        return days;
    }

    private static Map<String, Object> row(int type, Object data) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("type", type);
        if (data != null) {
            row.put("data", data);
        }
        return row;
    }
}
