/*
 * Requests a sign record through QdNetworkRequest and relays the result to a DataCallback3, acting
 * as the request's own result callback.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.CashRedVideoSignBean;
import com.garrilix.wifi.utils.AppStateUtils;

public class CashRedVideoSignPresenter implements QdNetworkRequest.ResultCallback<CashRedVideoSignBean> {

    private QdNetworkRequest netClient;
    private DataCallback3<CashRedVideoSignBean> callback;

    public CashRedVideoSignPresenter(DataCallback3<CashRedVideoSignBean> callback) {
        netClient = new QdNetworkRequest();
        this.callback = callback;
    }


    public void requestSign(String signId,int signStatus) {
        // The request is sent only while the app is in the foreground; otherwise the call does
        // nothing and the callback never hears back.
        if(netClient!=null&& AppStateUtils.isForeground()){
            netClient.getListWithCount(signId,signStatus,this);
        }
    }

    @Override
    public void onSuccess(CashRedVideoSignBean data, int code, String message) {
        if (callback != null) {
            callback.onSuccess(data, code);
        }
    }

    @Override
    public void onFailure2(boolean serverError, int errCode, String errMsg) {
        if (callback != null) {
            callback.onFailure(errMsg, errCode);
        }
    }

    public void cancel() {
        if (netClient != null) {
            netClient.cancelAll();
        }
    }
}
