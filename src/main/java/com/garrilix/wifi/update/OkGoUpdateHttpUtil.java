/*
 * Adapts UpdateAppManager's HttpManager interface to OkGo. GET and POST requests send the
 * parameter map and pass the response body as a string to the callback. Any failure reaches the
 * callback only as one fixed message, so status codes and exceptions are not passed on. download
 * saves the URL into destDir under fileName and reports start, progress, the finished file and
 * errors to the library's FileCallback.
 */
package com.garrilix.wifi.update;

import android.support.annotation.NonNull;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

public class OkGoUpdateHttpUtil implements HttpManager {
    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final HttpManager.Callback callback) {
        ((GetRequest) OkGo.get(url)
                .params(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body goes on unchanged, and the JSON parsing is left to the update
                        // callback.
                        callback.onResponse(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // super.onError runs OkGo's own error handling before the fixed message is
                        // reported.
                        callback.onError("异常");
                    }
                });
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final HttpManager.Callback callback) {
        ((PostRequest) OkGo.post(url)
                .params(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        callback.onResponse(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callback.onError("异常");
                    }
                });
    }

    @Override
    public void download(@NonNull String url, @NonNull String destDir, @NonNull String fileName, @NonNull final HttpManager.FileCallback callback) {
        // OkGo's FileCallback writes the response to destDir/fileName and delivers that File in
        // onSuccess.
        OkGo.<File>get(url).execute(new com.lzy.okgo.callback.FileCallback(destDir, fileName) {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
                // callback.onBefore runs after OkGo's own start handling.
                callback.onBefore();
            }

            @Override
            public void onSuccess(Response<File> response) {
                callback.onResponse(response.body());
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                callback.onError("异常");
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                // progress.fraction runs from 0 to 1, and totalSize is the byte count OkGo reports
                // for the download.
                callback.onProgress(progress.fraction,progress.totalSize);
            }
        });
    }
}
