package androidx.util;

import androidx.Action;
import androidx.io.StreamUtils;

import java.io.InputStream;

import lombok.val;

public class BigEndian {

    /**
     * Writes the low byte at startPos and the high byte at startPos - 1, so startPos is the index
     * of the last byte of the value. startPos must be at least 1.
     */
    public static void and(final byte[] source, final short input, final int startPos) {
        source[startPos] &= (byte) (input & 0x00ff);
        source[startPos - 1] &= (byte) ((input >> 0x0008) & 0x00ff);
    }

    /**
     * Here startPos indexes the least significant byte and the value fills startPos - 3 through
     * startPos. For example, input 0x01020304 with startPos 3 touches bytes 0..3, in the order 01
     * 02 03 04.
     */
    public static void and(final byte[] source, final int input, final int startPos) {
        source[startPos] &= (byte) (input & 0x000000ff);
        source[startPos - 1] &= (byte) ((input >> 0x00000008) & 0x000000ff);
        source[startPos - 2] &= (byte) ((input >> 0x00000010) & 0x000000ff);
        source[startPos - 3] &= (byte) ((input >> 0x00000018) & 0x000000ff);
    }

    /**
     * This covers the eight bytes startPos - 7 through startPos, so startPos must be at least 7
     * and less than source.length.
     */
    public static void and(final byte[] source, final long input, final int startPos) {
        source[startPos] &= (byte) (input & 0x00000000000000ff);
        source[startPos - 1] &= (byte) ((input >> 0x0000000000000008) & 0x00000000000000ff);
        source[startPos - 2] &= (byte) ((input >> 0x0000000000000010) & 0x00000000000000ff);
        source[startPos - 3] &= (byte) ((input >> 0x0000000000000018) & 0x00000000000000ff);
        source[startPos - 4] &= (byte) ((input >> 0x0000000000000020) & 0x00000000000000ff);
        source[startPos - 5] &= (byte) ((input >> 0x0000000000000028) & 0x00000000000000ff);
        source[startPos - 6] &= (byte) ((input >> 0x0000000000000030) & 0x00000000000000ff);
        source[startPos - 7] &= (byte) ((input >> 0x0000000000000038) & 0x00000000000000ff);
    }

    /**
     * Bits are only set and never cleared, so the bytes already in the array still affect the
     * result. Use set to overwrite them.
     */
    public static void or(final byte[] source, final short input, final int startPos) {
        source[startPos] |= (byte) (input & 0x00ff);
        source[startPos - 1] |= (byte) ((input >> 0x0008) & 0x00ff);
    }

    public static void or(final byte[] source, final int input, final int startPos) {
        source[startPos] |= (byte) (input & 0x000000ff);
        source[startPos - 1] |= (byte) ((input >> 0x00000008) & 0x000000ff);
        source[startPos - 2] |= (byte) ((input >> 0x00000010) & 0x000000ff);
        source[startPos - 3] |= (byte) ((input >> 0x00000018) & 0x000000ff);
    }

    public static void or(final byte[] source, final long input, final int startPos) {
        source[startPos] |= (byte) (input & 0x00000000000000ff);
        source[startPos - 1] |= (byte) ((input >> 0x0000000000000008) & 0x00000000000000ff);
        source[startPos - 2] |= (byte) ((input >> 0x0000000000000010) & 0x00000000000000ff);
        source[startPos - 3] |= (byte) ((input >> 0x0000000000000018) & 0x00000000000000ff);
        source[startPos - 4] |= (byte) ((input >> 0x0000000000000020) & 0x00000000000000ff);
        source[startPos - 5] |= (byte) ((input >> 0x0000000000000028) & 0x00000000000000ff);
        source[startPos - 6] |= (byte) ((input >> 0x0000000000000030) & 0x00000000000000ff);
        source[startPos - 7] |= (byte) ((input >> 0x0000000000000038) & 0x00000000000000ff);
    }

    /**
     * The most significant byte goes at startPos - 1 and the least significant at startPos. For
     * example, 0x1234 at startPos 1 gives {0x12, 0x34}.
     */
    public static void set(final byte[] buffer, final short value, final int startPos) {
        buffer[startPos] = (byte) (value & 0xff);
        buffer[startPos - 1] = (byte) ((value >> 8) & 0xff);
    }

    /**
     * The int is written as four bytes ending at startPos, with the most significant byte first.
     */
    public static void set(final byte[] buffer, final int value, final int startPos) {
        buffer[startPos] = (byte) (value & 0xff);
        buffer[startPos - 1] = (byte) ((value >> 8) & 0xff);
        buffer[startPos - 2] = (byte) ((value >> 16) & 0xff);
        buffer[startPos - 3] = (byte) ((value >> 24) & 0xff);
    }

    /**
     * The long is written as eight bytes ending at startPos, with the most significant byte first.
     * startPos must be at least 7.
     */
    public static void set(final byte[] buffer, final long value, final int startPos) {
        buffer[startPos] = (byte) (value & 0xff);
        buffer[startPos - 1] = (byte) ((value >> 8) & 0xff);
        buffer[startPos - 2] = (byte) ((value >> 16) & 0xff);
        buffer[startPos - 3] = (byte) ((value >> 24) & 0xff);
        buffer[startPos - 4] = (byte) ((value >> 32) & 0xff);
        buffer[startPos - 5] = (byte) ((value >> 40) & 0xff);
        buffer[startPos - 6] = (byte) ((value >> 48) & 0xff);
        buffer[startPos - 7] = (byte) ((value >> 56) & 0xff);
    }

    /**
     * Reads until 4 bytes have arrived or the stream ends, and combines the bytes it got.
     * Returns null when no bytes are left, or on an exception.
     */
    public static Integer readInt(final InputStream inputStream) {
        val buffer = new byte[4];
        try {
            switch (StreamUtils.fill(inputStream, buffer)) {
                case 1: {
                    // The byte is sign-extended, so 0xFF comes back as -1 and not 255.
                    return (int) buffer[0];
                }
                case 2: {
                    // Lower bytes are masked with 0xff, so a negative low byte does not overwrite
                    // the high bits. For example, {0x01, 0x80} gives 0x0180.
                    return (buffer[0] << 8) | (buffer[1] & 0xff);
                }
                case 3: {
                    return (buffer[0] << 16) | ((buffer[1] & 0xff) << 8) | (buffer[2] & 0xff);
                }
                case 4: {
                    return (buffer[0] << 24) | ((buffer[1] & 0xff) << 16) | ((buffer[2] & 0xff) << 8) | (buffer[3] & 0xff);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls the callback once for each chunk of 4 bytes, filled across reads; only the last chunk
     * at the end of the stream can hold 1 to 3 bytes. The loop stops at end of stream. Returns
     * true on a normal finish and false if the stream or the callback throws.
     */
    public static boolean readInts(final InputStream inputStream, final Action<Integer> callback) {
        byte[] buffer = new byte[4];
        try {
            int count;
            // A short chunk at the end of the stream decodes only the bytes it got.
            while ((count = StreamUtils.fill(inputStream, buffer)) > 0)
                switch (count) {
                    case 1:
                        callback.call((int) buffer[0]);
                        break;
                    case 2:
                        callback.call((buffer[0] << 8) | buffer[1]);
                        break;
                    case 3:
                        callback.call((buffer[0] << 16) | (buffer[1] << 8) | buffer[2]);
                        break;
                    case 4:
                        callback.call((buffer[0] << 24) | ((buffer[1] & 0xff) << 16) | ((buffer[2] & 0xff) << 8) | (buffer[3] & 0xff));
                        break;
                }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Works like readInt but over up to 8 bytes. The value is built from as many bytes as arrive
     * before the stream ends, and null is returned on end of stream or on an exception.
     */
    public static Long readLong(final InputStream inputStream) {
        val buffer = new byte[8];
        try {
            switch (StreamUtils.fill(inputStream, buffer)) {
                case 1: {
                    // Except in case 8, each byte is widened to long with sign extension and no
                    // 0xff mask, so any negative byte below the top one sets all of its higher bits.
                    return (long) buffer[0];
                }
                case 2: {
                    return (((long) buffer[0] << 8) | (long) buffer[1]);
                }
                case 3: {
                    return ((((long) buffer[0] << 16) | ((long) buffer[1] << 8)) | (long) buffer[2]);
                }
                case 4: {
                    return ((((long) buffer[0] << 24) | ((long) buffer[1] << 16) | ((long) buffer[2] << 8)) | (long) buffer[3]);
                }
                case 5: {
                    return ((((long) buffer[0] << 32) | ((long) buffer[1] << 24) |
                            ((long) buffer[2] << 16) | ((long) buffer[3] << 8)) | (long) buffer[4]);
                }
                case 6: {
                    return ((((long) buffer[0] << 40) | ((long) buffer[1] << 32) | ((long) buffer[2] << 24) |
                            ((long) buffer[3] << 16) | ((long) buffer[4] << 8)) | (long) buffer[5]);
                }
                case 7: {
                    return ((((long) buffer[0] << 48) | ((long) buffer[1] << 40) | ((long) buffer[2] << 32) |
                            ((long) buffer[3] << 24) | ((long) buffer[4] << 16) |
                            ((long) buffer[5] << 8)) | (long) buffer[6]);
                }
                case 8: {
                    return ((((long) buffer[0] << 56) | (((long) buffer[1] & 0xff) << 48) | (((long) buffer[2] & 0xff) << 40) |
                            (((long) buffer[3] & 0xff) << 32) | (((long) buffer[4] & 0xff) << 24) | (((long) buffer[5] & 0xff) << 16) |
                            (((long) buffer[6] & 0xff) << 8)) | ((long) buffer[7] & 0xff));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls the callback once for each chunk of 8 bytes (the last one 1 to 8), filled across
     * reads. Returns false only if the stream or the callback throws.
     */
    public static boolean readLongs(final InputStream inputStream, final Action<Long> callback) {
        byte[] buffer = new byte[8];
        try {
            int count;
            while ((count = StreamUtils.fill(inputStream, buffer)) > 0)
                switch (count) {
                    case 1:
                        callback.call((long) buffer[0]);
                        break;
                    case 2:
                        callback.call(((long) buffer[0] << 8) | (long) buffer[1]);
                        break;
                    case 3:
                        callback.call((((long) buffer[0] << 16) | ((long) buffer[1] << 8)) | (long) buffer[2]);
                        break;
                    case 4:
                        callback.call((((long) buffer[0] << 24) | ((long) buffer[1] << 16) | ((long) buffer[2] << 8)) | (long) buffer[3]);
                        break;
                    case 5:
                        callback.call((((long) buffer[0] << 32) | ((long) buffer[1] << 24) | ((long) buffer[2] << 16) | ((long) buffer[3] << 8)) | (long) buffer[4]);
                        break;
                    case 6:
                        callback.call((((long) buffer[0] << 40) | ((long) buffer[1] << 32) | ((long) buffer[2] << 24) | ((long) buffer[3] << 16) | ((long) buffer[4] << 8)) | (long) buffer[5]);
                        break;
                    case 7:
                        callback.call((((long) buffer[0] << 48) | ((long) buffer[1] << 40) | ((long) buffer[2] << 32) | ((long) buffer[3] << 24) | ((long) buffer[4] << 16) | ((long) buffer[5] << 8)) | (long) buffer[6]);
                        break;
                    case 8:
                        callback.call((((long) buffer[0] << 56) | (((long) buffer[1] & 0xff) << 48) | (((long) buffer[2] & 0xff) << 40) | (((long) buffer[3] & 0xff) << 32) | (((long) buffer[4] & 0xff) << 24) | (((long) buffer[5] & 0xff) << 16) | (((long) buffer[6] & 0xff) << 8)) | ((long) buffer[7] & 0xff));
                        break;
                }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads at most two bytes in one call. Returns null on end of stream or on an exception.
     */
    public static Short readShort(final InputStream inputStream) {
        val buffer = new byte[2];
        try {
            switch (StreamUtils.fill(inputStream, buffer)) {
                case 1: {
                    return (short) buffer[0];
                }
                case 2: {
                    // The cast to short keeps the low 16 bits. The low byte is masked with 0xff so
                    // it does not reach the high byte.
                    return (short) ((buffer[0] << 8) | (buffer[1] & 0xff));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls the callback once for each 2-byte chunk (the last one 1 or 2), filled across reads.
     * Returns true when end of stream is reached.
     */
    public static boolean readShorts(final InputStream inputStream, final Action<Short> callback) {
        final byte[] buffer = new byte[2];
        try {
            int count;
            while ((count = StreamUtils.fill(inputStream, buffer)) > 0)
                switch (count) {
                    case 1:
                        callback.call((short) buffer[0]);
                        break;
                    case 2:
                        callback.call((short) ((buffer[0] << 8) | (buffer[1] & 0xff)));
                        break;
                }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the four bytes ending at startPos, with the most significant byte first. The lower
     * bytes are masked, so a negative byte in a lower position does not set the bits above it.
     */
    public static int toInt(final byte[] buffer, final int startPos) {
        return (buffer[startPos - 3] << 24) | (((buffer[startPos - 2] & 0xff) << 16)) | (((buffer[startPos - 1] & 0xff) << 8)) | (buffer[startPos] & 0xff);
    }

    /**
     * Reads the two bytes at startPos - 1 and startPos, with the most significant byte first.
     */
    public static short toShort(final byte[] buffer, final int startPos) {
        return (short) ((buffer[startPos - 1] << 8) | (buffer[startPos] & 0xff));
    }

    /**
     * Reads the eight bytes from startPos - 7 through startPos, with the most significant byte
     * first. The lower widened bytes are masked with 0xff.
     */
    public static long toLong(final byte[] buffer, final int startPos) {
        return (((long) buffer[startPos - 7] << 56) | (((long) buffer[startPos - 6] & 0xff) << 48) | (((long) buffer[startPos - 5] & 0xff) << 40) |
                (((long) buffer[startPos - 4] & 0xff) << 32) | (((long) buffer[startPos - 3] & 0xff) << 24) |
                (((long) buffer[startPos - 2] & 0xff) << 16) | (((long) buffer[startPos - 1] & 0xff) << 8)) |
                ((long) buffer[startPos] & 0xff);
    }

    /**
     * Because XOR is its own inverse, doing the same xor twice puts the original bytes back.
     */
    public static void xor(final byte[] source, final short input, final int startPos) {
        source[startPos] ^= (byte) (input & 0x00ff);
        source[startPos - 1] ^= (byte) ((input >> 0x0008) & 0x00ff);
    }

    /**
     * XORs the int's four big-endian bytes into the bytes ending at startPos.
     */
    public static void xor(final byte[] source, final int input, final int startPos) {
        source[startPos] ^= (byte) (input & 0x000000ff);
        source[startPos - 1] ^= (byte) ((input >> 0x00000008) & 0x000000ff);
        source[startPos - 2] ^= (byte) ((input >> 0x00000010) & 0x000000ff);
        source[startPos - 3] ^= (byte) ((input >> 0x00000018) & 0x000000ff);
    }

    /**
     * XORs the long's eight big-endian bytes into source[startPos - 7..startPos].
     */
    public static void xor(final byte[] source, final long input, final int startPos) {
        source[startPos] ^= (byte) (input & 0x00000000000000ff);
        source[startPos - 1] ^= (byte) ((input >> 0x0000000000000008) & 0x00000000000000ff);
        source[startPos - 2] ^= (byte) ((input >> 0x0000000000000010) & 0x00000000000000ff);
        source[startPos - 3] ^= (byte) ((input >> 0x0000000000000018) & 0x00000000000000ff);
        source[startPos - 4] ^= (byte) ((input >> 0x0000000000000020) & 0x00000000000000ff);
        source[startPos - 5] ^= (byte) ((input >> 0x0000000000000028) & 0x00000000000000ff);
        source[startPos - 6] ^= (byte) ((input >> 0x0000000000000030) & 0x00000000000000ff);
        source[startPos - 7] ^= (byte) ((input >> 0x0000000000000038) & 0x00000000000000ff);
    }

}
