/*
 * Binds a WeChat account to the given openid by posting the profile fields from a WechatBean to
 * the server. The request reports back to this object through QdNetworkRequest.ResultCallback, and
 * each outcome is logged and relayed to the ResultCallback2 passed to the constructor.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.utils.LogUtils;

public class WechatBindPresenter implements QdNetworkRequest.ResultCallback {
    private ResultCallback2 callback;
    private QdNetworkRequest api = new QdNetworkRequest();

    public WechatBindPresenter(ResultCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data, int status, String msg) {
        LogUtils.logError("BindWXModel", "status = " + status + " msg = " + msg);
        if (callback != null) {
            callback.onFailure(status, msg);
        }
    }

    @Override
    public void onFailure2(boolean serverError, int code, String msg) {
        if (callback != null) {
            callback.onSuccess(msg);
        }
        LogUtils.logError("BindWXModel", "serverError = " + serverError + " errCode = " + code + " errMsg = " + msg);
    }

    public void bindWechat(String openid, WechatBean data) {
        if (api != null) {
            // This object is passed as the request callback, so the response arrives in onSuccess
            // or onFailure2 below. A sex code of 2 is sent as 女; any other value is sent as 男.
            api.postEightTokens(openid, data.getUnionid(), data.getOpenid(), data.getNickname(), data.getHeadimgurl(),
                    (data.getSex() == 2 ? "女" : "男"), data.getProvince(), data.getCity(), this);
        }
    }
}
