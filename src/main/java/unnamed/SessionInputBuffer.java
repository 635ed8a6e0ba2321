/*
 * Abstraction over a buffered HTTP input source: byte and line reads, a timed wait for input, and
 * transport metrics.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.io.HttpTransportMetrics;
import org.apache.http.util.CharArrayBuffer;

public interface SessionInputBuffer {

    boolean awaitInput(int timeout) throws IOException;

    HttpTransportMetrics getSessionBuffer();

    int read() throws IOException;

    int read(byte[] b, int off, int len) throws IOException;

    int readLine(CharArrayBuffer buffer) throws IOException;

}
