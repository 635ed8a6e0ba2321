/*
 * Wraps an OkHttp response body so that each read reports running progress to a ProgressListener.
 * Content type and length pass straight through to the wrapped body.
 */
package unnamed;

import com.tools.speedlib.listener.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody delegate;
    private final ProgressListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.progressListener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and reused, so every read goes through the one counting source and later
        // source() calls do not reset the running total.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(delegate.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // The end-of-stream read (-1) adds nothing but still reports, with done set to
                // true. Reads of 8192 and 4000 bytes followed by -1 report totals of 8192, 12192
                // and 12192, the last with done true.
                long chunkBytesRead = (bytesRead == -1) ? 0 : bytesRead;
                totalBytesRead += chunkBytesRead;
                if (progressListener != null) {
                    progressListener.onProgress(totalBytesRead, delegate.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
