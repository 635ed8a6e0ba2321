/*
 * Sends a scope-based request through its own QdNetworkRequest and relays the outcome to a
 * DataCallback3 view. The presenter registers itself as the result callback. Success passes the
 * bean and request id on, failure passes the message and code, and cancelRequest cancels
 * everything on the client.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.AnswerKingRedBean;

public class AnswerKingRedPresenter implements QdNetworkRequest.ResultCallback<AnswerKingRedBean>{
    private DataCallback3<AnswerKingRedBean> view;//数据回调接口
    private QdNetworkRequest netClient = new QdNetworkRequest();

    public AnswerKingRedPresenter(DataCallback3<AnswerKingRedBean> view) {
        this.view = view;
    }


    /**
     * 根据Scope请求数据
     */
    public void requestByScope(String scope) {
        //请求接口
        if (netClient != null) {
            netClient.getByScope(scope,this);
        }
    }

    @Override
    public void onFailure2(boolean isNoData, int errorcode, String errorMsg) {
        if (view != null) {
            // The view receives errorMsg first and errorcode second, and the isNoData flag is not
            // passed on.
            view.onFailure(errorMsg, errorcode);
        }
    }

    /**
     * 取消请求
     */
    public void cancelRequest(){
        if (netClient != null) {
            netClient.cancelAll();
        }
    }

    @Override
    public void onSuccess(AnswerKingRedBean response, int id, String type) {
        if (view != null) {
            view.onSuccess(response, id);
        }
    }
}
