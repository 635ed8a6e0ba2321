package backend;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ad endpoints of the stand-in: the ad event reports (kept in Backend.adEvents), the exchange
 * ad of an ad slot with its exposure and click reports, the banners of the network tool pages,
 * the H5 ad tasks of a page, and the doubled gold of a reward after its video.
 */
final class AdEndpoints {

    private AdEndpoints() {
    }

    static void register(Map<String, BackendServer.Endpoint> endpoints, Backend backend) {
        // AdEventReporter: uid, aid, big_type, small_type, event_type, btn_type, module_type, ecpm.
        endpoints.put("Ad/event", fields -> record(backend, "Ad/event", fields));
        // AdLoader: TAAdBean of the slot; the app appends "&device_id=..&userId=.." to its URLs.
        endpoints.put("Ad/exchange", fields -> exchangeAd(backend, fields.get("adslotId")));
        endpoints.put("Ad/exchangeReport", fields -> record(backend, "Ad/exchangeReport", fields));
        // AdRequester: a list of BannerBean for the page.
        endpoints.put("Ad/banner", fields -> {
            String page = fields.get("page");
            return Arrays.asList(banner(backend, page, 1), banner(backend, page, 2));
        });
        // PageAdModel: BannerAdInfoList with one H5 task of the page (type).
        endpoints.put("Ad/page", fields -> {
            Map<String, Object> list = new LinkedHashMap<>();
            list.put("list", Arrays.asList(h5Task(backend, fields.get("type"))));
            return list;
        });
        // GoldRequest: GoldBean; did is the reward to double.
        endpoints.put("Gold/videoDouble", fields -> doubleGold(backend.user(fields.get("uid")), fields.get("did")));
    }

    private static Object record(Backend backend, String path, Map<String, String> fields) {
        Map<String, String> event = new LinkedHashMap<>(fields);
        event.remove("sign");
        event.put("path", path);
        backend.adEvents.add(event);
        return null;
    }

    private static Object exchangeAd(Backend backend, String slot) throws BackendServer.ApiError {
        if (slot == null || slot.isEmpty()) {
            throw new BackendServer.ApiError(400, "广告位不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("imageUrl", backend.url("h5/exchange/" + slot + ".png"));
        data.put("activityUrl", backend.url("h5/exchange.html?slot=" + slot));
        data.put("extTitle", "精选活动");
        data.put("reportExposureUrl", backend.url("Ad/exchangeReport?type=exposure&slot=" + slot));
        data.put("reportClickUrl", backend.url("Ad/exchangeReport?type=click&slot=" + slot));
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("data", data);
        return ad;
    }

    private static Object banner(Backend backend, String page, int n) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("photo", backend.url("h5/banner/" + page + "-" + n + ".png"));
        banner.put("url", backend.url("h5/ad.html?banner=" + page + "-" + n));
        return banner;
    }

    private static Object h5Task(Backend backend, String type) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("title", "看资讯领金币");
        task.put("name", "h5-" + type);
        task.put("content", "浏览满10秒可领取金币");
        task.put("icon", "");
        task.put("rewardIcon", "");
        task.put("rewardGold", "100");
        task.put("btnContent", "去看看");
        task.put("url", backend.url("h5/ad.html?type=" + type));
        task.put("task_id", "h5ad-" + type);
        task.put("viewTime", 10);
        task.put("weight", 1);
        task.put("hasGot", false);
        return task;
    }

    /**
     * GoldBean: the doubled reward (twice its gold), of which the second half is added now. A did
     * doubles once.
     */
    private static Object doubleGold(Backend.User user, String did) throws BackendServer.ApiError {
        Integer gold = did == null || did.isEmpty() ? null : user.didGold.remove(did);
        if (gold == null) {
            throw new BackendServer.ApiError(10011, "没有可翻倍的奖励");
        }
        user.gold += gold;
        Map<String, Object> doubled = new LinkedHashMap<>();
        doubled.put("gold", gold * 2);
        doubled.put("msg", "翻倍成功");
        return doubled;
    }
}
