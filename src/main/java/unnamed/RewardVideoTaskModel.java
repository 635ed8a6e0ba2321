package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.utils.LogUtils;

/**
 * Asks the server for the reward of a task whose video was watched (the task's rule id) and
 * passes the RewardVideoBean or the error to the callback.
 */
public class RewardVideoTaskModel implements QdNetworkRequest.ResultCallback<RewardVideoBean> {
    private DataCallback3<RewardVideoBean> callback;
    private QdNetworkRequest netClient;

    public RewardVideoTaskModel(DataCallback3<RewardVideoBean> callback) {
        this.callback = callback;
        this.netClient = new QdNetworkRequest();
    }

    public void load(String uid, String task) {
        // No did: the reward is the task's own, not the doubling of an earlier one.
        netClient.getByTagTriple(uid, "", task, this);
    }

    /**
     * The same request as load, under the name the home step tab calls.
     */
    public void requestReward(String uid, String task) {
        load(uid, task);
    }

    @Override
    public void onSuccess(RewardVideoBean data, int code, String msg) {
        LogUtils.logError("RewardVideoTaskModel", "status = " + code);
        if (data == null || callback == null) {
            return;
        }
        callback.onSuccess(data, code);
    }

    @Override
    public void onFailure2(boolean isDataError, int code, String msg) {
        LogUtils.logError("RewardVideoTaskModel", "onFailed errCode = " + code + " errMsg = " + msg);
        if (callback != null) {
            callback.onFailure(msg, code);
        }
    }
}
