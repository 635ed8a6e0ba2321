/*
 * Fetches the game page for a uid and is its own result callback. A success forwards the page bean
 * and code to a DataCallback3, and a failure forwards the message and code.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.AnswerIdiomPageBean;

/**
 * Loads the idiom answers page (the board, plays left and the red packets) for the user.
 */
public class IdiomPageLoader implements QdNetworkRequest.ResultCallback<AnswerIdiomPageBean> {
    private DataCallback3<AnswerIdiomPageBean> callback;
    private QdNetworkRequest client = new QdNetworkRequest();

    public IdiomPageLoader(DataCallback3<AnswerIdiomPageBean> callback) {
        this.callback = callback;
    }

    public void load(String uid) {
        client.getByIdentity(uid, this);
    }

    /**
     * The success message is dropped; only the data and code reach the callback.
     */
    @Override
    public void onSuccess(AnswerIdiomPageBean data, int code, String msg) {
        if (callback != null) {
            callback.onSuccess(data, code);
        }
    }

    @Override
    public void onFailure2(boolean isDataError, int code, String msg) {
        if (callback != null) {
            callback.onFailure(msg, code);
        }
    }
}
