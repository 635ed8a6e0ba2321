/*
 * Sends the timed red packet request for a uid and is its own result callback. A success forwards
 * the bean and code, and a failure forwards the message and code, to a DataCallback3.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.AnswerKingRedBean;

/**
 * Opens the idiom answers game's timed red packet for the user.
 */
public class KingRedOnlineLoader implements QdNetworkRequest.ResultCallback<AnswerKingRedBean> {
    private DataCallback3<AnswerKingRedBean> callback;
    private QdNetworkRequest client = new QdNetworkRequest();

    public KingRedOnlineLoader(DataCallback3<AnswerKingRedBean> callback) {
        this.callback = callback;
    }

    public void load(String uid) {
        client.getByRemoteId(uid, this);
    }

    @Override
    public void onSuccess(AnswerKingRedBean data, int code, String msg) {
        if (callback != null) {
            callback.onSuccess(data, code);
        }
    }

    /**
     * The callback gets the message first and the code second, as the other loaders do.
     */
    @Override
    public void onFailure2(boolean isDataError, int code, String msg) {
        if (callback != null) {
            callback.onFailure(msg, code);
        }
    }
}
