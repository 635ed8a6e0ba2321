package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of the Wi-Fi pages: the Wi-Fi list texts (TextListModel: function grid, safety
 * check items, free Wi-Fi block) and the feature menu of the "me" page (MeFeaturesModel).
 */
final class WifiEndpoints {

    private WifiEndpoints() {
    }

    static void register(Map<String, BackendServer.Endpoint> endpoints, Backend backend) {
        endpoints.put("Index/textList", fields -> textList());
        // MeFeaturesModel asks through ApiService.getByRegion; "token" carries the page type.
        endpoints.put("Api/getByRegion", fields -> meFeatures(backend, fields.get("token")));
    }

    /** {"list": [...]} of blocks by position: 1 WiFiTextBean, 2 WiFiSafeBean, 4 WiFiFreeBean. */
    private static Object textList() {
        // The function grid: an entry for each page that the grids' taps open (WifiListFragment,
        // WifiListFragment3); the other types that they handle open the same pages.
        List<Object> funs = new ArrayList<>();
        funs.add(fun("aqjc", "安全检测"));
        funs.add(fun("wlcs", "网络测速"));
        funs.add(fun("xhqd", "信号增强"));
        funs.add(fun("fcw", "防蹭网"));
        funs.add(fun("yjjs", "一键加速"));
        funs.add(fun("sjjw", "手机降温"));
        funs.add(fun("wlzd", "网络诊断"));
        funs.add(fun("ljql", "垃圾清理"));
        funs.add(fun("bdcs", "病毒查杀"));
        funs.add(fun("xhph", "流量排行"));
        funs.add(fun("tctj", "套餐统计"));
        funs.add(fun("mfll", "免费流量"));

        // Sections of the safety check: 0 the checks, 1 the repair, 2 the title after a repair,
        // 3 the title of a safe network.
        List<Object> safe = new ArrayList<>();
        safe.add(section("安全检测", Arrays.asList("ARP攻击检测", "DNS劫持检测", "钓鱼WiFi检测", "WiFi加密检测", "SSL安全检测")));
        safe.add(section("安全修复", Arrays.asList("ARP防护", "DNS防护")));
        safe.add(section("WiFi安全已优化", null));
        safe.add(section("当前WiFi状态安全", null));

        Map<String, Object> free = new LinkedHashMap<>();
        free.put("position", 4);
        free.put("title", "免费WiFi");
        free.put("data", new ArrayList<>());

        List<Object> list = new ArrayList<>();
        list.add(block(1, funs));
        list.add(block(2, safe));
        list.add(free);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        return result;
    }

    private static Map<String, Object> fun(String type, String name) {
        Map<String, Object> fun = new LinkedHashMap<>();
        fun.put("type", type);
        fun.put("title", "");
        fun.put("describe", name);
        fun.put("showTips", false);
        return fun;
    }

    /** A section; every check passes ("安全"). */
    private static Map<String, Object> section(String title, List<String> checks) {
        List<Object> items = new ArrayList<>();
        if (checks != null) {
            for (String name : checks) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", name);
                item.put("status", true);
                item.put("status_text", "安全");
                items.add(item);
            }
        }
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("title", title);
        section.put("list", items);
        return section;
    }

    private static Map<String, Object> block(int position, List<Object> data) {
        Map<String, Object> block = new LinkedHashMap<>();
        block.put("position", position);
        block.put("data", data);
        return block;
    }

    /** HomeMeFeatures {"data":{"list":[...]}}; type 2 is the tool shell's page. */
    private static Object meFeatures(Backend backend, String type) {
        List<Object> entries = new ArrayList<>();
        entries.add(entry("套餐设置", "virtual://task=setMeal", null));
        entries.add(entry("用户协议", null, backend.config.get("protocol_url")));
        entries.add(entry("隐私政策", null, backend.config.get("conceal_url")));
        if (!"2".equals(type)) {
            entries.add(entry("悬浮球设置", "virtual://task=xfqSet", null));
        }
        entries.add(entry("关于我们", "virtual://task=about", null));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", entries);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("data", data);
        return result;
    }

    private static Map<String, Object> entry(String text, String url, Object h5Url) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("text", text);
        if (url != null) {
            entry.put("url", url);
        }
        if (h5Url != null) {
            entry.put("h5Url", h5Url);
        }
        return entry;
    }
}
