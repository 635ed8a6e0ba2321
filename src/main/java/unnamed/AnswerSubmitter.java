package unnamed;

import com.garrilix.net.QdNetworkRequest;

/**
 * Asks for more plays of the idiom answers game after the user watched a video for them.
 */
public class AnswerSubmitter implements QdNetworkRequest.ResultCallback<Object> {
    private DataCallback3<Object> callback;
    private QdNetworkRequest client = new QdNetworkRequest();

    public AnswerSubmitter(DataCallback3<Object> callback) {
        this.callback = callback;
    }

    public void submit(String uid) {
        client.getByMobile(uid, this);
    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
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
