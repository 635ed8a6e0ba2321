package unnamed;

import java.io.IOException;

import org.apache.http.util.CharArrayBuffer;

/**
 * Each read method can throw IOException when the underlying input fails.
 */
public interface SessionInputBuffer {

    boolean ᨳ(int timeout) throws IOException;

    u11c5 ᔑ();

    int read() throws IOException;

    int read(byte[] b, int off, int len) throws IOException;

    int readLine(CharArrayBuffer buffer) throws IOException;

}
