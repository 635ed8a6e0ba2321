/*
 * Sends the stage red packet request for a uid and is its own result callback. A success forwards
 * the bean and code to a DataCallback3, and a failure forwards the message and code.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.AnswerKingRedBean;

/**
 * Opens the red packet of a stage the user passed in the idiom answers game.
 */
public class KingRedOfflineLoader implements QdNetworkRequest.ResultCallback<AnswerKingRedBean> {
    private DataCallback3<AnswerKingRedBean> callback;
    private QdNetworkRequest client = new QdNetworkRequest();

    public KingRedOfflineLoader(DataCallback3<AnswerKingRedBean> callback) {
        this.callback = callback;
    }

    public void load(String uid) {
        client.getByName(uid, this);
    }

    @Override
    public void onSuccess(AnswerKingRedBean data, int code, String msg) {
        if (callback != null) {
            callback.onSuccess(data, code);
        }
    }

    /**
     * isDataError is not passed on; the callback receives only the message and the code.
     */
    @Override
    public void onFailure2(boolean isDataError, int code, String msg) {
        if (callback != null) {
            callback.onFailure(msg, code);
        }
    }
}
