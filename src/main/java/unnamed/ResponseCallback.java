package unnamed;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * A no-op base for RequestCallback, so subclasses override only the events they need. The one
 * exception is onSuccess, which passes the response's exception to Logger.logThrowable.
 */
public abstract class ResponseCallback<T> implements RequestCallback<T> {
    @Override
    public void onStart(Request<T, ? extends Request> request) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(Response<T> response) {
        Logger.logThrowable(response.getException());
    }

    @Override
    public void onError(Response<T> response) {

    }

    @Override
    public void onDownloadProgress(Progress progress) {

    }

    @Override
    public void onUploadProgress(Progress progress) {

    }
}
