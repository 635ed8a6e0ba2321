/*
 * Base for HTTP request messages that hold their own URI and take the method name from subclasses,
 * building the request line and protocol version from those and from the message params. Cloning
 * gives an independent copy with a new lock, cleared abort and connection state, and deep-copied
 * headers and params. Both intercept hooks fail with IOException when the aborted flag is set, and
 * otherwise briefly take and release the lock.
 */
package unnamed;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.ProtocolVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.CloneUtils;
import org.apache.http.message.BasicRequestLine;
import org.apache.http.message.HeaderGroup;

public abstract class AbstractHttpRequest extends org.apache.http.message.AbstractHttpMessage
        implements HttpUriRequest, HttpInterceptor, Cloneable {
    /**
     * Both intercept hooks take and release this lock at once, so they wait while any other holder
     * has it; clone gives each copy its own lock.
     */
    private Lock lock = new ReentrantLock();
    private volatile boolean aborted;
    private URI uri;
    private org.apache.http.conn.ConnectionReleaseTrigger releaseTrigger;
    private org.apache.http.conn.ClientConnectionRequest connRequest;


    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the steps below replace per-request state and
        // the mutable header group and params; the URI is shared, and URI objects are immutable.
        AbstractHttpRequest u = (AbstractHttpRequest) super.clone();
        u.lock = new ReentrantLock();
        u.aborted = false;
        u.releaseTrigger = null;
        u.connRequest = null;

        u.headergroup = (HeaderGroup) CloneUtils.cloneObject(headergroup);
        u.params =
                (org.apache.http.params.HttpParams) CloneUtils.cloneObject(params);

        return u;
    }

    @Override
    public ProtocolVersion getProtocolVersion() {
        return org.apache.http.params.HttpProtocolParams.getVersion(getParams());
    }

    @Override
    public String toString() {
        // Unlike getRequestLine, a null URI prints here as "null" rather than "/".
        return getMethod() + " " + getURI() + " " + getProtocolVersion();
    }

    @Override
    public org.apache.http.RequestLine getRequestLine() {
        String method = getMethod();
        ProtocolVersion ver = getProtocolVersion();
        URI uri = getURI();

        // A null URI, or one whose ASCII form is empty, becomes "/"; toASCIIString percent-encodes
        // non-ASCII characters, so a path /café goes out as /caf%C3%A9.
        String uritext = null;
        if (uri != null) {
            uritext = uri.toASCIIString();
        }
        if (uritext == null || uritext.length() == 0) {
            uritext = "/";
        }
        return new BasicRequestLine(method, uritext, ver);

    }

    public void setURI(final URI uri) {
        this.uri = uri;
    }

    @Override
    public void interceptRequest(final org.apache.http.conn.ConnectionReleaseTrigger releaseTrigger)
            throws IOException {
        // The volatile flag is checked before the lock, so an aborted request fails without
        // waiting.
        if (this.aborted) {
            throw new IOException("Request already aborted");
        }
        this.lock.lock();
        lock.unlock();
    }

    @Override
    public void interceptResponse(final org.apache.http.conn.ClientConnectionRequest releasableConnection)
            throws IOException {
        if (this.aborted) {
            throw new IOException("Request already aborted");
        }
        this.lock.lock();

        this.lock.unlock();
    }

    @Override
    public URI getURI() {
        return this.uri;
    }

    @Override
    public abstract String getMethod();

    @Override
    public boolean isAborted() {
        return this.aborted;
    }
}
