/*
 * Requests banner ads through QdNetworkRequest and, acting as that request's callback, turns the
 * returned object into a BannerAdInfoList with Gson. Ads for apps already installed on the device
 * are dropped. Ads that name a package are preferred over ads without one, and at most one ad is
 * picked from the preferred group, weighted by its weight field. The result list, which may be
 * empty, goes to the BannerAdListener, and request failures are passed to its onFail.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.AppApplication;
import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.BannerAdInfoList;
import com.garrilix.wifi.utils.AppLaunchUtils;
import com.garrilix.wifi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PageAdModel implements QdNetworkRequest.ResultCallback {
    private BannerAdListener callback;
    private QdNetworkRequest httpClient;
    /**
     * The listener may be null; then success results are dropped and failures are only logged.
     */
    public PageAdModel(BannerAdListener listener) {
        callback = listener;
        httpClient = new QdNetworkRequest();
    }

    @Override
    public void onSuccess(Object result, int responseCode, String encrypt) {
        if (result == null || callback == null) {
            return;
        }

        // The result arrives as a plain Object, so it is written to JSON and read back as the
        // typed list.
        Gson gson = new Gson();
        String json = gson.toJson(result);
        if (TextUtils.isEmpty(json)) {
            return;
        }

        LogUtils.logError("PageAdModel", "json = " + json);
        BannerAdInfoList infoList = gson.fromJson(json, BannerAdInfoList.class);
        // A null result, an empty JSON string or a missing list ends here without calling the
        // listener at all.
        if (infoList == null || infoList.getList() == null || callback == null) {
            return;
        }

        List<BannerAdInfo> list = infoList.getList();
        List<BannerAdInfo> filterList = new ArrayList<>();
        List<BannerAdInfo> comFilterList = new ArrayList<>();
        List<BannerAdInfo> returnList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            BannerAdInfo info = list.get(i);
            if (info == null) {
                continue;
            }

            String packageName = info.getApk_pkg_name();
            // skip ads whose app is already installed
            if (TextUtils.isEmpty(packageName) || !AppLaunchUtils.isAppInstalled(AppApplication.getContext(), packageName)) {
                // Kept ads are split: those naming a package go to filterList, and those without
                // one go to comFilterList.
                if (!TextUtils.isEmpty(packageName)) {
                    filterList.add(info);
                }else {
                    comFilterList.add(info);
                }
            }
        }

        //先筛选包
        if (!filterList.isEmpty()) {
            // A single candidate is returned as it is, whatever its weight.
            if (filterList.size() <= 1) {
                returnList.addAll(filterList);
            }else {
                Random random = new Random();
                // Example: weights 2, 3 and 5 give allWeight 10 and a draw from 0 to 9. A draw of
                // 0–1 picks the first ad, 2–4 the second and 5–9 the third. An ad with weight 0
                // has an empty range and is never picked.
                int allWeight = 0;
                for (BannerAdInfo info : filterList) {
                    allWeight += info.getWeight();
                }
                if (allWeight != 0) {
                    Integer randomWeight = random.nextInt(allWeight);
                    Integer weightAdd = 0;
                    for (BannerAdInfo info : filterList) {
                        if (weightAdd <= randomWeight && randomWeight < weightAdd + info.getWeight()) {
                            LogUtils.logDebug("PageAdModel", "infoName==" + info.getName() + "---infoWeight==" + info.getWeight());
                            returnList.add(info);
                            break;
                        }
                        weightAdd += info.getWeight();
                    }
                }else {
                    // When the weights sum to zero, one ad is picked uniformly; count is 1, so the
                    // loop runs once.
                    int count = 1;
                    for (int i = 0; i < count; i++) {
                        BannerAdInfo ad = filterList.get(random.nextInt(filterList.size()));
                        if (ad != null) {
                            returnList.add(ad);
                            filterList.remove(ad);
                        }
                    }
                }
            }
        }
        else if (!comFilterList.isEmpty()) {
            if (comFilterList.size() <= 1) {
                returnList.addAll(comFilterList);
            }else {
                Random random = new Random();
                int allWeight = 0;
                for (BannerAdInfo info : comFilterList) {
                    allWeight += info.getWeight();
                }
                if (allWeight != 0) {
                    Integer randomWeight = random.nextInt(allWeight);
                    Integer weightAdd = 0;
                    for (BannerAdInfo info : comFilterList) {
                        if (weightAdd <= randomWeight && randomWeight < weightAdd + info.getWeight()) {
                            LogUtils.logDebug("PageAdModel", "infoName==" + info.getTitle() + "---infoWeight==" + info.getWeight());
                            returnList.add(info);
                            break;
                        }
                        weightAdd += info.getWeight();
                    }
                }else {
                    int count = 1;
                    for (int i = 0; i < count; i++) {
                        BannerAdInfo ad = comFilterList.get(random.nextInt(comFilterList.size()));
                        if (ad != null) {
                            returnList.add(ad);
                            comFilterList.remove(ad);
                        }
                    }
                }
            }
        }

        // Called with an empty list when every ad was filtered out, rather than reporting a
        // failure.
        callback.onSuccess(returnList);
    }

    @Override
    public void onFailure2(boolean code1, int code2, String errMsg) {
        // The boolean code1 is not used; only code2 and the message reach the listener.
        LogUtils.logError("PageAdModel", "errMsg = " + errMsg);
        if (callback != null) {
            callback.onFail(code2, errMsg);
        }
    }

    public void loadAd(String tag, String windowStr) {
        // A null or empty tag, or a missing client, sends no request, and the listener hears
        // nothing.
        if (httpClient == null || TextUtils.isEmpty(tag)) {
            return;
        }

        httpClient.postByWindow(tag, windowStr, this);
    }
}
