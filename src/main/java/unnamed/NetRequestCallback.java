/*
 * Posts JSON through a QdNetworkRequest and forwards the outcome to a WithdrawPresenter2. Success
 * data goes to onResult, tagged with the type of the last request; failures go to onError with the
 * message and code. Both callbacks do nothing when the listener is null.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;

public class NetRequestCallback implements QdNetworkRequest.ResultCallback<Object> {

    private WithdrawPresenter2 listener;

    private QdNetworkRequest client;

    private int requestType;

    public NetRequestCallback(WithdrawPresenter2 listener) {
        this.listener = listener;
        this.client = new QdNetworkRequest();
    }

    @Override
    public void onSuccess(Object data, int httpCode, String msg) {
        if (listener == null) {
            return;
        }
        listener.onResult(data, requestType);
    }

    @Override
    public void onFailure2(boolean fromResponse, int code, String msg) {
        if (listener != null) {
            listener.onError(msg, code);
        }
    }

    public void request(String url, String jsonData) {
        // The type is kept in a field, not passed per call, so every reply reports the type of the
        // most recent request, which is always 111 here.
        this.requestType = 111;
        if (client != null) {
            client.postPair(url, jsonData, this);
        }
    }
}
