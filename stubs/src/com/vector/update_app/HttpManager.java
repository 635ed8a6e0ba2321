// Stand-in for the app-update library's HttpManager: the HTTP client that the app gives the update
// manager, with its Callback for a text answer and its FileCallback for a download.
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface HttpManager {

    void asyncGet(String url, Map<String, String> params, Callback callback);

    void asyncPost(String url, Map<String, String> params, Callback callback);

    /** Downloads url into destDir/fileName. */
    void download(String url, String destDir, String fileName, FileCallback callback);

    /** The answer to a GET or POST. */
    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    /** The progress of a download. */
    interface FileCallback {
        void onBefore();

        void onProgress(float progress, long total);

        void onResponse(File file);

        void onError(String error);
    }
}
