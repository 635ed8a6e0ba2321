// Stand-in for the channel-packaging library's ChannelReader: reads the channel entry (a JSON text
// with a "channel" field) from the APK Signing Block that sits just before the ZIP central directory.
// Where the package carries no channel (an unpackaged build, as under the test host), the system
// property garrilix.channel names the channel that packaging would write.
package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class ChannelReader {
    /** Id of the channel entry in the signing block. */
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    private ChannelReader() {
    }

    /** Null when the file is not a signed APK or holds no channel, and no channel is given. */
    public static ChannelInfo get(File apkFile) {
        ChannelInfo info = read(apkFile);
        String given = System.getProperty("garrilix.channel");
        return info == null && given != null ? new ChannelInfo(given) : info;
    }

    private static ChannelInfo read(File apkFile) {
        if (apkFile == null || !apkFile.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apkFile, "r")) {
            // The end-of-central-directory record: 22 bytes plus a comment of up to 64 KiB.
            int tailLength = (int) Math.min(file.length(), 22 + 0xffff);
            ByteBuffer tail = read(file, file.length() - tailLength, tailLength);
            int eocd = -1;
            for (int i = tailLength - 22; i >= 0 && eocd < 0; i--) {
                if (tail.getInt(i) == EOCD_SIGNATURE) {
                    eocd = i;
                }
            }
            if (eocd < 0) {
                return null;
            }
            long centralDirOffset = tail.getInt(eocd + 16) & 0xffffffffL;
            if (centralDirOffset < 24) {
                return null;
            }
            // The block ends with its size (8 bytes) and the magic (16 bytes).
            ByteBuffer footer = read(file, centralDirOffset - 24, 24);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
                return null;
            }
            long blockSize = footer.getLong(0);
            if (blockSize < 24 || blockSize > centralDirOffset - 8) {
                return null;
            }
            // The pairs lie between the leading size field and the footer.
            ByteBuffer pairs = read(file, centralDirOffset - blockSize, (int) blockSize - 24);
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                if (length < 4 || length - 4 > pairs.remaining()) {
                    return null;
                }
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
                    return new ChannelInfo(json.optString("channel", null));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws java.io.IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
