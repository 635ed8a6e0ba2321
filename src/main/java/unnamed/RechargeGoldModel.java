/*
 * Turns a recharge-gold response into RechargeGoldBean values for up to two listeners, a
 * HomeNetSpeedPresenter and a RechargeGoldCallback. onSuccess re-serializes the response with Gson
 * and reads gold, reward status, recharge status, process reward and message, using defaults for
 * absent fields. It then sends each listener its own bean tagged with requestType. Parsing errors
 * and request failures both go to the error methods of whichever listeners are non-null.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.RechargeGoldBean;
import com.garrilix.wifi.utils.LogUtils;

import org.json.JSONObject;

public class RechargeGoldModel implements QdNetworkRequest.ResultCallback {

    private HomeNetSpeedPresenter listener;
    private RechargeGoldCallback secondListener;
    private QdNetworkRequest requestClient;
    private int requestType;

    public RechargeGoldModel(HomeNetSpeedPresenter listener, RechargeGoldCallback secondListener) {
        this.listener = listener;
        this.secondListener = secondListener;
        this.requestClient = new QdNetworkRequest();
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onDestroy() {

    }

    @Override
    public void onSuccess(Object data, int errorCode, String message) {
        if (data == null) {
            return;
        }
        String jsonData = "";
        try {
            Gson gson = new Gson();
            jsonData = gson.toJson(data);
            LogUtils.logError("HomeBatteryAddGoldModel", " mRequestType = " +
                    requestType + " json = " + jsonData);
            if (TextUtils.isEmpty(jsonData)) {
                return;
            }
            JSONObject json = new JSONObject(jsonData);
            String msg = "";
            int gold = 0;
            // Absent or JSON-null fields keep these defaults: 0 for gold and process reward, -1
            // for both statuses, and an empty msg; isNull is true for both missing keys and JSON
            // null.
            int rewardStatus = -1;
            int rechargeStatus = -1;
            int rechargeProcessReward = 0;
            if (!json.isNull("gold")) {
                // getInt throws for a value that is not numeric, which sends both listeners the
                // generic error instead of data.
                gold = json.getInt("gold");
            }
            if (!json.isNull("reward_status")) {
                rewardStatus = json.getInt("reward_status");
            }
            if (!json.isNull("recharge_status")) {
                rechargeStatus = json.getInt("recharge_status");
            }
            if (!json.isNull("recharge_process_reward")) {
                rechargeProcessReward = json.getInt("recharge_process_reward");
            }

            if (!json.isNull("msg")) {
                msg = json.getString("msg");
            }
            if (listener != null) {
                // Each listener gets a separate bean, so one listener changing its copy does not
                // affect the other.
                RechargeGoldBean rechargeGoldBean = new RechargeGoldBean(gold,
                        rewardStatus,
                        rechargeProcessReward);
                rechargeGoldBean.setRechargeStatus(rechargeStatus);
                rechargeGoldBean.setMsg(msg);
                listener.onDataLoaded(rechargeGoldBean, requestType);
            }
            if (secondListener != null) {
                RechargeGoldBean rechargeGoldBean = new RechargeGoldBean(gold,
                        rewardStatus,
                        rechargeProcessReward);
                rechargeGoldBean.setRechargeStatus(rechargeStatus);
                rechargeGoldBean.setMsg(msg);
                secondListener.onRechargeGoldLoaded(rechargeGoldBean, requestType);
            }
        } catch (Exception e) {
            // Exceptions thrown by onDataLoaded or onRechargeGoldLoaded also land here, so a
            // listener may receive data and then an error for the same response.
            if (listener != null) {
                listener.showError("出现错误，稍后重试", requestType);
            }
            if (secondListener != null) {
                secondListener.onRechargeError("出现错误，稍后重试", requestType);
            }
            e.printStackTrace();

        }
    }

    @Override
    public void onFailure2(boolean serverFailure, int errorCode, String message) {
        LogUtils.logError("HomeBatteryAddGoldModel", "serverError = " +
                serverFailure + " errCode =  errMsg = " + message +
                " mRequestType = " + requestType);
        if (listener != null) {
            listener.showError(message, requestType);
        }
        if (secondListener != null) {
            secondListener.onRechargeError(message, requestType);
        }
    }

    public void cancelRequest() {
        if (requestClient != null) {
            requestClient.cancelAll();
        }
    }
}
