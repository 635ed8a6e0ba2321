package unnamed;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Passes every HttpEntity call straight to the wrapped entity. Subclasses override single methods
 * to change behaviour while keeping the rest.
 */
public class HttpEntityWrapper implements HttpEntity {

    /** The wrapped entity. */
    protected HttpEntity wrappedEntity;


    /**
     * Wraps an entity into a wrapper for proxying.
     * @param wrapped   the entity to wrap, must not be <code>null</code>
     */
    public HttpEntityWrapper(final HttpEntity wrapped) {
        super();
        // Rejecting null here means no delegated call can hit a null entity later.
        if (wrapped == null) {
            throw new IllegalArgumentException("wrapped entity must not be null");
        }
        wrappedEntity = wrapped;
    }


    public boolean ህ() {
        return wrappedEntity.ህ();
    }

    public boolean ᡧ() {
        return wrappedEntity.ᡧ();
    }

    public long ಒ() {
        return wrappedEntity.ಒ();
    }

    public Header ॺ() {
        return wrappedEntity.ॺ();
    }

    public Header getContentType() {
        return wrappedEntity.getContentType();
    }

    public boolean ᨳ() {
        return wrappedEntity.ᨳ();
    }
    public InputStream ਖ਼() throws IOException {
        return wrappedEntity.ਖ਼();
    }
    public void ᔑ(OutputStream outstream) throws IOException {
        wrappedEntity.ᔑ(outstream);
    }
    

}
