/*
 * Receives the withdrawal-record response from QdNetworkRequest, turns it into a CzjlInfoBeanList
 * and hands its list and code to a DataCallback3; failures pass straight through as message and
 * code. requestRecords starts the call with this object as the result callback.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.CzjlInfoBeanList;
import com.garrilix.wifi.utils.LogUtils;

/**
 *
 * 提现明细接口返回数据
 */

public class CashRecordModel implements QdNetworkRequest.ResultCallback {
    private DataCallback3 callback;
    private QdNetworkRequest client;

    public CashRecordModel(DataCallback3 dataCallback) {
        callback = dataCallback;
        client = new QdNetworkRequest();
    }

    @Override
    public void onSuccess(Object response, int code, String msg) {
        if (response == null) return;
        // The response is serialized back to JSON and parsed again, so whatever object the network
        // layer produced becomes a CzjlInfoBeanList.
        Gson gson = new Gson();
        String json = gson.toJson(response);
        LogUtils.logError("TiXianRecordModel", "json = " + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        CzjlInfoBeanList info = gson.fromJson(json, CzjlInfoBeanList.class);
        // A missing bean or list, or no callback, drops the result without any call.
        if (info == null || info.getList() == null) return;
        if (callback == null) return;
        callback.onSuccess(info.getList(),code);

    }

    @Override
    public void onFailure2(boolean isServerError, int code, String msg) {
        if (callback == null) return;
        callback.onFailure(msg,code);
    }


    public void requestRecords(String version,String token) {
        if (client != null) {
            client.postByRegistry(version,token, this);
        }
    }
}
