/*
 * Fetches a user's gold amount through QdNetworkRequest and reports it to whichever receiver it
 * was built with: a HomeNetSpeedPresenter or a GoldListener. requestGold sets the request code and
 * starts a four-field request with this object as the result callback. onSuccess turns the result
 * back into JSON with Gson, reads "gold" with org.json and forwards the number. Parse errors and
 * network failures go to the receiver's error method instead.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

import com.garrilix.net.QdNetworkRequest;

public class GoldRequester implements QdNetworkRequest.ResultCallback {
    private QdNetworkRequest client;
    private HomeNetSpeedPresenter callback;
    /**
     * Zero until requestGold runs, and onSuccess ignores results unless it holds the gold request
     * code.
     */
    private int requestCode;
    private GoldListener listener;

    public GoldRequester(HomeNetSpeedPresenter callback){
        this.callback = callback;
        client = new QdNetworkRequest();
    }
    public GoldRequester(GoldListener listener){
        this.listener = listener;
        client = new QdNetworkRequest();
    }
    public void release() {
    }

    public void requestGold(String udid, String market, String version, String type){
        if (client != null) {
            // 金币请求的请求码
            this.requestCode = 1200;
            client.getByFourFields(udid, market, version, type, this);
        }
    }

    @Override
    public void onSuccess(Object result, int statusCode, String response) {
        if (result == null){
            return;
        }
        // Each constructor sets only one receiver, so normally only one of the two notifications
        // below fires.
        if((callback != null || listener != null) && requestCode == 1200){
            try {
                Gson gson = new Gson();
                // The result's concrete type is not needed because it is re-serialised. For
                // example, a result that serialises to {"gold":50} yields 50, and a missing or
                // null "gold" leaves 0.
                String strJsonData = gson.toJson(result);
                if (TextUtils.isEmpty(strJsonData)) {
                    return;
                }
                JSONObject resultObj = new JSONObject(strJsonData);
                int gold = 0;
                if (!resultObj.isNull("gold")) {
                    gold = resultObj.getInt("gold");
                }
                if (callback != null) {
                    callback.onSpeedChanged(gold,requestCode);
                }
                if(listener != null){
                    listener.onGoldReceived(gold,requestCode);
                }
            }catch (Exception e){
                if (callback != null) {
                    callback.showError("出现错误，稍后重试", requestCode);
                }
                if(listener != null){
                    listener.onGoldError("出现错误，稍后重试", requestCode);
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure2(boolean lessFiveSeconds, int statusCode, String errorMessage) {
        // Forwarded without the requestCode check that onSuccess applies.
        if (callback != null) {
            callback.showError(errorMessage, requestCode);
        }
        if(listener != null){
            listener.onGoldError(errorMessage, requestCode);
        }
    }

    public void cancelRequest() {
        if (client != null) {
            client.cancelAll();
        }
    }
}
