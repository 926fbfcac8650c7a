package androidx.util.zip;

import androidx.Action;
import androidx.Func;
import androidx.io.FileUtils;
import androidx.io.StreamUtils;
import androidx.util.ByteUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZip Utilities support
 */
public final class GZipUtils {

    /**
     * Continuously read the gzip data from {@code buffer} and
     * return the uncompressed data.
     *
     * @param buffer     the data in
     * @param chunk      chunk size
     * @param onProgress progress info
     * @return data decompressed
     */
    public static byte[] unzip(final byte[] buffer, final int chunk, final Action<Long> onProgress) {
        return unzip(buffer, 0, buffer.length, chunk, onProgress);
    }

    /**
     * An invalid range or a non-positive chunk returns the original buffer as is, not decompressed
     * data.
     */
    public static byte[] unzip(final byte[] buffer,
                               final int offset,
                               final int count,
                               final int chunk,
                               final Action<Long> onProgress) {
        if (!ByteUtils.assure(buffer, offset, count) || chunk <= 0) {
            return buffer;
        }
        // The output holds whatever the copy callback wrote into bos; a copy returning -1 counts
        // as failure.
        return ByteUtils.write(bos -> unzip(buffer, offset, count,
                bis -> StreamUtils.copy(bis, bos, chunk, onProgress) != -1L));
    }

    public static boolean unzip(final byte[] buffer,
                                final int offset,
                                final int count,
                                final Func<GZIPInputStream, Boolean> callback) {
        if (!ByteUtils.assure(buffer, offset, count)) {
            return false;
        }

        // Invalid ranges return false before any stream is opened.
        return ByteUtils.read(buffer, offset, count, bis -> unzip(bis, callback, false), false);
    }

    public static byte[] unzip(final InputStream is, final int chunk, final Action<Long> onProgress) {
        return ByteUtils.write(bos -> unzip(is, bos, chunk, onProgress));
    }

    public static boolean unzip(final InputStream is,
                                final OutputStream os,
                                final int chunk,
                                final Action<Long> onProgress) {
        // The GZIP stream is closed after copying, which also closes is; os stays open.
        return unzip(is, (bis -> StreamUtils.copy(bis, os, chunk, onProgress) != -1L), false);
    }

    /**
     * Closing bis in finally also closes is, even when the header is invalid and the constructor
     * throws.
     */
    public static <T> T unzip(final InputStream is, final Func<GZIPInputStream, T> callback, final T def) {
        GZIPInputStream bis = null;

        try {
            bis = new GZIPInputStream(is);

            return callback.call(bis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(bis);
        }

        // def is returned only when construction or the callback threw.
        return def;
    }

    /**
     * Continuously read the data from input file and
     * compress the data to {@code os}.
     *
     * @param file       source file
     * @param os         compressed data out
     * @param chunk      chunk size
     * @param onProgress progress info
     * @return true if success
     */
    public static boolean zip(final File file, final OutputStream os, final int chunk, final Action<Long> onProgress) {
        // False when the file is absent; the file stream is handled by FileUtils.read.
        return FileUtils.existsFile(file)
                && FileUtils.read(file, fis -> zip(fis, os, chunk, onProgress), false);
    }

    /**
     * Continuously read the data from {@code is} and
     * compress the data to target {@code file}.
     *
     * @param is         data input stream
     * @param file       target file
     * @param append     true to append at the end
     * @param chunk      chunk size
     * @param onProgress progress info
     * @return true if success
     */
    public static boolean zip(final InputStream is,
                              final File file,
                              final boolean append,
                              final int chunk,
                              final Action<Long> onProgress) {
        // The target file must be creatable or appendable before anything is written.
        return FileUtils.assureFileAppendable(file, append)
                && FileUtils.write(file, append, fos -> zip(is, fos, chunk, onProgress), false);
    }

    public static boolean zip(final InputStream is, final OutputStream os, final int chunk, final Action<Long> onProgress) {
        // Compression is finished when zos is closed inside the delegate.
        return zip(os, (zos -> StreamUtils.copy(is, zos, chunk, onProgress) != -1L), false);
    }

    /**
     * Closing zos in finally writes the GZIP trailer and closes os, so os is unusable afterward;
     * an output lacking the trailer cannot be decompressed.
     */
    public static <T> T zip(final OutputStream os, final Func<GZIPOutputStream, T> callback, final T def) {
        GZIPOutputStream zos = null;

        try {
            zos = new GZIPOutputStream(os);

            return callback.call(zos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(zos);
        }

        return def;
    }
}
