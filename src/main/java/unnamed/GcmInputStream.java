/*
 * Decrypts a GCM-encrypted stream as it is read. TailInputStream holds back the last blockSize
 * bytes, so read(byte[], int, int) passes only the body to cipher.update. The held-back tail goes
 * to decryptFinal once the stream ends or is closed. The cipher is destroyed after that final
 * step, so no further decryption is possible. Only bulk reads and skip work, while single-byte
 * read, mark and reset throw.
 */
package unnamed;

import com.facebook.crypto.cipher.NativeGCMCipher;
import com.facebook.crypto.streams.TailInputStream;

import java.io.IOException;
import java.io.InputStream;

public class GcmInputStream extends InputStream {

    private final TailInputStream blockReader;
    private final NativeGCMCipher cipher;
    private boolean finished = false;
    private byte[] buffer;

    public GcmInputStream(InputStream inputStream, NativeGCMCipher cipher, int blockSize) {
        blockReader = new TailInputStream(inputStream, blockSize) {};
        this.cipher = cipher;
    }

    /**
     * Runs at most once, from end of stream or from close. The last block is passed to decryptFinal, and
     * destroy is called even if reading or decryptFinal throws.
     */
    private void finishDecryption() throws IOException {
        if (finished) {
            return;
        }
        finished = true;
        try {
            byte[] block = blockReader.getTail();
            cipher.decryptFinal(block, block.length);
        } finally {
            cipher.destroy();
        }
    }

    @Override
    public int available() throws IOException {
        return blockReader.available();
    }

    @Override
    public void close() throws IOException {
        // Finishing first means the tail is checked even if the caller stops reading early, and
        // the inner stream is closed whether or not that check throws.
        try {
            finishDecryption();
        } finally {
            blockReader.close();
        }
    }

    @Override
    public void mark(int readlimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public synchronized void reset() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public long skip(long n) throws IOException {
        if (buffer == null) {
            buffer = new byte[256];
        }
        long skipped = 0;
        // Reads through the scratch buffer in chunks of at most 256 bytes. For example, skip(600)
        // reads 256, then 256, then 88, and it stops early at end of stream.
        while (n > 0) {
            int read = read(buffer, 0, (int) Math.min(n, buffer.length));
            if (read < 0) {
                break;
            }
            skipped += read;
            n -= read;
        }
        // Returns 0 when nothing was skipped, including when n is zero or negative.
        return skipped;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Rejects a range that runs past the end of the array before any bytes are taken from the
        // stream.
        if (buffer.length < offset + length) {
            throw new ArrayIndexOutOfBoundsException(offset + length);
        }
        int read = blockReader.read(buffer, offset, length);
        if (read == -1) {
            finishDecryption();
            return -1;
        }

        // Decrypts in place over the bytes just read and returns the count the cipher reports.
        return cipher.update(buffer, offset, read, buffer, offset);
    }
}
