/*
 * Runs a request through the network client and relays the outcome to an AnswerCallback. unlock
 * calls getByBatch with this object as the result callback. onSuccess logs, then hands the data
 * and status to the callback. onFailure2 hands over the message and code, then logs. The callback
 * is skipped when null.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.utils.LogUtils;

/**
 * 一键解锁Model
 */

public class UnlockModel implements QdNetworkRequest.ResultCallback {
    private QdNetworkRequest api = new QdNetworkRequest();
    private AnswerCallback callback;//一键解锁回调

    public UnlockModel(AnswerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data, int status, String msg) {
        LogUtils.logError("UnLockModel", "status = " + status + " msg = " + msg);
        if (callback != null) {
            callback.onSuccess(data, status);
        }
    }

    @Override
    public void onFailure2(boolean isServerErr, int errCode, String errMsg) {
        if (callback != null) {
            // The failure is relayed with the message first and the code second, the reverse of
            // the order received.
            callback.onFailure(errMsg, errCode);
        }
        LogUtils.logError("UnLockModel", "serverError = " + isServerErr + " errCode = " + errCode + " errMsg = " + errMsg);
    }

    public void unlock(String account, String type) { //一键解锁
        if (api != null) {
            api.getByBatch(account, type, this);
        }
    }


}
