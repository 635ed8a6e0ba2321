/*
 * Request callback that moves delivery onto the main thread: onSuccess and onError post a runnable
 * that calls the stored callback's matching method and then onFinish. startCacheRequest stores the
 * callback, then on the main thread calls onStart, runs executeRequest, and continues with
 * handleSuccess only if the request did not throw.
 */
package unnamed;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public class ThreadedCallbackWrapper<T> extends AbstractRequestCallback<T> {
    public ThreadedCallbackWrapper(Request<T, ? extends Request> request) {
        super(request);
    }

    @Override
    public void onSuccess(final Response<T> response) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
                callback.onFinish();
            }
        });
    }

    @Override
    public void onError(final Response<T> response) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(response);
                callback.onFinish();
            }
        });
    }

    @Override
    public void startCacheRequest(CacheEntity<T> cacheEntity, RequestCallback<T> callback) {
        // Stored before posting because onSuccess, onError and the error path below all read the
        // field.
        this.callback = callback;
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart(request);
                try {
                    executeRequest();
                } catch (Throwable throwable) {
                    // A throw is turned into a non-cache error response and reported with
                    // onFinish; the return then skips handleSuccess.
                    Response<T> response = Response.error(false, call, null, throwable);
                    ThreadedCallbackWrapper.this.callback.onError(response);
                    ThreadedCallbackWrapper.this.callback.onFinish();
                    return;
                }
                handleSuccess();
            }
        });
    }
}
