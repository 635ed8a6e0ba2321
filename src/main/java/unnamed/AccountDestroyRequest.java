package unnamed;

import com.garrilix.net.QdNetworkRequest;

/**
 * 注销账号: asks the server to delete the account of a uid. Like AppConfigLoader, it hands the
 * server's answer to the callback's onFailure(code, msg), code 200 once the account is gone, and a
 * request that never got an answer to onSuccess with the failure text (e.g. a timeout).
 */
public class AccountDestroyRequest implements QdNetworkRequest.ResultCallback<Object> {
    private ResultCallback2 callback;
    private QdNetworkRequest api = new QdNetworkRequest();

    public AccountDestroyRequest(ResultCallback2 callback) {
        this.callback = callback;
    }

    public void request(String uid) {
        api.getByUid(uid, this);
    }

    @Override
    public void onSuccess(Object result, int status, String msg) {
        callback.onFailure(status, msg);
    }

    @Override
    public void onFailure2(boolean isDataError, int status, String msg) {
        if (isDataError) {
            callback.onFailure(status, msg);
        } else {
            callback.onSuccess(msg);
        }
    }
}
