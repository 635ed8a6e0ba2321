/*
 * Scans a zip archive and returns the code of the first match found, or 0. checkZip first requires
 * a marker entry; extractAndScan then walks the entries and reads each entry's first four bytes as
 * a little-endian int. Depending on that value, an entry is extracted to tempDir and scanned again
 * as a zip, or its stream goes to matchBytePatterns, matchCrcPatterns or checkHeaderCrc. Results
 * pass through the static resultCode, and a positive value stops the walk at every level. checker,
 * bytePatterns and crcPatterns are used without null checks, so they must be assigned before
 * checkZip.
 */
package unnamed;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {
    public static List<ResponseData> crcPatterns;
    public static List<ResponseData> bytePatterns;
    private static ScanChecker checker;
    private static int resultCode;
    /**
     * Resolved once, when the class is initialized.
     */
    private static String markerEntry = EntryNames.markerEntry();
    /**
     * Lives under the external storage root; checkZip deletes the whole tree after each scan.
     */
    public static String tempDir = Environment.getExternalStorageDirectory() + "/rinix-f/temp";

    /**
     * Peeks the first 12 bytes with mark and reset so that the later block reads start again from
     * byte 0. Bytes 8 to 11 form a little-endian int, which goes to checker together with len. A
     * result of -1 means no direct answer, and the method then falls back to a pattern search.
     */
    public static int matchBytePatterns(BufferedInputStream in, int len) {
        byte[] buf = new byte[4096];
        int res;
        try {
            in.mark(12);
            in.read(buf, 0, 12);
            in.reset();
            // Example: bytes 8 to 11 = 01 00 00 80 give 0x80000001, with the top byte taken from
            // byte 11.
            int magic = buf[11] & 255;
            magic <<= 24;
            magic |= (buf[10] & 255) << 16;
            magic |= (buf[9] & 255) << 8;
            magic |= buf[8] & 255;
            res = checker.checkCode(len, magic);
            if (res == -1) {
                boolean hasPattern = false;
                res = 0;
                // Reads at most 27 blocks of 4096 bytes (110592 bytes). It stops after the block
                // in which any of bytePatterns is found and returns that pattern's code, or 0 if
                // none is found.
                for (int r = 0;
                     (in.read(buf, 0, 4096) != -1) && !hasPattern && (r < 27);
                     r++) {
                    for (int i = 0; (i < bytePatterns.size()) && (!hasPattern); i++) {
                        hasPattern = containsPattern(buf, bytePatterns.get(i).getData());
                        if (hasPattern) res = bytePatterns.get(i).getCode();
                    }
                }
            }
        } catch (IOException e) {
            return 0;
        }
        // The stream is closed here in every case, and a failure while closing turns the result
        // into 0.
        try {
            in.close();
            return res;
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * CRC-32s the whole 68-byte buffer and returns 1 only for one fixed value, else 0. If fewer
     * than 68 bytes arrive, the zeros left in the buffer are hashed too.
     */
    public static int checkHeaderCrc(BufferedInputStream bis) {

        try {
            byte[] buffer = new byte[68];
            bis.read(buffer, 0, 68);

            CRC32 crc = new CRC32();
            crc.update(buffer);
            long value = crc.getValue();
            int result = 0;
            if (value == 1750191932L) result = 1;
            bis.close();
            return result;
        } catch (IOException e) {
        }
        return 0;
    }

    /**
     * True only when the file opens as a zip and holds markerEntry; any exception, such as a
     * missing or non-zip file, gives false.
     */
    private static boolean hasMarkerEntry(String zipPath) {
        try {
            File f = new File(zipPath);
            ZipFile z = new ZipFile(f);
            ZipEntry entry = z.getEntry(markerEntry);
            if (entry != null) {
                z.close();
                return true;
            } else {
                z.close();
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Builds a new searcher for each call; true when the pattern occurs anywhere in the input
     * array.
     */
    private static boolean containsPattern(byte[] input, byte[] pattern) {
        return new BytePatternSearcher(pattern).indexOf(input) != -1;
    }

    /**
     * Same flow as matchBytePatterns, but the key for checker is the CRC-32 of the first 52 bytes,
     * and the fallback searches crcPatterns.
     */
    public static int matchCrcPatterns(BufferedInputStream in, int len) {
        byte[] buf = new byte[52];
        int res;
        try {
            in.mark(52);
            in.read(buf, 0, 52);
            in.reset();
            CRC32 crc = new CRC32();
            crc.update(buf);
            // The int cast keeps the low 32 bits, so a CRC of 0x80000000 arrives as -2147483648.
            res = checker.checkCode(len, (int) crc.getValue());
            if (res == -1) {
                buf = new byte[4096];
                boolean hasPattern = false;
                res = 0;
                for (int r = 0;
                     (in.read(buf, 0, 4096) != -1) && !hasPattern && (r < 27);
                     r++) {
                    for (int i = 0; (i < crcPatterns.size()) && (!hasPattern); i++) {
                        hasPattern = containsPattern(buf, crcPatterns.get(i).getData());
                        if (hasPattern) res = crcPatterns.get(i).getCode();
                    }
                }
            }
        } catch (IOException e) {
            return 0;
        }
        try {
            in.close();
            return res;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Depth first, children before the parent, because File.delete fails on a directory that is
     * not empty.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
    }


    /**
     * Recursive walk that writes its outcome to the static resultCode rather than returning it.
     * Entries whose header matches none of the four values are skipped.
     */
    private static void extractAndScan(String zipPath) {
        ZipFile zip = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            File file = new File(zipPath);
            String dir = tempDir;
            File mDir = new File(dir);
            // mkdir creates only tempDir itself, so its parent directory must already exist.
            mDir.mkdir();
            FileOutputStream fos;
            byte[] buf;
            int num;
            int unsigned;
            zip = new ZipFile(file);
            Enumeration < ? extends ZipEntry > zipEntries = zip.entries();
            String path;
            while (zipEntries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) zipEntries.nextElement();
                File entryDestination = new File(dir, entry.getName());
                // Skip entries whose names would place them outside the temp directory
                if (!entryDestination.getCanonicalPath().startsWith(mDir.getCanonicalPath() + File.separator))
                    continue;
                // Parent directories are created even for directory entries, which are then
                // skipped.
                entryDestination.getParentFile().mkdirs();
                if (entry.isDirectory())
                    continue;
                else {
                    in = new BufferedInputStream(zip.getInputStream(entry));
                    buf = new byte[1024];
                    // The first four bytes form a little-endian int; for example 01 02 03 04 gives
                    // 0x04030201.
                    in.read(buf, 0, 4);
                    unsigned = buf[3] & 255;
                    unsigned <<= 24;
                    unsigned |= (buf[2] & 255) << 16;
                    unsigned |= (buf[1] & 255) << 8;
                    unsigned |= buf[0] & 255;
                    // The stream is closed and reopened in each branch so that the next reader
                    // starts again at byte 0 of the entry.
                    in.close();
                    // This header value causes a copy to tempDir under the entry's own name and a
                    // recursive scan of that copy. A positive result at any depth makes each
                    // caller close its zip and return.
                    if (unsigned == 67324752) {
                        in = new BufferedInputStream(zip.getInputStream(entry));
                        fos = new FileOutputStream(entryDestination);
                        out = new BufferedOutputStream(fos, 1024);
                        while ((num = in.read(buf, 0, 1024)) != -1) out.write(buf, 0, num);
                        out.flush();
                        out.close();
                        in.close();
                        path = dir + "/" + entry.getName();
                        extractAndScan(path);
                        if (resultCode > 0) {
                            zip.close();
                            return;
                        }
                    } else if (unsigned == 175662436) {
                        in = new BufferedInputStream(zip.getInputStream(entry));
                        // The entry's stored CRC-32, cast to int, is what goes in as the len
                        // argument.
                        resultCode = matchBytePatterns(in, (int) entry.getCrc());
                        in.close();
                        if (resultCode > 0) {
                            zip.close();
                            return;
                        }
                    } else if (unsigned == 1179403647) {
                        in = new BufferedInputStream(zip.getInputStream(entry));
                        resultCode = matchCrcPatterns(in, (int) entry.getCrc());
                        in.close();
                        if (resultCode > 0) {
                            zip.close();
                            return;
                        }
                    }else if( unsigned == 558839128){
                        in = new BufferedInputStream(zip.getInputStream(entry));
                        resultCode = checkHeaderCrc(in);
                        in.close();
                        if (resultCode > 0) {
                            zip.close();
                            return;
                        }
                    }
                }
            }
            // Any exception during the walk is swallowed, and resultCode keeps whatever value it
            // last held.
            zip.close();
        } catch (Exception e) {
        } finally {
            // Closes whichever streams were opened last, whether or not the walk finished.
            try {
                if (out != null) out.close();
            } catch (IOException e) {
            }
            try {
                if (in != null) in.close();
            } catch (IOException e) {
            }
            try {
                if (zip != null) zip.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Resets the static resultCode, since nested calls rely on it starting at 0. A null or empty
     * path ends the process through System.exit(0). Without the marker entry nothing is extracted
     * and 0 is returned. Otherwise tempDir is deleted after the scan, whatever the result.
     */
    public static int checkZip(String zipPath) {
        resultCode = 0;
        if (zipPath == null || zipPath.equals("")) System.exit(0);
        if (hasMarkerEntry(zipPath)) {
            extractAndScan(zipPath);
            File f = new File(tempDir);
            deleteRecursive(f);
        } else resultCode = 0;
        return resultCode;
    }

}
