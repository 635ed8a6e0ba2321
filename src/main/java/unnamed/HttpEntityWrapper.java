/*
 * Passes every HttpEntity method straight to one wrapped entity. A subclass can therefore override
 * only the calls it wants to change, while the rest pass through unchanged.
 */
package unnamed;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpEntityWrapper implements HttpEntity {

    /** The wrapped entity. */
    protected HttpEntity wrappedEntity;


    /**
     * Wraps an entity into a wrapper for proxying.
     * @param wrapped   the entity to wrap, must not be <code>null</code>
     */
    public HttpEntityWrapper(final HttpEntity wrapped) {
        super();
        // Rejecting null here keeps each delegating method from failing later with a
        // NullPointerException on first use.
        if (wrapped == null) {
            throw new IllegalArgumentException("wrapped entity must not be null");
        }
        wrappedEntity = wrapped;
    }


    public boolean isChunked() {
        return wrappedEntity.isChunked();
    }

    public boolean isStreaming() {
        return wrappedEntity.isStreaming();
    }

    public long getContentLength() {
        return wrappedEntity.getContentLength();
    }

    public Header getContentEncoding() {
        return wrappedEntity.getContentEncoding();
    }

    public Header getContentType() {
        return wrappedEntity.getContentType();
    }

    public boolean isRepeatable() {
        return wrappedEntity.isRepeatable();
    }
    public InputStream getContent() throws IOException {
        // Returns the wrapped entity's own stream, so reading through the wrapper and reading the
        // wrapped entity draw on the same content.
        return wrappedEntity.getContent();
    }
    public void writeTo(OutputStream outstream) throws IOException {
        wrappedEntity.writeTo(outstream);
    }
    @Deprecated
    public void consumeContent() throws IOException {
        wrappedEntity.consumeContent();
    }
    

}
