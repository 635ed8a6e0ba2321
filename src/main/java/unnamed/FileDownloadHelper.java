/*
 * Writes an OkHttp response body to destFileDir/destFileName in 8 KiB chunks, creating the
 * directory if needed. After every chunk it posts a Progress to the callback on the main thread.
 * convert runs on the calling thread and returns the written file; a missing body or an I/O error
 * surfaces as IOException.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves a response body as destFileDir/destFileName and reports the download progress to the
 * callback on the main thread.
 */
public class FileDownloadHelper {

    private final String destFileDir;
    private final String destFileName;
    private RequestCallback<File> callback;

    public FileDownloadHelper(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void setCallback(RequestCallback<File> callback) {
        this.callback = callback;
    }

    public File convert(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty body");
        }
        File dir = new File(destFileDir);
        // mkdirs is tried only when the path is not already a directory, and a failure throws
        // before any file is opened.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        // OkHttp gives -1 when the length is unknown; report then sends a fraction of 0 while the
        // sizes keep growing.
        long total = body.contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        // Both streams are closed even when a read or write throws; the partly written file is
        // left on disk.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                report(done, total);
            }
        }
        return file;
    }

    private void report(long done, long total) {
        if (callback == null) {
            return;
        }
        final Progress progress = new Progress();
        progress.currentSize = done;
        progress.totalSize = total;
        // For example, 4096 of 16384 bytes gives 0.25.
        progress.fraction = total > 0 ? (float) done / total : 0f;
        // The callback is captured now, so a later setCallback does not change where this posted
        // progress goes.
        final RequestCallback<File> target = callback;
        // Each chunk posts its own Progress object, so progress updates that are still queued do
        // not overwrite one another.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onDownloadProgress(progress);
            }
        });
    }
}
