/*
 * Adapts the network callback to a DataCallback3. request starts a call keyed by the uid. Success
 * forwards the result and status, and failure forwards the message and status.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.CashRedFirstBean;

/**
 * Opens the first cash red envelope of a user and passes the answer to the callback.
 */
public class CashRedFirstRequest implements QdNetworkRequest.ResultCallback<CashRedFirstBean> {
    private final DataCallback3<CashRedFirstBean> callback;
    private final QdNetworkRequest api = new QdNetworkRequest();

    public CashRedFirstRequest(DataCallback3<CashRedFirstBean> callback) {
        this.callback = callback;
    }

    public void request(String uid) {
        api.getByGroupId(uid, this);
    }

    @Override
    public void onSuccess(CashRedFirstBean result, int status, String msg) {
        callback.onSuccess(result, status);
    }

    @Override
    public void onFailure2(boolean isDataError, int status, String msg) {
        // isDataError is not passed on, so the callback cannot tell data errors from other
        // failures.
        callback.onFailure(msg, status);
    }
}
