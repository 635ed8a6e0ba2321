/*
 * Sends three strings through one request object and passes the outcome to the callback. On
 * success the result and status go on; on failure the message and status go on.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;

/**
 * 提现: sends the withdraw form of UserWithDrawActivity, the payout account and the real name.
 */
public class WithdrawPresenter implements QdNetworkRequest.ResultCallback<Object> {
    private final DataCallback3<Object> callback;
    private final QdNetworkRequest api = new QdNetworkRequest();

    public WithdrawPresenter(DataCallback3<Object> callback) {
        this.callback = callback;
    }

    public void submit(String uid, String account, String name) {
        api.getByTriple(uid, account, name, this);
    }

    @Override
    public void onSuccess(Object result, int status, String msg) {
        callback.onSuccess(result, status);
    }

    @Override
    public void onFailure2(boolean isDataError, int status, String msg) {
        // The isDataError flag is not passed to the callback.
        callback.onFailure(msg, status);
    }
}
