/*
 * Asks the server for a reward for a placement and task id and reports the outcome through
 * RewardCallback. On success the result is turned into JSON with Gson, its gold and did fields are
 * read, and the parsed gold amount goes to the view together with did. On failure, codes 301 and
 * 302 first send marker strings before the server message is passed on. release cancels pending
 * requests and should be called when the view goes away.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;

public class HomeMainRewardModel implements QdNetworkRequest.ResultCallback {

    private QdNetworkRequest request;
    private RewardCallback view;

    public HomeMainRewardModel(RewardCallback view) {
        this.view = view;
        request = new QdNetworkRequest();
    }

    public void release() {
        if (request != null) {
            request.cancelAll();
        }
    }

    @Override
    public void onSuccess(Object info, int code, String msg) {
        if (info != null) {
            if (view != null) {
                try {
                    Gson gson = new Gson();
                    // The result's type is not fixed, so it is serialized back to JSON to read
                    // fields by name.
                    String json = gson.toJson(info);
                    LogUtils.logError("HomeMainRewardModel", "json = " + json);
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    // Missing or null fields stay empty strings, so parseAmount receives "" and
                    // never null.
                    String gold = "";
                    String did = "";
                    if (!jsonObject.isNull("gold")) {
                        gold = jsonObject.getString("gold");
                    }

                    if (!jsonObject.isNull("did")) {
                        did = jsonObject.getString("did");
                    }
                    LogUtils.logError("HomeMainRewardModel", "gold = " + gold + " did = " + did);
                    if (view != null) {
                        view.onGoldReceived(NumberUtils.parseAmount(gold), did);
                    }
                } catch (Exception e) {
                    // Any JSON or parsing failure is reported as a generic retry message.
                    if (view != null) {
                        view.onError("出现错误，稍后重试");
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure2(boolean serverError, int errorCode, String errorMessage) {
        if (view != null) {
            // For 301 or 302 the view gets two onError calls: first the marker "close" or "done",
            // then the server's message.
            if (errorCode == 301) {
                view.onError("close");
                LogUtils.logError("HomeMainRewardModel", "限时任务时间没到 " + " errCode = " + errorCode + " errMsg = " + errorMessage);
            }
            if (errorCode == 302) {
                view.onError("done");
            }
            view.onError(errorMessage);
        }
        LogUtils.logError("HomeMainRewardModel", "serverError = " + serverError + " errCode = " + errorCode + " errMsg = " + errorMessage);
    }

    /**
     * 上报奖励点击
     *
     * @param rewardPlacement 奖励放置位置
     * @param tId             任务 id
     */
    public void requestReward(String rewardPlacement, String tId) {
        if (request != null) {
            // Both values are required; if either is empty nothing is sent and no callback ever
            // fires.
            if (TextUtils.isEmpty(rewardPlacement) || TextUtils.isEmpty(tId)) {
                return;
            }
            // The model passes itself as the callback, so the reply arrives in onSuccess or
            // onFailure2.
            request.getByPairAlt(rewardPlacement, tId, this);
        }
    }

    public void onIdle() {
    }

    public void restoreState(Bundle savedState) {
    }
}
