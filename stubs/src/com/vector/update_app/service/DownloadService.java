// Stand-in for the app-update library's DownloadService; only its callback type is used here, under
// the name the app's code uses (ue81 = DownloadCallback). The stand-in downloads through the
// HttpManager, so no service runs.
package com.vector.update_app.service;

import java.io.File;

public final class DownloadService {
    private DownloadService() {
    }

    /** onStart, ᔑ = progress, ᨳ = total size known, ᢚ = finished, ກ = finished while the app is in front, onError. */
    public interface ue81 {
        void onStart();

        void ᔑ(float progress, long totalSize);

        void ᨳ(long totalSize);

        /** Returns true when the caller has dealt with the file. */
        boolean ᢚ(File file);

        boolean ກ(File file);

        void onError(String msg);
    }
}
