package unnamed;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpException;

/**
 * A client connection that is unusable until bind() has set its buffers, parser, writer and
 * metrics.
 */
public abstract class BaseHttpConnection implements org.apache.http.HttpClientConnection {

    //= null => initialize them in the bind() method:
    private SessionInputBuffer  inBuffer = null;
    private OutputBuffer        outBuffer = null;
    private InputBuffer         inputBuffer = null;

    private HttpClientSupplier<org.apache.http.HttpResponse>   responseParser = null;
    private RequestProcessor<org.apache.http.HttpRequest>      requestWriter = null;

    private CounterPair         connMetrics = null;

    private final EntitySerializer entitySerializer;
    private final EntityParser     entityParser;

    /**
     * These factories are overridable and run from this constructor. Subclass overrides execute
     * before subclass fields are initialised, so they must not rely on them.
     */
    public BaseHttpConnection()
    {
        entitySerializer = createEntitySerializer();
        entityParser = createEntityParser();
    }
    /**
     * This method creates the request writer using the given buffer and parameters.
     * The writer can later be used to send HTTP requests.
     *
     * This method can be overridden to supply an alternative implementation.
     */
    protected RequestProcessor<org.apache.http.HttpRequest> createRequestWriter(
            final OutputBuffer outbuffer, final org.apache.http.params.HttpParams params) {
        return new FileResponseHandler(outbuffer, null, params);
    }
    /**
     * Creates an instance of EntityParser with a
     * {@link LengthStrategy}.
     * This is a factory method intended to be overridden by subclasses.
     */
    protected EntityParser createEntityParser() {
        return new EntityParser(new LengthStrategy());
    }

    /**
     * Initializes this instance.
     *
     * @param sessionBuffer        the buffer for reading
     * @param outputBuffer         the buffer to write to
     * @param params               the parameters
     */
    protected void bind(
            final SessionInputBuffer sessionBuffer, final OutputBuffer outputBuffer  ,
            final org.apache.http.params.HttpParams params) {

        if (sessionBuffer == null) {
            throw new IllegalArgumentException("Input session buffer may not be null");
        }
        if (outputBuffer == null) {
            throw new IllegalArgumentException("Output session buffer may not be null");
        }

        this.inBuffer  = sessionBuffer;
        this.outBuffer = outputBuffer;

        // hasBufferedInput only works when the session buffer is also an InputBuffer. Otherwise it
        // always returns false.
        if (sessionBuffer instanceof InputBuffer) {

            this.inputBuffer = (InputBuffer) sessionBuffer;

        }


        // The parser and writer are built only after both buffers are known to be non-null. The
        // metrics take their counters from those same buffers.
        this.responseParser =
                createResponseParser(sessionBuffer,
                        createResponseFactory(), params);

        this.requestWriter = createRequestWriter(outputBuffer, params);

        this.connMetrics = createMetrics(sessionBuffer.getSessionBuffer(), outputBuffer.getMetrics());

    }

    /**
     * Creates the connection metrics from the (incoming, outgoing) counters.
     *
     * This method can be overridden to supply an alternative implementation.
     * @param inMetrics the input counter
     * @param outMetrics the output counter
     * @return the metrics to be used
     */
    protected CounterPair createMetrics(final Counter inMetrics, final Counter outMetrics) {
        return new CounterPair(inMetrics, outMetrics);
    }
    /**
     * This method creates the response factory.
     *
     * This method can be overridden to supply an alternative implementation.
     *
     * @return HttpResponseFactory for creating HttpResponse objects
     */
    protected org.apache.http.HttpResponseFactory createResponseFactory() {
        return new DefaultHttpResponseFactory();
    }
    /**
     * This method creates the response parser using the given buffer, factory and parameters.
     * The parser can later be used to read HTTP responses from the input buffer.
     *
     * This method has to be implemented by subclasses.
     *     @param buffer buffer
     *     @param responseFactory factory
     *     @param params the parameters
     */
    protected abstract HttpClientSupplier<org.apache.http.HttpResponse> createResponseParser(
            final SessionInputBuffer buffer, final org.apache.http.HttpResponseFactory responseFactory, final org.apache.http.params.HttpParams params);




    /**
     * Every I/O entry point calls this first. It must throw when the connection is not open.
     */
    protected abstract void ensureOpen() throws IllegalStateException;
    /**
     * Asks the input buffer, if it supports it, whether it holds buffered data.
     * @return false if the input buffer gives no such indication
     */
    protected boolean hasBufferedInput() {
        return this.inputBuffer != null && this.inputBuffer.hasBufferedData();
    }


    @Override
    public void flush() throws IOException {
        ensureOpen();
        flushOutput();
    }

    protected void flushOutput() throws IOException {
        this.outBuffer.flush();
    }

    @Override
    public boolean isStale() {
        // The connection is stale if it is closed or if unread data is already waiting while idle.
        if (!isOpen())
            return true;

        if (hasBufferedInput())
            return true;

        try {
            try {
                // Waits one unit for input. A timeout means the peer is silent, so the connection
                // is still usable. An I/O error marks it stale, and data that arrives unasked also
                // marks it stale.
                this.inBuffer.awaitInput(1);
            } catch (final SocketTimeoutException ex) {
                return false;
            }
        } catch (final IOException ex) {
            return true;
        }
        return hasBufferedInput();
    }


    @Override
    public org.apache.http.HttpResponse receiveResponseHeader()
            throws HttpException, IOException {

        ensureOpen();
        final org.apache.http.HttpResponse response = this.responseParser.create();

        // interim (1xx) responses are not counted
        if (response.getStatusLine().getStatusCode() >= 200) {
            this.connMetrics.incrementSecond();
        }

        return response;
    }

    @Override
    public void sendRequestEntity(final org.apache.http.HttpEntityEnclosingRequest request)
            throws HttpException, IOException {
        if (request == null) {
            throw new IllegalArgumentException
                    ("HTTP request may not be null");
        }
        ensureOpen();

        // A request without an entity writes nothing.
        if (request.getEntity() == null) {
            return;
        }


        this.entitySerializer.serialize(
                this.outBuffer,
                request,
                request.getEntity());

    }


    @Override
    public void sendRequestHeader(final org.apache.http.HttpRequest request)
            throws HttpException, IOException {
        if (request == null) {
            throw new IllegalArgumentException
                    ("HTTP request may not be null");
        }
        ensureOpen();
        this.requestWriter.process(request);

        // The first counter counts requests sent. The second counts final responses received in
        // receiveResponseHeader.
        this.connMetrics.incrementFirst();
    }


    @Override
    public void receiveResponseEntity(final org.apache.http.HttpResponse response)
            throws HttpException, IOException {

        if (response == null) {
            throw new IllegalArgumentException
                    ("HTTP response may not be null");
        }
        ensureOpen();
        response.setEntity(this.entityParser.parse(this.inBuffer, response));
    }

    /**
     * Creates an instance of EntitySerializer with a
     * {@link LineFormatter}.
     * This is a factory method intended to be overridden by subclasses.
     */
    protected EntitySerializer createEntitySerializer() {
        return new EntitySerializer(new LineFormatter());
    }

    /**
     * {@inheritDoc}
     *
     * This implementation also defines behavior for connection timeouts.
     *
     */
    @Override
    public boolean isResponseAvailable(final int timeout)
            throws IOException {

        ensureOpen();
        try {
            // A timeout yields false, while other I/O exceptions propagate to the caller.
            return this.inBuffer.awaitInput(timeout);

        } catch (final SocketTimeoutException ex) {
            return false;
        }


    }
}
