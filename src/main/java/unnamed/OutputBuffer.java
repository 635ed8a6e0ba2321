/*
 * Declares a sink for HTTP output: text lines from a String or CharArrayBuffer, byte ranges and
 * single bytes, with a flush and access to transport metrics.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.io.HttpTransportMetrics;
import org.apache.http.util.CharArrayBuffer;

public interface OutputBuffer {

        void writeLine(String s) throws IOException;

        void writeLine(CharArrayBuffer s) throws IOException;

        void write(byte[] b, int off, int len) throws IOException;

        void writeByte(int b) throws IOException;

        void flush() throws IOException;

        HttpTransportMetrics getMetrics();
}
