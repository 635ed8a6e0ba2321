package unnamed;

import java.nio.charset.Charset;

/**
 * Turns request and response text into the bytes that AesCipher works on, always as UTF-8.
 */
public class ByteCodec {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static byte[] encode(String text) {
        return text.getBytes(UTF_8);
    }

    public static String decode(byte[] data) {
        return new String(data, UTF_8);
    }
}
