/*
 * Posts reward requests through QdNetworkRequest, using the string from UidManager.getUid as the
 * URL. Each response is turned into a gold amount and a did string for the RewardCallback given at
 * construction, or into an error message on failure.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.UidManager;

import org.json.JSONObject;

public class HomeYunDongModel implements QdNetworkRequest.ResultCallback {

    private QdNetworkRequest request;
    private RewardCallback listener;

    public HomeYunDongModel(RewardCallback listener) {

        request = new QdNetworkRequest();

        this.listener = listener;
    }

    @Override
    public void onSuccess(Object result, int totalPages, String tag) {
        String json;
        try {
            if (result == null) return;
            // The result object is serialized back to JSON with Gson so it can be read field by
            // field with JSONObject.
            json = new Gson().toJson(result);
            LogUtils.logError("HomeYunDongModel","json = " + json);
            if (TextUtils.isEmpty(json)) return;
            JSONObject jsonObject = new JSONObject(json);
            int gold = 0;
            String did = "";
            // Absent or null fields keep their defaults, so a response without gold reports 0 and
            // one without did reports an empty string.
            if (!jsonObject.isNull("gold")) {
                gold = jsonObject.getInt("gold");
            }
            if (!jsonObject.isNull("did")) {
                did = jsonObject.getString("did");
            }

            LogUtils.logError("HomeYunDongModel","gold = " + gold + " did = " + did);
            if (listener != null) {
                listener.onGoldReceived(gold, did);
            }
        } catch (Exception e) {
            // Parsing failures reach the listener as a fixed error message, not the exception
            // text.
            if (listener != null) {
                listener.onError("出现错误，稍后重试");
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure2(boolean isServerReturn, int statusCode, String message) {
        if (listener != null) {
            listener.onError(message);
        }
        LogUtils.logError("HomeYunDongModel","serverError = "+ isServerReturn + " errCode = " + statusCode + " errMsg = " + message);
    }

    public void fetchGold() {
        if (request != null) {
            String url = UidManager.getInstance().getUid();
            request.postByTag(url, this);
        }
    }

    public void uploadDid(String did) {
        if (request != null) {
            String url = UidManager.getInstance().getUid();
            // Uses the same URL source as fetchGold and passes did along to postByPairAlt.
            request.postByPairAlt(url, did, this);
        }
    }
}
