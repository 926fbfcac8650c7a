/*
 * Wraps android.util.Base64 so callers can encode or decode whole byte arrays, array slices or
 * strings and get back raw bytes or a String. Each overload checks its input first and returns
 * null, without calling Base64, when the input is empty or ByteUtils.assure rejects the slice.
 * Otherwise the data goes straight through, with flags 0 (Base64.DEFAULT) when none are given.
 * String inputs become bytes through the given charset, or the platform default when it is null,
 * and the same choice builds any String result. No state is kept, so calls may come in any order.
 */
package androidx.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

public final class Base64Utils {
    /**
     * The constructor always throws, so no instance can be made, even through reflection.
     */
    private Base64Utils() {
        throw new AssertionError();
    }

    /**
     * Decodes the whole array with default flags. An array that ArrayUtils.isEmpty reports empty
     * yields null. Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is
     * not caught here.
     */
    public static byte[] decode(final byte[] arr) {
        return ArrayUtils.isEmpty(arr) ? null : Base64.decode(arr, 0, arr.length, 0);
    }

    public static byte[] decode(final byte[] arr, final int flags) {
        return ArrayUtils.isEmpty(arr) ? null : Base64.decode(arr, 0, arr.length, flags);
    }

    /**
     * Only arr[offset, offset + count) is decoded, and only when ByteUtils.assure accepts arr,
     * offset and count; otherwise the result is null.
     */
    public static byte[] decode(final byte[] arr, final int offset, final int count) {
        return ByteUtils.assure(arr, offset, count) ? Base64.decode(arr, offset, count, 0) : null;
    }

    public static byte[] decode(final byte[] arr,
                                final int offset, final int count,
                                final int flags) {
        return ByteUtils.assure(arr, offset, count) ? Base64.decode(arr, offset, count, flags) : null;
    }

    /**
     * A null or empty str, or a platform below Gingerbread, yields null. Otherwise str becomes
     * bytes through charset, or the platform default when charset is null, and those bytes are
     * decoded with the caller's flags.
     */
    public static byte[] decode(final String str, final Charset charset, final int flags) {
        if (TextUtils.isEmpty(str) || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return null;
        }
        // The charset only decides how the Base64 text turns into bytes, so ASCII-compatible
        // charsets such as UTF-8 all give the same input bytes here.
        byte[] arr = charset == null ? str.getBytes() : str.getBytes(charset);
        return Base64.decode(arr, 0, arr.length, flags);
    }

    /**
     * Behaves like the three-argument form with flags fixed at 0.
     */
    public static byte[] decode(final String str, final Charset charset) {
        if (TextUtils.isEmpty(str) || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return null;
        }
        byte[] arr = charset == null ? str.getBytes() : str.getBytes(charset);
        return Base64.decode(arr, 0, arr.length, 0);
    }

    /**
     * Always uses the platform default charset to turn str into bytes.
     */
    public static byte[] decode(final String str, final int flags) {
        if (TextUtils.isEmpty(str) || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return null;
        }
        byte[] arr = str.getBytes();
        return Base64.decode(arr, 0, arr.length, flags);
    }

    public static byte[] decode(final String str) {
        if (TextUtils.isEmpty(str) || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return null;
        }
        byte[] arr = str.getBytes();
        return Base64.decode(arr, 0, arr.length, 0);
    }

    /**
     * Decodes through decode(String, Charset, int), then reads the decoded bytes as text with the
     * same charset; a null charset means the platform default at both steps. A null from the
     * decode step, or a result with no bytes, gives null rather than "".
     */
    public static String decodeToString(final String str, final Charset charset, final int flags) {
        byte[] arr = Base64Utils.decode(str, charset, flags);
        return ArrayUtils.isEmpty(arr) ? null : charset == null ? new String(arr) : new String(arr, charset);
    }

    public static String decodeToString(final String str, final Charset charset) {
        byte[] arr = Base64Utils.decode(str, charset, 0);
        return ArrayUtils.isEmpty(arr) ? null : charset == null ? new String(arr) : new String(arr, charset);
    }

    /**
     * The null charset selects the platform default both for the input bytes and for the decoded
     * text.
     */
    public static String decodeToString(final String str, final int flags) {
        byte[] arr = Base64Utils.decode(str, (Charset) null, flags);
        return ArrayUtils.isEmpty(arr) ? null : new String(arr);
    }

    public static String decodeToString(final String str) {
        byte[] arr = Base64Utils.decode(str, (Charset) null, 0);
        return ArrayUtils.isEmpty(arr) ? null : new String(arr);
    }

    /**
     * Only the input array is checked, so a non-empty input that decodes to no bytes gives ""
     * here, unlike the String overloads. The decoded bytes are read with the platform default
     * charset.
     */
    public static String decodeToString(final byte[] arr) {
        return ArrayUtils.isEmpty(arr) ? null : new String(Base64.decode(arr, 0, arr.length, 0));
    }

    public static String decodeToString(final byte[] arr, final int flags) {
        return ArrayUtils.isEmpty(arr) ? null : new String(Base64.decode(arr, 0, arr.length, flags));
    }

    /**
     * A null charset falls back to the platform default when the decoded bytes become text.
     */
    public static String decodeToString(final byte[] arr, final Charset charset) {
        if (ArrayUtils.isEmpty(arr)) {
            return null;
        }
        final byte[] decoded = Base64.decode(arr, 0, arr.length, 0);
        return charset == null ? new String(decoded) : new String(decoded, charset);
    }

    /**
     * Decodes the slice that ByteUtils.assure accepts with default flags and reads it as
     * platform-default text; a rejected slice gives null.
     */
    public static String decodeToString(final byte[] arr, final int offset, final int count) {
        return ByteUtils.assure(arr, offset, count) ? new String(Base64.decode(arr, offset, count, 0)) : null;
    }

    public static String decodeToString(final byte[] arr,
                                        final int offset, final int count,
                                        final Charset charset) {
        if (!ByteUtils.assure(arr, offset, count)) {
            return null;
        }
        final byte[] decoded = Base64.decode(arr, offset, count, 0);
        return charset == null ? new String(decoded) : new String(decoded, charset);
    }

    public static String decodeToString(final byte[] arr,
                                        final int offset, final int count,
                                        final int flags) {
        return ByteUtils.assure(arr, offset, count) ? new String(Base64.decode(arr, offset, count, flags)) : null;
    }

    /**
     * This is the most general slice decoder: ByteUtils.assure checks the range, the caller's
     * flags drive the decoding, and charset, or the platform default, reads the result.
     */
    public static String decodeToString(final byte[] arr,
                                        final int offset, final int count,
                                        final int flags, final Charset charset) {
        if (!ByteUtils.assure(arr, offset, count)) {
            return null;
        }
        final byte[] decoded = Base64.decode(arr, offset, count, flags);
        return charset == null ? new String(decoded) : new String(decoded, charset);
    }

    /**
     * Encodes the whole array with default flags; the returned bytes are the ASCII characters of
     * the Base64 text.
     */
    public static byte[] encode(final byte[] arr) {
        return ArrayUtils.isEmpty(arr) ? null : Base64.encode(arr, 0, arr.length, 0);
    }

    public static byte[] encode(final byte[] arr, final int flags) {
        return ArrayUtils.isEmpty(arr) ? null : Base64.encode(arr, 0, arr.length, flags);
    }

    /**
     * Encodes only arr[offset, offset + count), and only when ByteUtils.assure accepts the range;
     * otherwise the result is null.
     */
    public static byte[] encode(final byte[] arr, final int offset, final int count) {
        return ByteUtils.assure(arr, offset, count) ? Base64.encode(arr, offset, count, 0) : null;
    }

    public static byte[] encode(final byte[] arr, final int offset, final int count, final int flags) {
        return ByteUtils.assure(arr, offset, count) ? Base64.encode(arr, offset, count, flags) : null;
    }

    /**
     * The charset changes the bytes that get encoded, so the same text under UTF-8 and under
     * UTF-16 gives different Base64. Empty input or a platform below Gingerbread yields null.
     */
    public static byte[] encode(final String str, final Charset charset, final int flags) {
        if (TextUtils.isEmpty(str) || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return null;
        }
        byte[] arr = charset == null ? str.getBytes() : str.getBytes(charset);
        return Base64.encode(arr, 0, arr.length, flags);
    }

    public static byte[] encode(final String str, final Charset charset) {
        if (TextUtils.isEmpty(str) || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return null;
        }
        byte[] arr = charset == null ? str.getBytes() : str.getBytes(charset);
        return Base64.encode(arr, 0, arr.length, 0);
    }

    public static byte[] encode(final String str, final int flags) {
        if (TextUtils.isEmpty(str) || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return null;
        }
        byte[] arr = str.getBytes();
        return Base64.encode(arr, 0, arr.length, flags);
    }

    public static byte[] encode(final String str) {
        if (TextUtils.isEmpty(str) || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return null;
        }
        byte[] arr = str.getBytes();
        return Base64.encode(arr, 0, arr.length, 0);
    }

    /**
     * Encodes through encode(String, Charset, int), then builds the String from the Base64 bytes
     * with the same charset. Because Base64 output is ASCII, any ASCII-compatible charset reads it
     * unchanged. Null comes back when the input is empty, the platform is too old or no bytes are
     * produced.
     */
    public static String encodeToString(final String str, final Charset charset, final int flags) {
        byte[] arr = Base64Utils.encode(str, charset, flags);
        return ArrayUtils.isEmpty(arr) ? null : charset == null ? new String(arr) : new String(arr, charset);
    }

    public static String encodeToString(final String str, final Charset charset) {
        byte[] arr = Base64Utils.encode(str, charset, 0);
        return ArrayUtils.isEmpty(arr) ? null : charset == null ? new String(arr) : new String(arr, charset);
    }

    public static String encodeToString(final String str, final int flags) {
        byte[] arr = Base64Utils.encode(str, (Charset) null, flags);
        return ArrayUtils.isEmpty(arr) ? null : new String(arr);
    }

    public static String encodeToString(final String str) {
        byte[] arr = Base64Utils.encode(str, (Charset) null, 0);
        return ArrayUtils.isEmpty(arr) ? null : new String(arr);
    }

    /**
     * Only the input array is checked; the Base64 bytes are read with the platform default
     * charset.
     */
    public static String encodeToString(final byte[] arr) {
        return ArrayUtils.isEmpty(arr) ? null : new String(Base64.encode(arr, 0, arr.length, 0));
    }

    public static String encodeToString(final byte[] arr, final int flags) {
        return ArrayUtils.isEmpty(arr) ? null : new String(Base64.encode(arr, 0, arr.length, flags));
    }

    /**
     * Here charset only reads the Base64 output as text; the input bytes are encoded exactly as
     * given.
     */
    public static String encodeToString(final byte[] arr, final Charset charset) {
        if (ArrayUtils.isEmpty(arr)) {
            return null;
        }
        final byte[] encoded = Base64.encode(arr, 0, arr.length, 0);
        return charset == null ? new String(encoded) : new String(encoded, charset);
    }

    /**
     * Encodes the slice that ByteUtils.assure accepts with default flags; a rejected slice gives
     * null.
     */
    public static String encodeToString(final byte[] arr, final int offset, final int count) {
        return ByteUtils.assure(arr, offset, count) ? new String(Base64.encode(arr, offset, count, 0)) : null;
    }

    public static String encodeToString(final byte[] arr,
                                        final int offset, final int count,
                                        final Charset charset) {
        if (!ByteUtils.assure(arr, offset, count)) {
            return null;
        }
        final byte[] encoded = Base64.encode(arr, offset, count, 0);
        return charset == null ? new String(encoded) : new String(encoded, charset);
    }

    public static String encodeToString(final byte[] arr, final int offset, final int count, final int flags) {
        return ByteUtils.assure(arr, offset, count) ? new String(Base64.encode(arr, offset, count, flags)) : null;
    }

    /**
     * This is the most general slice encoder: the range is checked, the caller's flags are used,
     * and the output is read with charset or the platform default.
     */
    public static String encodeToString(final byte[] arr, final int offset, final int count,
                                        final int flags, final Charset charset) {
        if (!ByteUtils.assure(arr, offset, count)) {
            return null;
        }
        final byte[] encoded = Base64.encode(arr, offset, count, flags);
        return charset == null ? new String(encoded) : new String(encoded, charset);
    }
}
