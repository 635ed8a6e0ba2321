/*
 * Fetches circle-lottery page data over the network and hands it to a LotteryPresenter view.
 * requestData starts a request with this object as the callback. A non-null result goes to
 * onDataLoaded and a failure message goes to showTip, both passed the value 1. onDestroy cancels
 * every pending request on the client.
 */
package unnamed;

import android.os.Bundle;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.CircleLotteryPageData;

public class CircleLotteryPresenter implements QdNetworkRequest.ResultCallback<CircleLotteryPageData> {
    private LotteryPresenter presenterView;
    private QdNetworkRequest httpClient;

    public CircleLotteryPresenter(LotteryPresenter presenterView) {
        this.presenterView = presenterView;
        this.httpClient = new QdNetworkRequest();
    }

    public void onDestroy() {
        if (this.httpClient != null) {
            this.httpClient.cancelAll();
        }
    }

    public void onCreate(Bundle bundle) {
    }

    public void onStart() {
    }

    @Override
    public void onSuccess(CircleLotteryPageData circleLotteryPageData, int i, String s) {
        if (circleLotteryPageData != null && presenterView != null) {
            presenterView.onDataLoaded(circleLotteryPageData, 1);
        }
    }

    @Override
    public void onFailure2(boolean b, int i, String s) {
        if (presenterView != null) {
            presenterView.showTip(s, 1);
        }
    }

    public void requestData(String tag) {
        if (httpClient != null) {
            // The tag goes to getByType unchanged, and the answer comes back through onSuccess or
            // onFailure2 above.
            httpClient.getByType(tag, this);
        }
    }
}
