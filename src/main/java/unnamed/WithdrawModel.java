/*
 * Sends a withdrawal request with four string fields and relays the outcome to a DataCallback3
 * listener. Both success and failure are logged. Unlike RedPacketModel, the result goes to the
 * listener without a null check.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.WithdrawResult;
import com.garrilix.wifi.utils.LogUtils;

/**
 * 提现
 */
public class WithdrawModel implements QdNetworkRequest.ResultCallback<WithdrawResult> {

    /**
     * Optional listener; every notification is skipped when it is null.
     */
    private DataCallback3<WithdrawResult> callback;
    private QdNetworkRequest api = new QdNetworkRequest();


    public WithdrawModel(DataCallback3<WithdrawResult> listener) {
        this.callback = listener;
    }


    @Override
    public void onFailure2(boolean isServer, int errCode, String errMsg) {
        if (callback != null) {
            callback.onFailure(errMsg, errCode);
        }
        LogUtils.logError("TiXianModel", "serverError = " + isServer + " errCode = " + errCode + " errMsg = " +
                errMsg);
    }

    @Override
    public void onSuccess(WithdrawResult data, int code, String msg) {
        // Success is logged at error level with its status code and message before the data goes
        // to the listener as-is.
        LogUtils.logError("TiXianModel", "status = " + code + " msg = " +
                msg);
        if (callback != null) {
            callback.onSuccess(data, code);
        }
    }


    public void requestWithdraw(String type,String transferAmt,String trueName,String aliPayAccount) {
        if (api != null) {
            // The type, amount, name and account are passed to postFourTokens in that order, with
            // this object receiving the reply through the ResultCallback methods.
            api.postFourTokens(type,transferAmt,trueName,aliPayAccount, this);
        }
    }

}
