/*
 * Sends an answer request through a network client and hands the result to the DataCallback3 given
 * at construction. The presenter is itself the client's result callback.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.AnswerKingAnswerBean;

public class AnswerKingPresenter implements QdNetworkRequest.ResultCallback<AnswerKingAnswerBean> {

    private DataCallback3<AnswerKingAnswerBean> callback;

    private QdNetworkRequest client = new QdNetworkRequest();


    public AnswerKingPresenter(DataCallback3<AnswerKingAnswerBean> callback) {
        this.callback = callback;
    }

    /**
     * Passes all three strings unchanged to getByOrder. The reply arrives later in onSuccess or
     * onFailure2 below.
     */
    public void requestAnswer(String parameter, String url, String answerUrl) {
        if (client != null) {
            client.getByOrder(parameter, url, answerUrl, this);
        }

    }

    /**
     * 取消请求
     */
    public void cancel() {
        if (null != client) {
            client.cancelAll();
        }

    }

    @Override
    public void onSuccess(AnswerKingAnswerBean answerKingAnswerBean, int code, String msg) {
        // The server message msg is not forwarded; only the bean and code reach the callback.
        if (null != callback) {
            callback.onSuccess(answerKingAnswerBean, code);
        }
    }

    @Override
    public void onFailure2(boolean isException, int code, String msg) {
        if (null != callback) {
            // Only msg and code are passed on; whether the failure came from an exception is
            // dropped.
            callback.onFailure(msg, code);
        }
    }


}
