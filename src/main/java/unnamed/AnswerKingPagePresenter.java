/*
 * request loads the page for a uid through getByMark. The page data and code go to the callback's
 * onSuccess, and a failure's message and code go to onFailure. cancelRequest calls cancelAll on
 * this presenter's own client.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.AnswerKingPageBean;

/**
 * Loads the answer king page (the question, the streak and the red packet progress) for the user.
 */
public class AnswerKingPagePresenter implements QdNetworkRequest.ResultCallback<AnswerKingPageBean> {
    private DataCallback3<AnswerKingPageBean> callback;
    private QdNetworkRequest client = new QdNetworkRequest();

    public AnswerKingPagePresenter(DataCallback3<AnswerKingPageBean> callback) {
        this.callback = callback;
    }

    public void request(String uid) {
        client.getByMark(uid, this);
    }

    public void cancelRequest() {
        client.cancelAll();
    }

    @Override
    public void onSuccess(AnswerKingPageBean data, int code, String msg) {
        if (callback != null) {
            callback.onSuccess(data, code);
        }
    }

    @Override
    public void onFailure2(boolean isDataError, int code, String msg) {
        if (callback != null) {
            // Data errors and failed requests reach the callback the same way, because isDataError
            // is not passed on.
            callback.onFailure(msg, code);
        }
    }
}
