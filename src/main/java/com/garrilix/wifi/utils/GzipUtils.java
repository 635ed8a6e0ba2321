/*
 * Decompresses a gzip byte array into a string in the given charset. It returns null when the
 * input is null or empty, or when reading or decoding throws IOException. closeQuietly closes the
 * streams on that failure path.
 */
package com.garrilix.wifi.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

    public static String unGzip(byte[] zipContents, String charsetName) {
        if(zipContents == null || zipContents.length == 0) {
            return null;
        } else {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            ByteArrayInputStream input = new ByteArrayInputStream(zipContents);
            GZIPInputStream gis = null;

            try {
                gis = new GZIPInputStream(input);
                // Data is copied in chunks of at most 256 bytes until read returns -1 at the end
                // of the stream.
                byte[] buffer = new byte[256];

                while(true) {
                    int r = gis.read(buffer);
                    if(r < 0) {
                        gis.close();
                        // An unknown charset name throws UnsupportedEncodingException, which is an
                        // IOException, so that case also ends in null.
                        return output.toString(charsetName);
                    }

                    output.write(buffer, 0, r);
                }
            } catch (IOException e) {
                closeQuietly(gis);
                closeQuietly(input);
                closeQuietly(output);
                return null;
            }
        }
    }


    /**
     * Returns true for null or a successful close, and false if close throws.
     */
    public static boolean closeQuietly(Closeable closeable) {
        if(closeable != null) {
            try {
                closeable.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        } else {
            return true;
        }
    }
}
