/*
 * Computes message digests over strings, byte ranges, streams and files, with MD5, SHA-1 and
 * SHA-256 shortcuts. Every entry point ends in one of two workers. The byte-range worker hashes
 * one slice; the stream worker feeds bufferSize chunks into the digest. File and path forms open
 * the file through FileUtils and run the stream worker. Bad input or an unavailable algorithm
 * yields null. The passed MessageDigest is finalized with digest(), which resets it. It can
 * therefore be reused afterwards, but not by several threads at once.
 */
package androidx.security;

import android.os.Build;
import android.text.TextUtils;

import androidx.io.FileUtils;
import androidx.io.StreamUtils;
import androidx.util.ArrayUtils;
import androidx.util.ByteUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class HashUtils {

    public static byte[] digest(MessageDigest digest, String text, Charset charset) {
        // String.getBytes(Charset) needs Gingerbread, so below that API level this and the other
        // String and whole-array forms return null.
        return TextUtils.isEmpty(text) || charset == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ?
                null : digest(digest, text.getBytes(charset));
    }

    public static byte[] digest(MessageDigest digest, String text) {
        return TextUtils.isEmpty(text) || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ?
                null : digest(digest, text.getBytes());
    }

    public static byte[] digest(MessageDigest digest, byte[] bytes) {
        return ArrayUtils.isEmpty(bytes) || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ?
                null : digest(digest, bytes, 0, bytes.length);
    }

    public static byte[] digest(MessageDigest digest, byte[] bytes, int offset, int count) {
        // Returns null for a null digest or a range that ByteUtils.assure rejects. The
        // offset/count form has no API-level check.
        if (digest == null || !ByteUtils.assure(bytes, offset, count))
            return null;
        // Any data already fed to this digest without a digest() call would be hashed in as well,
        // so pass a fresh or just-finalized instance.
        digest.update(bytes, offset, count);
        return digest.digest();
    }

    public static byte[] digest(MessageDigest digest, InputStream input, int bufferSize) {
        if (digest == null || input == null || bufferSize <= 0)
            return null;
        // StreamUtils.read reports each chunk with the number of bytes filled. Only that many
        // bytes are hashed. A -1 result from the read is treated as failure and returns null.
        if (StreamUtils.read(input, bufferSize, (buffer, count) -> digest.update(buffer, 0, count.intValue())) == -1L)
            return null;
        return digest.digest();
    }

    public static byte[] digest(MessageDigest digest, File file, int bufferSize) {
        // Returns null for a null digest, a buffer size of zero or less, or a missing file, before
        // opening anything.
        return digest != null && bufferSize > 0 && FileUtils.existsFile(file) ?
                FileUtils.read(file, input -> digest(digest, input, bufferSize), null) : null;
    }

    public static byte[] digest(MessageDigest digest, String location, int bufferSize) {
        return TextUtils.isEmpty(location) ? null :
                digest(digest, new File(location), bufferSize);
    }

    public static MessageDigest getInstance(String algorithm) {
        if (TextUtils.isEmpty(algorithm))
            return null;
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (Exception ignored) { }
        return null;
    }

    /**
     * MD5 yields 16 bytes, SHA-1 yields 20 and SHA-256 yields 32.
     */
    public static MessageDigest getMd5() {
        return getInstance("MD5");
    }

    public static MessageDigest getSha1() {
        return getInstance("SHA-1");
    }

    public static MessageDigest getSha256() {
        return getInstance("SHA-256");
    }

    public static byte[] md5(File file, int bufferSize) {
        return digest(getMd5(), file, bufferSize);
    }

    public static byte[] md5(String location, int bufferSize) {
        // Rejects an empty path here, then takes the same route as the File overload.
        return TextUtils.isEmpty(location) ? null : digest(getMd5(), new File(location), bufferSize);
    }

    public static byte[] sha256(File file, int bufferSize) {
        return digest(getSha256(), file, bufferSize);
    }

    public static byte[] sha256(String location, int bufferSize) {
        return TextUtils.isEmpty(location) ? null : digest(getSha256(), new File(location), bufferSize);
    }
}
