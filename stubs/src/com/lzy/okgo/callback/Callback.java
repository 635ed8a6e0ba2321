// Stand-in for the OkGo library's Callback, with the obfuscated method names the app overrides:
// told when a request starts, its converted result or error, and download progress.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    /** onStart, on the thread that executes the request. */
    void ᨳ(Request<T, ? extends Request> request);

    /** onSuccess, on the main thread. */
    void ᢚ(Response<T> response);

    /** onError, on the main thread. */
    void ກ(Response<T> response);

    /** downloadProgress, on the main thread. */
    void ਖ਼(Progress progress);

    /** Turns the HTTP response into the result, on the network thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
