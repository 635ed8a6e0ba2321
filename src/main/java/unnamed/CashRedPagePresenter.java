/*
 * Bridges a QdNetworkRequest lookup by alias to an AnswerCallback. load starts the request with
 * this object as the result callback, and results are forwarded to the listener; the message is
 * dropped on success and the toast flag on failure. release cancels every outstanding request of
 * the client.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.CashRedPageBean;

public class CashRedPagePresenter implements QdNetworkRequest.ResultCallback<CashRedPageBean> {

    private QdNetworkRequest netClient;

    private AnswerCallback<CashRedPageBean> listener;


    public CashRedPagePresenter(AnswerCallback<CashRedPageBean> listener){
        netClient = new QdNetworkRequest();
        this.listener = listener;
    }

    public void load(String alias){
        if(netClient != null){
            netClient.getById(alias, this);
        }
    }

    @Override
    public void onSuccess(CashRedPageBean data, int code, String msg) {
        if(listener != null){
            listener.onSuccess(data, code);
        }
    }

    @Override
    public void onFailure2(boolean msg2Toast, int code, String msg) {
        if(listener != null){
            listener.onFailure(msg, code);
        }
    }

    public void release() {
        if(netClient != null){
            netClient.cancelAll();
        }
    }
}
