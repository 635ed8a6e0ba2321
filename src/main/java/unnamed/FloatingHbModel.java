/*
 * Handles the outcome of a QdNetworkRequest and reports either a gold amount or an error message
 * to a RewardCallback. On success, the response is serialized with Gson and read back as a
 * JSONObject. On failure, error codes become error strings. With no listener, results are only
 * logged.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.utils.LogUtils;

import org.json.JSONObject;

public class FloatingHbModel implements QdNetworkRequest.ResultCallback{
    private QdNetworkRequest request = new QdNetworkRequest();
    private RewardCallback listener;

    public FloatingHbModel(RewardCallback listener){
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object response, int errCode, String errMsg) {
        if (response == null) {
            return;
        }
        try {
            // The response can be any object, so it is turned into JSON text first; a missing gold
            // field, or gold set to null, yields 0.
            String json = new Gson().toJson(response);
            LogUtils.logError("FloatingHbModel","json = "+json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            JSONObject object = new JSONObject(json);
            int gold = 0;
            if (!object.isNull("gold")) {
                gold = object.getInt("gold");
            }
            LogUtils.logError("FloatingHbModel","gold = "+ gold);
            if (listener != null) {
                listener.onGoldReceived(gold,"");
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError("出现错误，稍后重试");
            }
            e.printStackTrace();
        }
    }


    @Override
    public void onFailure2(boolean isServerError, int errCode, String errMsg) {
        if (listener != null) {
            // Codes 302 and 301 each send an extra marker message before errMsg, so the listener
            // gets two onError calls; for example, 301 sends close and then errMsg.
            if(errCode == 302){
                listener.onError("done");
            }
            if(errCode == 301){
                listener.onError("close");
                LogUtils.logError("FloatingHbModel", "限时任务时间没到  errCode = " + errCode + " errMsg = " + errMsg);
            }
            listener.onError(errMsg);
        }
        LogUtils.logError("AddGoldModel", "serverError = " + isServerError + " errCode = " + errCode + " errMsg = " + errMsg);
    }

    public void cancel() {
        // Passes this model to request.postDefault, so its results arrive through onSuccess or
        // onFailure2.
        if (request != null) {
            request.postDefault(this);
        }
    }

}
