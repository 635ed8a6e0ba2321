package unnamed;

import android.util.Base64;

/**
 * Base64 for the RSA keys and signatures in RsaUtil. Output has no line breaks; input may have
 * them.
 */
public class Base64Util {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
