/*
 * Reads an HTTP session from a socket's input stream through AbstractSessionInputBuffer and tracks
 * end of stream. Each buffer fill records whether the stream returned -1, which isEof then
 * reports. isDataAvailable can wait a bounded time for bytes by filling once under a temporary
 * socket timeout.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.apache.http.impl.io.AbstractSessionInputBuffer;
import org.apache.http.io.EofSensor;
import org.apache.http.params.HttpParams;

public class SocketInputBuffer extends AbstractSessionInputBuffer implements EofSensor {

    private final Socket socket;
    private boolean eof;

    public SocketInputBuffer(
            final Socket socket, int buffersize,
            final HttpParams params) throws IOException {
        super();
        if (socket == null) {
            throw new IllegalArgumentException("Socket may not be null");
        }
        this.socket = socket;
        this.eof = false;
        // A negative size means the socket's receive buffer size is used. Any result under 1024,
        // zero included, is raised to 1024. Example: -1 with a 512-byte receive buffer gives 1024.
        int n = buffersize;
        if (n < 0) {
            n = socket.getReceiveBufferSize();
        }
        if (n < 1024) {
            n = 1024;
        }
        init(
                socket.getInputStream(), n, params);
    }

    @Override
    protected int fillBuffer() throws IOException {
        int i = super.fillBuffer();
        // Overwritten on every fill, so a later fill that reads data clears the end-of-stream
        // flag.
        this.eof = i == -1;
        return i;
    }

    @Override
    public boolean isEof() {
        return this.eof;
    }

    @Override
    public boolean isDataAvailable(int timeout) throws IOException {
        // Bytes already buffered answer at once, without touching the socket or its timeout.
        boolean result = hasBufferedData();
        if (!result) {
            // The old timeout is restored in finally, so the socket keeps its normal timeout even
            // when the wait times out; the timeout exception still reaches the caller.
            int oldtimeout = this.socket.getSoTimeout();
            try {
                this.socket.setSoTimeout(timeout);
                fillBuffer();
                result = hasBufferedData();
            } catch (SocketTimeoutException ex) {
                throw ex;
            } finally {
                this.socket.setSoTimeout(oldtimeout);
            }
        }
        return result;
    }

}
