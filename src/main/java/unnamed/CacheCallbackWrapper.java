/*
 * Delivers a request's outcome to a RequestCallback, wrapping each delivery in post and ending
 * each delivery shown here with onFinish. start must be called first, because it stores the
 * callback that onSuccess and onCacheSuccess use. It then reports onStart, prepares the request,
 * and either answers from the given cache entry or hands off to the network.
 */
package unnamed;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public class CacheCallbackWrapper<T> extends AbstractRequestCallback<T> {

    public CacheCallbackWrapper(Request<T, ? extends Request> request) {
        super(request);
    }

    @Override
    public void onSuccess(final Response<T> response) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
                callback.onFinish();
            }
        });
    }

    @Override
    public void onCacheSuccess(final Response<T> success) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onCacheSuccess(success);
                callback.onFinish();
            }
        });
    }

    @Override
    public void start(final CacheEntity<T> cacheEntity, RequestCallback<T> callback) {
        this.callback = callback;

        post(new Runnable() {
            @Override
            public void run() {
                CacheCallbackWrapper.this.callback.onStart(request);
                try {
                    // A failure while preparing ends the flow here. An error response marked as
                    // not from cache is sent, followed by onFinish, and the network is never
                    // contacted.
                    prepareRequest();
                } catch (Throwable throwable) {
                    Response<T> error = Response.error(false, call, null, throwable);
                    CacheCallbackWrapper.this.callback.onError(error);
                    CacheCallbackWrapper.this.callback.onFinish();
                    return;
                }

                // A non-null entry short-circuits the flow: its data is delivered as a cached
                // success and no network request is made.
                if (cacheEntity != null) {
                    Response<T> success = Response.success(true, cacheEntity.getData(), call, null);
                    CacheCallbackWrapper.this.callback.onCacheSuccess(success);
                    CacheCallbackWrapper.this.callback.onFinish();
                } else {
                    requestFromNetwork();
                }
            }
        });
    }
}
