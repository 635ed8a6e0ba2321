/*
 * Posts a request to a URL and relays the outcome to a DataCallback3 listener. Failures pass the
 * message and code on and are logged. A non-null success first stores a flag in Hawk, then passes
 * the data and code on.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.v.sample.bean.RedPacketBean;
import com.orhanobut.hawk.Hawk;

/**
 * Description:红包配置
 */
public class RedPacketModel implements QdNetworkRequest.ResultCallback<RedPacketBean> {

    /**
     * Optional listener; every notification is skipped when it is null.
     */
    private DataCallback3<RedPacketBean> callback;
    private QdNetworkRequest api = new QdNetworkRequest();


    public RedPacketModel(DataCallback3<RedPacketBean> listener) {
        this.callback = listener;
    }


    @Override
    public void onFailure2(boolean isServer, int errCode, String errMsg) {
        if (callback != null) {
            callback.onFailure(errMsg, errCode);
        }
        LogUtils.logError("RequestNewUserRedPacketModel", "serverError = " + isServer + " " +
                "errCode = " + errCode + " errMsg = " + errMsg);
    }

    @Override
    public void onSuccess(RedPacketBean data, int code, String msg) {
        // A null result reaches no one: the listener is not called and the flag is not stored.
        if (data == null) {
            return;
        }
        // Set before the listener runs, so anything the listener triggers already sees
        // KEY_NEW_USER_RED as true.
        Hawk.put("KEY_NEW_USER_RED", true);
        if (callback != null) {
            callback.onSuccess(data, code);
        }
    }


    public void requestRedPacket(String url) {
        if (api != null) {
            // This object is the result callback, so onSuccess or onFailure2 handles the reply.
            api.postByName(url, this);
        }
    }

}
