/*
 * HTTP entity that sends a caller-supplied input stream. setContent must be called before writeTo
 * or getContent, which otherwise throw IllegalStateException. Content length stays -1, meaning
 * unknown, until it is set. writeTo copies the stream in 2048-byte chunks and closes it, so the
 * entity can be sent only once.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

public class StreamEntity extends AbstractHttpEntity {
    private InputStream content;
    /**
     * Negative means unknown length to HTTP clients.
     */
    private long contentLength = -1;

    /**
     * A caller-supplied stream can be read only once, so this entity is not repeatable.
     */
    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setContent(InputStream instream) {
        this.content = instream;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        // Called before the try, so a missing stream throws without anything to close.
        InputStream instream = getContent();
        try {
            int l;
            byte[] buffer = new byte[2048];
            while ((l = instream.read(buffer)) != -1) {
                outstream.write(buffer, 0, l);
            }
        } finally {
            // The input is closed even when a write fails, which leaves it unusable for a second
            // writeTo.
            instream.close();
        }
    }

    @Override public InputStream getContent() throws IllegalStateException {
        if (this.content == null) {
            throw new IllegalStateException("Content has not been provided");
        }
        return this.content;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
