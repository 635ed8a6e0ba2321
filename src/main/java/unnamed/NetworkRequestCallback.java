/*
 * Sends GET requests through QdNetworkRequest and acts as their result callback, routing each
 * outcome by the current requestType. request sets the type to 111, so its results reach the
 * AtmPresenter. Types 113 and 114 route to resultCallback instead, when it is set.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;

/**
 * 异步请求回调
 */
public class NetworkRequestCallback implements QdNetworkRequest.ResultCallback<Object> {
    /**
     * 网络请求工具类
     */
    private QdNetworkRequest httpClient;
    /**
     * 业务响应数据监听器
     */
    private AtmPresenter dataListener;
    /**
     * 请求类型
     */
    private int requestType;
    /**
     * 业务请求响应监听器
     */
    private DataCallback3 resultCallback;

    public NetworkRequestCallback(AtmPresenter dataListener) {
        this.dataListener = dataListener;
        httpClient = new QdNetworkRequest();
    }

    @Override
    public void onSuccess(Object result, int code, String msg) {
        switch (requestType) {
            case 113:
            case 114:
                if (resultCallback != null) {
                    resultCallback.onSuccess(result, requestType);
                }
                break;
            default:
                // Null results are dropped on this path. Failures reach onError with the fixed
                // value 1 whenever a listener is set.
                if (result != null && dataListener != null) {
                    dataListener.onEvent(result);
                }
                break;
        }
    }

    @Override
    public void onFailure2(boolean notStandard, int code, String msg) {
        switch (requestType) {
            case 113:
            case 114:
                if (resultCallback != null) {
                    resultCallback.onFailure(msg, code);
                }
                break;
            default:
                if (dataListener != null) {
                    dataListener.onError(msg, 1);
                }
                break;
        }
    }

    /**
     * 发起异步请求
     *
     * @param url 请求接口
     */
    public void request(String url) {
        requestType = 111;
        if (httpClient != null) {
            // Passes this object as the callback, so onSuccess or onFailure2 receives the outcome.
            httpClient.getByLevel(url, this);
        }
    }

    /**
     * 取消业务请求
     */
    public void cancel() {
        if (httpClient != null) {
            // Cancels all requests on this client, not only the latest one.
            httpClient.cancelAll();
        }
    }
}
