/*
 * A ByteArrayOutputStream that returns its internal buffer itself, not a copy, only when the bytes
 * written exactly fill it; otherwise it throws IOException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ExactByteArrayStream extends ByteArrayOutputStream {

    public ExactByteArrayStream(int size) {
        super(size);
    }

    //    缓冲区恰好写满时直接返回，不复制
    public byte[] toExactByteArray() throws IOException {
        if (buf.length == count) {
            return buf;
        } else {
            throw new IOException("Size supplied is too small");
        }
    }

}
