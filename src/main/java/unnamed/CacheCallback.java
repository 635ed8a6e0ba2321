/*
 * Adapts a request to a RequestCallback and delivers every outcome on the main thread.
 * requestWithCache stores the callback, fires onStart, starts the network request, then hands any
 * cached entry to onCacheSuccess before onRequestFinished. Network results arrive later through
 * onSuccess or onError, and each is followed by onFinish.
 */
package unnamed;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public class CacheCallback<T> extends AbstractRequestCallback<T> {

    public CacheCallback(Request<T, ? extends Request> request) {
        super(request);
    }

    @Override
    public void onError(final Response<T> response) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(response);
                callback.onFinish();
            }
        });
    }

    @Override
    public void onSuccess(final Response<T> response) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
                callback.onFinish();
            }
        });
    }

    @Override
    public void requestWithCache(final CacheEntity<T> cacheEntity, RequestCallback<T> requestCallback) {
        this.callback = requestCallback;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart(request);
                // If starting the request throws, the failure goes to onError and onFinish and the
                // method returns, so the cache is not delivered and onRequestFinished is skipped.
                try {
                    requestNetwork();
                } catch (Throwable throwable) {
                    Response<T> error = Response.error(false, call, null, throwable);
                    callback.onError(error);
                    callback.onFinish();
                    return;
                }
                // With no cached entry, nothing is delivered here.
                if (cacheEntity != null) {
                    Response<T> success = Response.success(true, cacheEntity.getData(), call, null);
                    callback.onCacheSuccess(success);
                }
                onRequestFinished();
            }
        });
    }
}
