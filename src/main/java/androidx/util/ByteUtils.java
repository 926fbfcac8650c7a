package androidx.util;

import android.net.Uri;

import androidx.Action;
import androidx.Action2;
import androidx.Action3;
import androidx.Func;
import androidx.content.ContextUtils;
import androidx.io.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import lombok.val;

public final class ByteUtils {

    /**
     * Returns true only when the range offset..offset+count lies inside a non-empty buffer and
     * count is positive.
     */
    public static boolean assure(final byte[] buffer, final int offset, final int count) {
        return !ArrayUtils.isEmpty(buffer) && offset >= 0 && count > 0 && (offset + count) <= buffer.length;
    }

    /**
     * Reads all buffer from an {@link InputStream} as <code>byte</code>
     * array.
     * @param input The {@link InputStream} to copy to byte array.
     * @param bufferSize The input buffer size in bytes.
     * @param callback The callback {@link Action} to report progress.
     * @return The input buffer as byte array.
     */
    public static byte[] from(final InputStream input, final int bufferSize, final Action<Long> callback) {
        if (input != null && bufferSize > 0)
            return ByteUtils.write(output -> StreamUtils.copy(input, output, bufferSize, callback) != -1);
        return null;
    }

    /**
     * Reads all buffer from the buffer at the <code>uri</code>.
     *
     * @param uri        The uri of the buffer to read.
     * @param bufferSize The buffer size in bytes.
     * @param callback   The callback {@link Action} to report progress.
     * @return The buffer as byte array or null in failure.
     */
    public static byte[] from(final Uri uri, final int bufferSize, final Action<Long> callback) {
        return ContextUtils.openInputStream(uri, input -> from(input, bufferSize, callback), null);
    }

    /**
     * Parses hex string as byte array.
     *
     * @param source The source string.
     * @return The byte array.
     */
    public static byte[] fromHexString(final String source) {
        // An odd trailing character is ignored. The input is expected to hold hex digits only,
        // because other characters are not rejected.
        val bytes = new byte[source.length() >> 1];
        for (int i = 0; i < bytes.length; i++) {
            // Maps a digit to 0..15 without branching. For letters, char - 'A' + 10 gives 10 and
            // up. For digits the difference is negative, so c >> 31 is -1, which adds 7. For
            // example, '0' gives -17 + 7 + 10 = 0.
            int c = source.charAt(i << 1) - 0x41;
            c += (c >> 31 & 0x7) + 10;
            int b = source.charAt((i << 1) + 1) - 0x41;
            b += 10 + (b >> 31 & 0x7);
            // The mask folds lowercase letters onto their uppercase values. For example, 'a' gives
            // 42, and 42 & 0xf = 10. The high nibble is not masked, but the cast to byte keeps
            // only the low 8 bits.
            b &= 0xf;
            bytes[i] = (byte) (c << 4 | b);
        }
        return bytes;
    }

    /**
     * Creates a {@link ByteArrayInputStream} to read buffer from the
     * buffer buffer.
     *
     * @param buffer The source buffer buffer.
     * @param offset The sliced buffer offset index.
     * @param count  The sliced buffer length.
     * @return The {@link ByteArrayInputStream} if success;
     * otherwise null.
     */
    public static ByteArrayInputStream read(final byte[] buffer, final int offset, final int count) {
        return assure(buffer, offset, count) ? new ByteArrayInputStream(buffer, offset, count) : null;
    }

    /**
     * Reads buffer from the buffer buffer.
     *
     * @param buffer   The source buffer buffer.
     * @param offset   The sliced buffer offset index.
     * @param count    The sliced buffer length.
     * @param callback The callback {@link Func} to read the buffer.
     * @param def      The default value to return if read handler throws exception
     *                 or any of input arguments were incorrect.
     * @return The read buffer if success; otherwise def.
     */
    public static <T> T read(final byte[] buffer, final int offset, final int count, final Func<ByteArrayInputStream, T> callback, final T def) {
        if (assure(buffer, offset, count) && callback != null) {
            try {
                val input = new ByteArrayInputStream(buffer, offset, count);
                return callback.call(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return def;
    }

    /**
     * Reverses buffer values and offsets its positions.
     *
     * @param source     The source data.
     * @return The reversed data.
     */
    public static byte[] reverse(final byte[] source) {
        // Reverses the array in place and returns the same array. Returns null for a null or empty
        // array.
        if (ArrayUtils.isEmpty(source))
            return null;
        int i, j;
        // Stopping at length / 2 swaps each pair exactly once. In an odd-length array the middle
        // element stays where it is.
        for (i = 0, j = source.length / 2; i < j; i++) {
            int k = source.length - i - 1;
            byte b = source[k];
            source[k] = source[i];
            source[i] = b;
        }
        return source;
    }

    /**
     * Slices buffer buffer to smaller bufferes and reports them with
     * offset and length.
     *
     * @param buffer     The source buffer buffer.
     * @param offset     The sliced buffer offset index.
     * @param count      The sliced buffer length.
     * @param partLength The slicing buffer length.
     * @param callback   The callback {@link Action3} to read the buffer.
     */
    public static void slice(final byte[] buffer, final int offset, final int count, final int partLength, final Action3<byte[], Integer, Integer> callback) {
        // The callback gets parts of up to partLength bytes. Only the last part can be shorter.
        // For example, count 10 with partLength 4 gives the lengths 4, 4, 2.
        if (ArrayUtils.isEmpty(buffer) || !assure(buffer, offset, count) || partLength <= 0)
            return;
        int nextLength, dataLength, startPos, endPos;
        nextLength = Math.min(partLength, dataLength = count);
        endPos = (startPos = offset) + dataLength;
        while (startPos < endPos) {
            try {
                // An exception in one part is printed and then skipped, so the remaining parts are
                // still delivered.
                callback.call(buffer, startPos, nextLength);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startPos += nextLength;
            nextLength = Math.min(partLength, endPos - startPos);
        }
    }

    /**
     * Slices buffer buffer to smaller bufferes and reports them with
     * offset and length.
     *
     * @param buffer     The buffer to slice.
     * @param offset     The sliced buffer offset index.
     * @param count      The sliced buffer length.
     * @param partLength The length of each part.
     * @param callback   The callback to handle sliced bufferes.
     */
    public static void slice(final byte[] buffer, final int offset, final int count, final int partLength, final Action2<Integer, Integer> callback) {
        if (ArrayUtils.isEmpty(buffer) || !assure(buffer, offset, count) || partLength <= 0)
            return;
        int nextLength, dataLength, startPos, endPos;
        nextLength = Math.min(partLength, dataLength = count);
        endPos = (startPos = offset) + dataLength;
        while (startPos < endPos) {
            try {
                callback.call(startPos, nextLength);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startPos += nextLength;
            nextLength = Math.min(partLength, endPos - startPos);
        }
    }

    /**
     * Creates a string representing this byte array in hex string format.
     *
     * @param source      The source bytes for converting to hex string.
     * @param isUpperCase Specifies whether to use upper case characters
     *                    or lower case characters.
     * @return The string representing this byte array in hex string format.
     */
    public static String toHexString(final byte[] source, final boolean isUpperCase) {
        if (ArrayUtils.isEmpty(source))
            return null;
        // Each byte becomes two characters, the high nibble first. For example, 0xAB with lower
        // case gives "ab".
        val hexChars = isUpperCase ? HexUtils.HEX_UPPER_CHARS : HexUtils.HEX_LOWER_CHARS;
        val builder = new StringBuilder(source.length * 2);
        for (byte b : source) {
            builder.append(hexChars[(b >> 4) & 0xf]);
            builder.append(hexChars[b & 0xf]);
        }
        return builder.toString();
    }

    /**
     * Creates a new byte array object using a {@link ByteArrayOutputStream}
     * to write buffer to the byte array buffer and returns result as an
     * array of <code>byte</code>.
     *
     * @param callback The callback {@link Func} to write the buffer.
     * @return The written buffer if success; otherwise null.
     */
    public static byte[] write(final Func<ByteArrayOutputStream, Boolean> callback) {
        try {
            val output = new ByteArrayOutputStream();
            // Returns the bytes only if the callback returns true. If it returns false or throws,
            // the result is null.
            if (callback.call(output))
                return output.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Xors each byte in the {@code source} with corresponding byte
     * of the {@code key}. If the {@code key} is shorter that the
     * {@code source} array it will be used cyclically. The result
     * is written back to the {@code source} array.
     *
     * @param source The source data.
     * @param key    The key to xor each byte in the {@code source}.
     * @return The xored data.
     */
    public static byte[] xor(final byte[] source, final byte[] key) {
        // The key repeats by index modulo key length. An empty key throws ArithmeticException.
        for (int i = 0; i < source.length; i++)
            source[i] ^= key[i % key.length];
        return source;
    }

}
