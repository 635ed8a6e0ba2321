package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.GoldBean;
import com.garrilix.wifi.utils.LogUtils;

/**
 * Asks the server for the doubled gold of a reward (its did and task id) once its video was
 * watched, and passes the GoldBean or the error to the callback.
 */
public class GoldRequest implements QdNetworkRequest.ResultCallback<GoldBean> {
    private DataCallback3<GoldBean> callback;
    private QdNetworkRequest netClient;

    public GoldRequest(DataCallback3<GoldBean> callback) {
        this.callback = callback;
        this.netClient = new QdNetworkRequest();
    }

    public void request(String uid, String did, String taskId) {
        netClient.getDoubleGold(uid, did, taskId, this);
    }

    @Override
    public void onSuccess(GoldBean data, int code, String msg) {
        LogUtils.logError("GoldRequest", "status = " + code);
        if (callback == null) {
            return;
        }
        if (data == null) {
            callback.onFailure(msg, code);
            return;
        }
        callback.onSuccess(data, code);
    }

    @Override
    public void onFailure2(boolean isDataError, int code, String msg) {
        LogUtils.logError("GoldRequest", "onFailed errCode = " + code + " errMsg = " + msg);
        if (callback != null) {
            callback.onFailure(msg, code);
        }
    }
}
