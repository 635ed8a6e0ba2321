/*
 * Delivers the outcome of a request to a RequestCallback on the main thread, and prefers the
 * inherited cacheEntity's data over the network response when one is present. runRequest stores
 * the callback, then on the main thread reports start, runs performRequest and, if it does not
 * throw, processResponse. onSuccess and onError each call onFinish after the result callback.
 */
package unnamed;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public class CacheRequestCallback<T> extends AbstractRequestCallback<T> {

    public CacheRequestCallback(Request<T, ? extends Request> request) {
        super(request);
    }

    @Override
    public void onSuccess(final Response<T> response) {
        if (cacheEntity != null) {
            // The cached data is wrapped with the fresh call and raw response, and the first
            // argument marks it as coming from cache; the network body in response is not
            // delivered in this branch.
            final Response<T> cacheResponse = Response.success(true, cacheEntity.getData(), response.getRawCall(), response.getRawResponse());
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onCacheSuccess(cacheResponse);
                    callback.onFinish();
                }
            });
        } else {
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response);
                    callback.onFinish();
                }
            });
        }
    }

    @Override
    public void onError(final Response<T> response) {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(response);
                callback.onFinish();
            }
        });
    }

    @Override
    public void runRequest(CacheEntity<T> cacheEntity, RequestCallback<T> callback) {
        this.callback = callback;
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart(request);
                try {
                    performRequest();
                } catch (Throwable throwable) {
                    // A throw from performRequest becomes an error response built from the
                    // inherited rawResponse, and the early return keeps processResponse from
                    // running after onFinish.
                    final Response<T> error = Response.error(false, rawResponse, null, throwable);
                    callback.onError(error);
                    callback.onFinish();
                    return;
                }
                processResponse();
            }
        });
    }
}
