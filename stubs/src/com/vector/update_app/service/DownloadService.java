// Stand-in for the app-update library's DownloadService; only its DownloadCallback is used here.
// The stand-in downloads through the HttpManager, so no service runs.
package com.vector.update_app.service;

import java.io.File;

public final class DownloadService {
    private DownloadService() {
    }

    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long totalSize);

        /** The total size is known. */
        void setMax(long totalSize);

        /** Returns true when the caller has dealt with the file. */
        boolean onFinish(File file);

        /** Finished while the app is in front. */
        boolean onInstallAppAndAppOnForeground(File file);

        void onError(String msg);
    }
}
