/*
 * Sends one request through QdNetworkRequest.getByAlias and passes the outcome to a DataCallback3:
 * a GoldBean result goes to onSuccess with its status code, and a failure goes to onFailure with
 * its message and code.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.GoldBean;
import com.garrilix.wifi.utils.LogUtils;

public class GoldDoubleModel implements QdNetworkRequest.ResultCallback<GoldBean>  {
    private DataCallback3 callback;
    private QdNetworkRequest netClient;

    public GoldDoubleModel(DataCallback3 callback) {
        this.callback = callback;
        this.netClient = new QdNetworkRequest();
    }

    @Override
    public void onFailure2(boolean mayBeLogUserOff, int code, String msg){
        LogUtils.logError("AddGoldDoubleModel", "onFailed serverError = " +
            mayBeLogUserOff + " errCode = " + code + " errMsg = " + msg);
        if(callback != null) {
            callback.onFailure(msg, code);
        }
    }

    public void requestAddGold(String url) {
        if(netClient != null) {
            // The second argument is the MD5 of the current millisecond time as text, so it
            // changes with each call.
            netClient.getByAlias(url, CryptoUtils.md5(System.currentTimeMillis()+""), this);
        }
    }

    @Override
    public void onSuccess(GoldBean data, int code, String otherInfo) {
        LogUtils.logError("AddGoldDoubleModel", " status = " + code);
        // A null bean is logged and then dropped, and the callback hears nothing.
        if(data == null) return;
        if (callback != null) {
            LogUtils.logError("AddGoldDoubleModel", " gold  = " + data.getGold());

            callback.onSuccess(data, code);
        }
    }
}
