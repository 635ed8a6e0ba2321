/*
 * Sends a token-based lottery request through QdNetworkRequest, registering itself as the result
 * callback, and passes the outcome on to a LotteryPresenter. Success delivers the data and failure
 * delivers a tip.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.CircleLotteryResultData;

public class CircleLotteryPresenter2 implements QdNetworkRequest.ResultCallback<CircleLotteryResultData> {

    private LotteryPresenter callback;

    private QdNetworkRequest requestClient;

    public CircleLotteryPresenter2(LotteryPresenter callback) {
        this.callback = callback;
        this.requestClient = new QdNetworkRequest();
    }

    @Override
    public void onSuccess(CircleLotteryResultData data, int code, String msg) {
        // A null result is dropped silently, so the presenter receives neither data nor a tip.
        if (data != null) {
            if (callback != null) {
                callback.onDataLoaded(data, 1);
            }
        }
    }

    @Override
    public void onFailure2(boolean state, int code, String msg) {
        if (callback != null) {
            // Code 302 first starts the lottery and then shows the tip, so the presenter receives
            // both calls in that order. Any other code receives only the tip.
            if (code == 302) {
                callback.startLottery();
            }
            callback.showTip(msg, 1);
        }
    }

    public void requestLottery(String token) {
        if (requestClient != null) {
            requestClient.getByToken(token, this);
        }
    }

    public void release() {
    }

    public void cancelRequest() {
        if (requestClient != null) {
            requestClient.cancelAll();
        }
    }
}
