/*
 * Converts shorts, ints and longs to and from big-endian byte arrays through one 8-byte ByteBuffer
 * per thread. Each call clears that buffer first, so its result does not depend on an earlier
 * call.
 */
package androidx.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

import lombok.val;

public class ByteBufferUtils {

    /**
     * Each thread gets its own buffer, so concurrent callers never share its position or contents;
     * 8 bytes fits the widest type, a long.
     */
    private static final ThreadLocal<ByteBuffer> _local = new ThreadLocal<ByteBuffer>() {
        @Override
        protected ByteBuffer initialValue() {
            return ByteBuffer.allocate(8);
        }
    };

    public static byte[] toBytes(final int value) {
        val buffer = _local.get();
        ((Buffer) buffer).clear();
        buffer.putInt(0, value);
        // This returns a 4-byte copy of the start of the thread's shared backing array, so later
        // calls on the same thread do not overwrite it.
        return Arrays.copyOf(buffer.array(), 4);
    }

    public static byte[] toBytes(final long value) {
        val buffer = _local.get();
        ((Buffer) buffer).clear();
        buffer.putLong(0, value);
        return Arrays.copyOf(buffer.array(), 8);
    }

    public static byte[] toBytes(final short value) {
        val buffer = _local.get();
        ((Buffer) buffer).clear();
        buffer.putShort(0, value);
        return Arrays.copyOf(buffer.array(), 2);
    }

    public static int toInt(final byte[] bytes) {
        val buffer = _local.get();
        ((Buffer) buffer).clear();
        // More than 8 bytes overflows the buffer and throws. Since flip sets the limit to
        // bytes.length, too few bytes make the get below throw; for example, a 2-byte array in
        // toInt leaves limit 2 under the 4 that getInt needs.
        buffer.put(bytes, 0, bytes.length);
        ((Buffer) buffer).flip();
        return buffer.getInt();
    }

    public static long toLong(final byte[] bytes) {
        val buffer = _local.get();
        ((Buffer) buffer).clear();
        buffer.put(bytes, 0, bytes.length);
        ((Buffer) buffer).flip();
        return buffer.getLong();
    }

    public static short toShort(final byte[] bytes) {
        val buffer = _local.get();
        ((Buffer) buffer).clear();
        buffer.put(bytes, 0, bytes.length);
        ((Buffer) buffer).flip();
        return buffer.getShort();
    }
}
