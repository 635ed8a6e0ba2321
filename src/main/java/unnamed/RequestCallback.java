/*
 * Callback contract for an OkGo request of type T. On top of the ResponseConverter it extends, it
 * adds hooks for start, success, cache hit, error, finish, and upload and download progress.
 */
package unnamed;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface RequestCallback<T> extends ResponseConverter<T> {

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void onStart(Request<T, ? extends Request> request);

    void onUploadProgress(Progress progress);

    void onDownloadProgress(Progress progress);
}
