// Stand-in for the app-update library's HttpManager: the HTTP client that the app gives the update
// manager. The nested names are the ones the app's code uses: u1511 = the text answer callback,
// ue81 = the file download callback.
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface HttpManager {

    void asyncGet(String url, Map<String, String> params, u1511 callback);

    void asyncPost(String url, Map<String, String> params, u1511 callback);

    /** Downloads url into destDir/fileName. */
    void download(String url, String destDir, String fileName, ue81 callback);

    /** The answer to a GET or POST. */
    interface u1511 {
        void onResponse(String result);

        void onError(String error);
    }

    /** The progress of a download: ᢚ = started, ᔑ = progress, ກ = finished. */
    interface ue81 {
        void ᢚ();

        void ᔑ(float progress, long total);

        void ກ(File file);

        void onError(String error);
    }
}
