/*
 * Both requests use one QdNetworkRequest client. Their results go to the same presenter method,
 * onDataReceived, with two different bean types. onDestroy cancels the client and drops the
 * presenter, and every callback checks the presenter for null, so late answers go nowhere. A
 * request made after onDestroy is still sent, but its answer is dropped.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.LuckyFlopData;
import com.garrilix.wifi.bean.LuckyFlopInfoData;

/**
 * The requests of the lucky flop page: the page data (draws left) and one flop. Results go to the
 * presenter's onDataReceived, failures to its showMessage.
 */
public class LuckyFlopModel {
    private LuckyFlopPresenter presenter;
    private QdNetworkRequest client = new QdNetworkRequest();

    public LuckyFlopModel(LuckyFlopPresenter presenter) {
        this.presenter = presenter;
    }

    public void requestInfo(String uid) {
        client.getByLabel(uid, new QdNetworkRequest.ResultCallback<LuckyFlopData>() {
            @Override
            public void onSuccess(LuckyFlopData data, int code, String msg) {
                // A success with null data is dropped silently: neither onDataReceived nor
                // showMessage is called.
                if (presenter != null && data != null) {
                    presenter.onDataReceived(data, code);
                }
            }

            @Override
            public void onFailure2(boolean isDataError, int code, String msg) {
                if (presenter != null) {
                    presenter.showMessage(msg, code);
                }
            }
        });
    }

    public void requestFlop(String uid) {
        client.getByStatus(uid, new QdNetworkRequest.ResultCallback<LuckyFlopInfoData>() {
            @Override
            public void onSuccess(LuckyFlopInfoData data, int code, String msg) {
                if (presenter != null && data != null) {
                    // As with the page data, a null flop result causes no call to the presenter.
                    presenter.onDataReceived(data, code);
                }
            }

            @Override
            public void onFailure2(boolean isDataError, int code, String msg) {
                if (presenter != null) {
                    presenter.showMessage(msg, code);
                }
            }
        });
    }

    /**
     * Cancels pending requests so no result reaches a destroyed page.
     */
    public void onDestroy() {
        // Cancelling stops pending requests, and clearing the presenter makes the null checks drop
        // any answer that still arrives.
        client.cancelAll();
        presenter = null;
    }
}
