/*
 * Fetches reward data for a user and a count through QdNetworkRequest and reports it to a
 * RewardListener, serving as the request's own result callback.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.DpRewardData;
import com.garrilix.wifi.utils.LogUtils;

public class DpRewardModel implements QdNetworkRequest.ResultCallback<DpRewardData> {
    private QdNetworkRequest netClient;
    private RewardListener listener;

    public DpRewardModel(RewardListener listener) {
        this.listener = listener;
        netClient = new QdNetworkRequest();
    }

    public void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onSuccess(DpRewardData data, int code, String message) {
        if (listener != null) {
            listener.onReward(data, message);
        }
    }

    @Override
    public void onFailure2(boolean serverError, int errCode, String errMsg) {
        // Only error code 304 reaches the listener, as onError with the text "done". Every
        // failure, including 304, is logged.
        if (listener != null&&errCode==304) {
            listener.onError("done");
        }
        LogUtils.logError("DpRewardModel", "serverError = " + serverError + " errCode = " + errCode + " errMsg = " + errMsg);
    }


    public void requestReward(String userId, String num) {
        Log.e("DpRewardModel", "uid = " + userId + " aid = " + num);
        // If either argument is null or empty, the request is skipped silently and the listener is
        // not notified.
        if (netClient != null && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(num)) {
            netClient.getByNotePair(userId, num, DpRewardModel.this);
        }
    }

    public void cancel() {
        if (netClient != null) {
            netClient.cancelAll();
        }
    }
}
