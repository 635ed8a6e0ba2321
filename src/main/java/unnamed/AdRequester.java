package unnamed;

import android.text.TextUtils;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.BannerBean;
import com.garrilix.wifi.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Loads the banner list of a network tool page from the server and hands it to the BannerCallback.
 */
public class AdRequester implements QdNetworkRequest.ResultCallback {
    private BannerCallback callback;
    private QdNetworkRequest httpClient = new QdNetworkRequest();

    public AdRequester(BannerCallback callback) {
        this.callback = callback;
    }

    /**
     * @param page the page the banners are for, e.g. "10"
     */
    public void request(String uid, String page) {
        httpClient.postByTwoFields(uid, page, this);
    }

    /**
     * The same request as request, under the name the tool-mode diagnosis page calls.
     */
    public void requestBanner(String uid, String page) {
        request(uid, page);
    }

    @Override
    public void onSuccess(Object result, int status, String msg) {
        if (result == null || callback == null) {
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(result);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        List<BannerBean> list = gson.fromJson(json, new TypeToken<List<BannerBean>>() {
        }.getType());
        if (list != null) {
            callback.onSuccess(list);
        }
    }

    @Override
    public void onFailure2(boolean isDataError, int status, String msg) {
        LogUtils.logError("AdRequester", "errCode = " + status + " errMsg = " + msg);
        if (callback != null) {
            callback.onFail(status, msg);
        }
    }
}
