// Stand-in for the OkGo library's Callback: told when a request starts, its converted result or
// error, and download progress.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    /** On the thread that executes the request. */
    void onStart(Request<T, ? extends Request> request);

    /** On the main thread. */
    void onSuccess(Response<T> response);

    /** On the main thread. */
    void onError(Response<T> response);

    /** On the main thread. */
    void downloadProgress(Progress progress);

    /** Turns the HTTP response into the result, on the network thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
