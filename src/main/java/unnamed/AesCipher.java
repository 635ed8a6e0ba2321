package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS#5 padding) with a text key whose UTF-8 bytes are the key, so a 16-character key
 * gives AES-128. Cipher text travels as Base64 without line breaks.
 */
public class AesCipher {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ByteCodec.encode(key), "AES"));
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
    }

    public static byte[] decrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ByteCodec.encode(key), "AES"));
        return cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
    }

    /**
     * The rule string as the request sends it: its UTF-8 bytes in Base64. Empty or null input
     * gives "", so the caller leaves the field out.
     */
    public static String encodeRule(String rule) {
        if (TextUtils.isEmpty(rule)) {
            return "";
        }
        return Base64.encodeToString(ByteCodec.encode(rule), Base64.NO_WRAP);
    }
}
