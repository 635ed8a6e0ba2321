/*
 * Computes a file's MD5 digest as an uppercase hexadecimal string. It memory-maps the file, passes
 * the mapped bytes to MessageDigest and converts the 16 result bytes with toHex.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5 {
    public static String md5OfFile(File file) {
        if (!file.exists()) {
            // A missing file and any read or digest failure both return the empty string.
            return "";
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Maps the whole file read-only, from offset 0 to its current length, instead of
            // reading it in chunks.
            MappedByteBuffer byteBuffer = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            return toHex(md5.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }

    public static String toHex(byte[] buffer) {
        char[] HEX_CHAR = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // Writes two characters per byte, high nibble first. For example, byte 0xA7 becomes A7,
        // and -1 gives FF because the mask drops the sign-extended bits; an empty array gives an
        // empty string.
        char[] result = new char[buffer.length * 2];
        int cursor = 0;
        for (int i = 0; i < buffer.length; i++) {
            result[cursor++] = HEX_CHAR[(buffer[i] >>> 4) & 0x0f];
            result[cursor++] = HEX_CHAR[buffer[i] & 0x0f];
        }
        return new String(result);
    }
}
