/*
 * request starts a call on its own QdNetworkRequest with this object as the result handler. The
 * two result methods forward to the DataCallback3, and cancel calls cancelAll on that client.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.AnswerKingRedBean;

/**
 * Opens the answer king's timed red packet for the user.
 */
public class RedPacketLocalRequest implements QdNetworkRequest.ResultCallback<AnswerKingRedBean> {
    private DataCallback3<AnswerKingRedBean> callback;
    private QdNetworkRequest client = new QdNetworkRequest();

    public RedPacketLocalRequest(DataCallback3<AnswerKingRedBean> callback) {
        this.callback = callback;
    }

    public void request(String uid) {
        client.getByNote(uid, this);
    }

    public void cancel() {
        client.cancelAll();
    }

    @Override
    public void onSuccess(AnswerKingRedBean data, int code, String msg) {
        // With a null callback the result is discarded.
        if (callback != null) {
            callback.onSuccess(data, code);
        }
    }

    @Override
    public void onFailure2(boolean isDataError, int code, String msg) {
        if (callback != null) {
            // The message comes first here and the code second, and isDataError is not passed on.
            callback.onFailure(msg, code);
        }
    }
}
