/*
 * Makes the request that reports a solved board, and acts as its own result callback. A success
 * forwards the data and status code to a DataCallback3; a failure forwards the message and code.
 * Each load call sends a new request.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.AnswerIdiomAnswerBean;

/**
 * Reports a solved board of the idiom answers game: the question number and the answer index.
 */
public class IdiomAnswerLoader implements QdNetworkRequest.ResultCallback<AnswerIdiomAnswerBean> {
    private DataCallback3<AnswerIdiomAnswerBean> callback;
    private QdNetworkRequest client = new QdNetworkRequest();

    public IdiomAnswerLoader(DataCallback3<AnswerIdiomAnswerBean> callback) {
        this.callback = callback;
    }

    public void load(String uid, String questionNum, String answer) {
        client.getByAliasTriple(uid, questionNum, answer, this);
    }

    @Override
    public void onSuccess(AnswerIdiomAnswerBean data, int code, String msg) {
        if (callback != null) {
            callback.onSuccess(data, code);
        }
    }

    /**
     * isDataError is not passed on, so the callback cannot tell a data error from any other
     * failure.
     */
    @Override
    public void onFailure2(boolean isDataError, int code, String msg) {
        if (callback != null) {
            callback.onFailure(msg, code);
        }
    }
}
