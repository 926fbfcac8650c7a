package androidx.util;

import androidx.Action;
import androidx.io.StreamUtils;

import java.io.InputStream;

/**
 * 小端表示
 */
public class LittleEndian {
	/**
	 * 返回 32 位的数据
	 *
	 * @param data 数据数组
	 * @param src  要转换的数据的位置
	 * @return 返回 32 位的数据
	 */
	public static int toInt(final byte[] data, final int src) {
		// Each byte is masked with 0xFF so that sign extension cannot leak into higher bits. For
		// example bytes {0x01, 0x00, 0x00, 0x80} give 0x80000001, which is negative. The caller
		// must make sure src + 3 is inside data.
		return (data[src] & 0xFF) |
			((data[src + 1] & 0xFF) << 8) |
			((data[src + 2] & 0xFF) << 16) |
			((data[src + 3] & 0xFF) << 24);
	}

	/**
	 * 返回 64 的数据
	 *
	 * @param data 数据数组
	 * @param src  要转换的数据的位置
	 * @return 返回 64 的数据
	 */
	public static long toLong(final byte[] data, final int src) {
		// The cast to long has to happen before the shift, because an int shifted by 32 or more
		// wraps around and would drop the upper bytes. The byte at src is not cast, but after
		// masking it is a non-negative int, so widening it to long is exact. data must hold src +
		// 7.
		return (data[src] & 0xFF) |
			((long) (data[src + 1] & 0xFF) << 8) |
			((long) (data[src + 2] & 0xFF) << 16) |
			((long) (data[src + 3] & 0xFF) << 24) |
			((long) (data[src + 4] & 0xFF) << 32) |
			((long) (data[src + 5] & 0xFF) << 40) |
			((long) (data[src + 6] & 0xFF) << 48) |
			((long) (data[src + 7] & 0xFF) << 56);
	}

	/**
	 * 返回 16 位的数据
	 *
	 * @param data 数据数组
	 * @param src  要转换的数据的位置
	 * @return 返回 16 位的数据
	 */
	public static short toShort(final byte[] data, final int src) {
		// The result keeps its sign: bytes {0xFF, 0xFF} give (short) -1. The caller must make sure
		// src + 1 is inside data.
		return (short) ((data[src] & 0xFF) |
			((data[src + 1] & 0xFF) << 8));
	}

	/**
	 * 读取4个字节的数据
	 *
	 * @param input 输入流
	 * @return 返回可为空的 Integer 值
	 */
	public static Integer readInt(final InputStream input) {
		byte[] buffer = new byte[4];
		try {
			// Reads until 4 bytes have arrived or the stream ends, and builds the value from what
			// did arrive. A stream with no bytes left falls through to null.
			switch (StreamUtils.fill(input, buffer)) {
			case 4:
				return (buffer[0] & 0xFF) |
					((buffer[1] & 0xFF) << 8) |
					((buffer[2] & 0xFF) << 16) |
					((buffer[3] & 0xFF) << 24);
			case 3:
				// With a short read the top byte is not masked, so it sign-extends. Bytes {0x00,
				// 0x00, 0xFF} give 0xFFFF0000 and not 0x00FF0000.
				return (buffer[0] & 0xFF) |
					((buffer[1] & 0xFF) << 8) |
					(buffer[2] << 16);
			case 2:
				return (buffer[0] & 0xFF) |
					(buffer[1] << 8);
			case 1:
				// A lone byte is sign-extended, so 0xFF gives -1.
				return (int) buffer[0];
			default:
				return null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 读取 int 数据
	 *
	 * @param input    输入流
	 * @param callback 回调
	 * @return 返回 boolean
	 */
	public static boolean readInts(
		final InputStream input,
		final Action<Integer> callback) {
		byte[] buffer = new byte[4];
		try {
			// The loop runs until no more bytes arrive. Each chunk, full or short, produces one
			// callback. A chunk is filled across reads, so only the last chunk at the end of the
			// stream can be short.
			for (int len; (len = StreamUtils.fill(input, buffer)) > 0; ) {
				switch (len) {
				case 4:
					callback.call((buffer[0] & 0xFF) |
						((buffer[1] & 0xFF) << 8) |
						((buffer[2] & 0xFF) << 16) |
						((buffer[3] & 0xFF) << 24));
					break;
				case 3:
					callback.call((buffer[0] & 0xFF) |
						((buffer[1] & 0xFF) << 8) |
						(buffer[2] << 16));
					break;
				case 2:
					callback.call((buffer[0] & 0xFF) |
						(buffer[1] << 8));
					break;
				case 1:
					callback.call((int) buffer[0]);
					break;
				}
			}
			// true means the stream ended without an exception. Values already passed to the
			// callback stay delivered even if a later read throws and false is returned.
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 读取 8 字节数据
	 *
	 * @param input 输入流
	 * @return 返回可为空的 Long 值
	 */
	public static Long readLong(final InputStream input) {
		byte[] buffer = new byte[8];
		try {
			// This works like readInt, but with 8 bytes and one case for each possible short-read
			// length.
			switch (StreamUtils.fill(input, buffer)) {
			case 8:
				return ((long) buffer[0] & 0xFF) |
					(((long) buffer[1] & 0xFF) << 8) |
					(((long) buffer[2] & 0xFF) << 16) |
					(((long) buffer[3] & 0xFF) << 24) |
					(((long) buffer[4] & 0xFF) << 32) |
					(((long) buffer[5] & 0xFF) << 40) |
					(((long) buffer[6] & 0xFF) << 48) |
					(((long) buffer[7] & 0xFF) << 56);
			case 7:
				// On a short read the highest byte that was read is left unmasked and sign-extends
				// through the upper bits of the long.
				return ((long) buffer[0] & 0xFF) |
					(((long) buffer[1] & 0xFF) << 8) |
					(((long) buffer[2] & 0xFF) << 16) |
					(((long) buffer[3] & 0xFF) << 24) |
					(((long) buffer[4] & 0xFF) << 32) |
					(((long) buffer[5] & 0xFF) << 40) |
					((long) buffer[6] << 48);
			case 6:
				return ((long) buffer[0] & 0xFF) |
					(((long) buffer[1] & 0xFF) << 8) |
					(((long) buffer[2] & 0xFF) << 16) |
					(((long) buffer[3] & 0xFF) << 24) |
					(((long) buffer[4] & 0xFF) << 32) |
					((long) buffer[5] << 40);
			case 5:
				return ((long) buffer[0] & 0xFF) |
					(((long) buffer[1] & 0xFF) << 8) |
					(((long) buffer[2] & 0xFF) << 16) |
					(((long) buffer[3] & 0xFF) << 24) |
					((long) buffer[4] << 32);
			case 4:
				// The value is built as an int and then widened, which is exact because no shift
				// reaches 32.
				return (long) ((buffer[0] & 0xFF) |
					((buffer[1] & 0xFF) << 8) |
					((buffer[2] & 0xFF) << 16) |
					((buffer[3] & 0xFF) << 24));
			case 3:
				return (long) ((buffer[0] & 0xFF) |
					((buffer[1] & 0xFF) << 8) |
					(buffer[2] << 16));
			case 2:
				return (long) ((buffer[0] & 0xFF) |
					(buffer[1] << 8));
			case 1:
				return (long) buffer[0];
			default:
				return null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * 读取 long 数据
	 *
	 * @param input    输入流
	 * @param callback 回调
	 * @return 返回 boolean
	 */
	public static boolean readLongs(
		final InputStream input,
		final Action<Long> callback) {
		byte[] buffer = new byte[8];
		try {
			// As in readInts, each chunk is filled across reads before it yields one value.
			for (int len; (len = StreamUtils.fill(input, buffer)) > 0; ) {
				switch (len) {
				case 8:
					callback.call(((long) buffer[0] & 0xFF) |
						(((long) buffer[1] & 0xFF) << 8) |
						(((long) buffer[2] & 0xFF) << 16) |
						(((long) buffer[3] & 0xFF) << 24) |
						(((long) buffer[4] & 0xFF) << 32) |
						(((long) buffer[5] & 0xFF) << 40) |
						(((long) buffer[6] & 0xFF) << 48) |
						(((long) buffer[7] & 0xFF) << 56));
					break;
				case 7:
					callback.call(((long) buffer[0] & 0xFF) |
						(((long) buffer[1] & 0xFF) << 8) |
						(((long) buffer[2] & 0xFF) << 16) |
						(((long) buffer[3] & 0xFF) << 24) |
						(((long) buffer[4] & 0xFF) << 32) |
						(((long) buffer[5] & 0xFF) << 40) |
						((long) buffer[6] << 48));
					break;
				case 6:
					callback.call(((long) buffer[0] & 0xFF) |
						(((long) buffer[1] & 0xFF) << 8) |
						(((long) buffer[2] & 0xFF) << 16) |
						(((long) buffer[3] & 0xFF) << 24) |
						(((long) buffer[4] & 0xFF) << 32) |
						((long) buffer[5] << 40));
					break;
				case 5:
					callback.call(((long) buffer[0] & 0xFF) |
						(((long) buffer[1] & 0xFF) << 8) |
						(((long) buffer[2] & 0xFF) << 16) |
						(((long) buffer[3] & 0xFF) << 24) |
						((long) buffer[4] << 32));
					break;
				case 4:
					callback.call((long) ((buffer[0] & 0xFF) |
						((buffer[1] & 0xFF) << 8) |
						((buffer[2] & 0xFF) << 16) |
						((buffer[3] & 0xFF) << 24)));
					break;
				case 3:
					callback.call((long) ((buffer[0] & 0xFF) |
						((buffer[1] & 0xFF) << 8) |
						(buffer[2] << 16)));
					break;
				case 2:
					callback.call((long) ((buffer[0] & 0xFF) |
						(buffer[1] << 8)));
					break;
				case 1:
					callback.call((long) buffer[0]);
					break;
				}
			}
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 读取 2 字节数据
	 *
	 * @param input 输入流
	 * @return 返回 2 字节数据
	 */
	public static Short readShort(final InputStream input) {
		byte[] buffer = new byte[2];
		try {
			// On success the result always covers the full 16-bit range. A single byte left is
			// sign-extended, and no bytes left give null.
			switch (StreamUtils.fill(input, buffer)) {
			case 2:
				return (short) ((buffer[0] & 0xFF) |
					((buffer[1] & 0xFF) << 8));
			case 1:
				return (short) buffer[0];
			default:
				return null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 读取 short 数据
	 *
	 * @param input    输入流
	 * @param callback 回调
	 * @return 返回 boolean
	 */
	public static boolean readShorts(
		final InputStream input,
		final Action<Short> callback) {
		byte[] buffer = new byte[2];
		try {
			// As in readInts, each chunk is filled across reads before it yields one value.
			for (int len; (len = StreamUtils.fill(input, buffer)) > 0; ) {
				switch (len) {
				case 2:
					callback.call((short) ((buffer[0] & 0xFF) |
						((buffer[1] & 0xFF) << 8)));
					break;
				case 1:
					callback.call((short) buffer[0]);
					break;
				}
			}
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 与 int 数据的小端表示按位与
	 *
	 * @param yuv      数据数组
	 * @param intfunc  要修改的数据
	 * @param position 位置
	 */
	public static void and(
		final byte[] yuv,
		final int intfunc,
		final int position) {
		// This clears bits in place over 4 bytes starting at position. A mask of 0xFFFFFFFF leaves
		// the bytes unchanged, and 0 zeroes them. position + 3 must be inside the array.
		yuv[position] &= (byte) (intfunc & 0xFF);
		yuv[position + 1] &= (byte) ((intfunc >> 8) & 0xFF);
		yuv[position + 2] &= (byte) ((intfunc >> 16) & 0xFF);
		yuv[position + 3] &= (byte) ((intfunc >> 24) & 0xFF);
	}

	/**
	 * 与 long 数据的小端表示按位与
	 *
	 * @param yuv      数据数组
	 * @param data     要修改的数据
	 * @param position 位置
	 */
	public static void and(
		final byte[] yuv,
		final long data,
		final int position) {
		// The long is shifted as a long before the cast to byte, so all 8 bytes come from the
		// correct bit ranges. position + 7 must be inside the array.
		yuv[position] &= (byte) (data & 0xFF);
		yuv[position + 1] &= (byte) ((data >> 8) & 0xFF);
		yuv[position + 2] &= (byte) ((data >> 16) & 0xFF);
		yuv[position + 3] &= (byte) ((data >> 24) & 0xFF);
		yuv[position + 4] &= (byte) ((data >> 32) & 0xFF);
		yuv[position + 5] &= (byte) ((data >> 40) & 0xFF);
		yuv[position + 6] &= (byte) ((data >> 48) & 0xFF);
		yuv[position + 7] &= (byte) ((data >> 56) & 0xFF);
	}

	/**
	 * 与 short 数据的小端表示按位与
	 *
	 * @param yuv      数据数组
	 * @param data     要修改的数据
	 * @param position 位置
	 */
	public static void and(
		final byte[] yuv,
		final short data,
		final int position) {
		// The short is promoted to int before the shift. The arithmetic shift is harmless here
		// because the & 0xFF drops the extended bits.
		yuv[position] &= (byte) (data & 0xFF);
		yuv[position + 1] &= (byte) ((data >> 8) & 0xFF);
	}

	/**
	 * 与 int 数据的小端表示按位或
	 *
	 * @param yuv      数据数组
	 * @param intfunc  要修改的数据
	 * @param position 位置
	 */
	public static void or(
		final byte[] yuv,
		final int intfunc,
		final int position) {
		// This sets bits in place. OR with 0 leaves the bytes unchanged.
		yuv[position] |= (byte) (intfunc & 0xFF);
		yuv[position + 1] |= (byte) ((intfunc >> 8) & 0xFF);
		yuv[position + 2] |= (byte) ((intfunc >> 16) & 0xFF);
		yuv[position + 3] |= (byte) ((intfunc >> 24) & 0xFF);
	}

	/**
	 * 与 long 数据的小端表示按位或
	 *
	 * @param yuv      数据数组
	 * @param data     要修改的数据
	 * @param position 位置
	 */
	public static void or(
		final byte[] yuv,
		final long data,
		final int position) {
		yuv[position] |= (byte) (data & 0xFF);
		yuv[position + 1] |= (byte) ((data >> 8) & 0xFF);
		yuv[position + 2] |= (byte) ((data >> 16) & 0xFF);
		yuv[position + 3] |= (byte) ((data >> 24) & 0xFF);
		yuv[position + 4] |= (byte) ((data >> 32) & 0xFF);
		yuv[position + 5] |= (byte) ((data >> 40) & 0xFF);
		yuv[position + 6] |= (byte) ((data >> 48) & 0xFF);
		yuv[position + 7] |= (byte) ((data >> 56) & 0xFF);
	}

	/**
	 * 与 short 数据的小端表示按位或
	 *
	 * @param yuv      数据数组
	 * @param data     要修改的数据
	 * @param position 位置
	 */
	public static void or(
		final byte[] yuv,
		final short data,
		final int position) {
		yuv[position] |= (byte) (data & 0xFF);
		yuv[position + 1] |= (byte) ((data >> 8) & 0xFF);
	}

	/**
	 * 写入 int 数据的小端表示
	 *
	 * @param yuv      数据数组
	 * @param intfunc  要修改的数据
	 * @param position 位置
	 */
	public static void set(
		final byte[] yuv,
		final int intfunc,
		final int position) {
		// This overwrites 4 bytes with the little-endian form. toInt(yuv, position) then returns
		// intfunc unchanged.
		yuv[position] = (byte) (intfunc & 0xFF);
		yuv[position + 1] = (byte) ((intfunc >> 8) & 0xFF);
		yuv[position + 2] = (byte) ((intfunc >> 16) & 0xFF);
		yuv[position + 3] = (byte) ((intfunc >> 24) & 0xFF);
	}

	/**
	 * 写入 long 数据的小端表示
	 *
	 * @param yuv      数据数组
	 * @param data     要修改的数据
	 * @param position 位置
	 */
	public static void set(
		final byte[] yuv,
		final long data,
		final int position) {
		// This overwrites 8 bytes. It is the inverse of toLong at the same position.
		yuv[position] = (byte) (data & 0xFF);
		yuv[position + 1] = (byte) ((data >> 8) & 0xFF);
		yuv[position + 2] = (byte) ((data >> 16) & 0xFF);
		yuv[position + 3] = (byte) ((data >> 24) & 0xFF);
		yuv[position + 4] = (byte) ((data >> 32) & 0xFF);
		yuv[position + 5] = (byte) ((data >> 40) & 0xFF);
		yuv[position + 6] = (byte) ((data >> 48) & 0xFF);
		yuv[position + 7] = (byte) ((data >> 56) & 0xFF);
	}

	/**
	 * 写入 short 数据的小端表示
	 *
	 * @param yuv      数据数组
	 * @param data     要修改的数据
	 * @param position 位置
	 */
	public static void set(
		final byte[] yuv,
		final short data,
		final int position) {
		yuv[position] = (byte) (data & 0xFF);
		yuv[position + 1] = (byte) ((data >> 8) & 0xFF);
	}

	/**
	 * 与 int 数据的小端表示按位异或
	 *
	 * @param yuv      数据数组
	 * @param intfunc  要修改的数据
	 * @param position 位置
	 */
	public static void xor(
		final byte[] yuv,
		final int intfunc,
		final int position) {
		// XOR is its own inverse, so applying the same value twice restores the original bytes.
		yuv[position] ^= (byte) (intfunc & 0xFF);
		yuv[position + 1] ^= (byte) ((intfunc >> 8) & 0xFF);
		yuv[position + 2] ^= (byte) ((intfunc >> 16) & 0xFF);
		yuv[position + 3] ^= (byte) ((intfunc >> 24) & 0xFF);
	}

	/**
	 * 与 long 数据的小端表示按位异或
	 *
	 * @param yuv      数据数组
	 * @param data     要修改的数据
	 * @param position 位置
	 */
	public static void xor(
		final byte[] yuv,
		final long data,
		final int position) {
		yuv[position] ^= (byte) (data & 0xFF);
		yuv[position + 1] ^= (byte) ((data >> 8) & 0xFF);
		yuv[position + 2] ^= (byte) ((data >> 16) & 0xFF);
		yuv[position + 3] ^= (byte) ((data >> 24) & 0xFF);
		yuv[position + 4] ^= (byte) ((data >> 32) & 0xFF);
		yuv[position + 5] ^= (byte) ((data >> 40) & 0xFF);
		yuv[position + 6] ^= (byte) ((data >> 48) & 0xFF);
		yuv[position + 7] ^= (byte) ((data >> 56) & 0xFF);
	}

	/**
	 * 与 short 数据的小端表示按位异或
	 *
	 * @param yuv      数据数组
	 * @param data     要修改的数据
	 * @param position 位置
	 */
	public static void xor(
		final byte[] yuv,
		final short data,
		final int position) {
		yuv[position] ^= (byte) (data & 0xFF);
		yuv[position + 1] ^= (byte) ((data >> 8) & 0xFF);
	}
}
