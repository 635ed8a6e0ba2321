package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Static helpers for object serialization, stream copying and file-system housekeeping. Failures
 * are mostly logged and turned into null or false rather than thrown.
 */
public class IoUtils {
    /**
     * Reads an object out of bytes, by using an ObjectInputStream
     *
     * @param objectData a byte array of serialized data
     * @return an Object, or null if the input is null or could not be read
     */
    public static Object deserialize(byte[] objectData) {
        if (objectData == null) {
            return null;
        }

        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream objectInputStream = null;
        // Any exception, including a class that cannot be found or corrupt data, is logged and
        // turned into null. Callers cannot tell a failure from serialized null.
        try {
            byteArrayInputStream = new ByteArrayInputStream(objectData);

            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            return objectInputStream.readObject();
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            // Runs after the return value is computed. Either stream may still be null if
            // construction threw.
            IoUtils.closeQuietly(objectInputStream);
            IoUtils.closeQuietly(byteArrayInputStream);
        }

        return null;
    }

    /**
     * Serializes an object into a byte array, using ObjectOutput Streams
     *
     * @param object an Object, hopefully one that can be serialized
     * @return the bytes, or null if writing failed
     */
    public static byte[] serialize(Object object) {
        ObjectOutputStream objectOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            // The object stream buffers block data, so the byte array can be incomplete unless it
            // is flushed first.
            objectOutputStream.flush();
            byte[] data = byteArrayOutputStream.toByteArray();
            return data;
        } catch (IOException io) {
            Logger.logThrowable(io);
        } finally {
            IoUtils.closeQuietly(objectOutputStream);
            IoUtils.closeQuietly(byteArrayOutputStream);
        }
        return null;
    }

    /***
     * Ensure a directory exists.
     *
     * @param file {@link File}
     * @return Whether directory exists or was successfully created.
     */
    public static boolean ensureDirectory(File file) {
        // A plain file at this path would make mkdirs fail, so it is removed first. If delete
        // fails, mkdirs returns false.
        if (file.exists()) {
            if (file.isDirectory()) {
                return true;
            } else {
                // Delete any file that is not a directory.
                file.delete();
            }
        }
        return file.mkdirs();
    }

    /**
     * copy a stream to another
     */
    public static void copy(InputStream in, OutputStream out)
            throws IOException {
        // Neither stream is closed or flushed here; the caller owns both.
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            out.write(b, 0, n);
        }
    }

    /**
     * A null argument is a no-op. A close failure is logged, never thrown.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }

        try {
            c.close();
        } catch (Exception ignored) {
            Logger.logThrowable(ignored);
        }
    }

    /**
     * Delete a file or directory recursively.
     *
     * @param targetFile a file or directory
     * @return always true
     */
    public static boolean deleteRecursively(File targetFile) {
        // Failed deletes are not reported; null, missing and undeletable targets all return true.
        if (targetFile != null) {
            if (!targetFile.exists()) {
                return true;
            }
            if (targetFile.isFile()) {
                targetFile.delete();
            } else if (targetFile.isDirectory()) {
                // listFiles returns null on an I/O error. Children go first because File.delete
                // fails on a non-empty directory.
                File files[] = targetFile.listFiles();
                if (files != null) {
                    for (final File each : files) {
                        deleteRecursively(each);
                    }
                }
                targetFile.delete();
            }
        }

        return true;
    }

    /**
     * The input stream is left open for the caller to close.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copy(inputStream, bos);
        bos.close();
        return bos.toByteArray();
    }
}
