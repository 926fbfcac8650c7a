package androidx.util;

import androidx.Func;

import java.util.ArrayList;
import java.util.List;

/**
 * Long工具类
 *
 */
public final class LongUtils {
	/**
	 * high
	 *
	 * @param value 原始值
	 * @return value 的高位置
	 */
	public static int high(final long value) {
		// The shift is arithmetic, so the result carries the sign of value. For example -1L gives
		// -1, and 0x1_0000_0002L gives 1.
		return (int)(value >> 32);
	}

	/**
	 * low
	 *
	 * @param value 原始值
	 * @return value 的低位置
	 */
	public static int low(final long value) {
		// The cast keeps the low 32 bits as written. 0x1_8000_0000L gives Integer.MIN_VALUE.
		return (int) value;
	}

	/**
	 * An empty list returns Long.MIN_VALUE. A null element throws when it is unboxed.
	 */
	public static long max(final List<Long> s) {
		long v = Long.MIN_VALUE;
		for (long vv : s) {
			v = MathUtils.max(v, vv);
		}
		return v;
	}

	/**
	 * 返回较大的值
	 *
	 * @param s 集合
	 * @param <T> 泛型类型
	 * @return long
	 */
	public static <T> long max(final T[] s, final Func<T, Long> getter) {
		// If the getter throws for an element, that element is skipped and the rest are still
		// compared. If every call fails, or the array is empty, the result is Long.MIN_VALUE.
		long v = Long.MIN_VALUE;
		for (var vv : s) {
			try {
				v = MathUtils.max(v, getter.call(vv));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	/**
	 * 返回较大的值
	 *
	 * @param s 集合
	 * @return long
	 */
	public static long max(final Long... s) {
		long v = Long.MIN_VALUE;
		for (long vv : s) {
			v = MathUtils.max(v, vv);
		}
		return v;
	}

	/**
	 * 返回较小的值
	 *
	 * @param s 集合
	 * @return long
	 */
	public static long min(final Long... s) {
		// With no arguments this returns Long.MAX_VALUE, which serves as the identity for min.
		long v = Long.MAX_VALUE;
		for (long vv : s) {
			v = MathUtils.min(v, vv);
		}
		return v;
	}

	/**
	 * 返回较小的值
	 *
	 * @param s 集合
	 * @param <T> 泛型
	 * @return long
	 */
	public static <T> long min(final T[] s, final Func<T, Long> getter) {
		// Elements whose getter throws are skipped. If none succeed the result stays
		// Long.MAX_VALUE.
		long v = Long.MAX_VALUE;
		for (var vv : s) {
			try {
				v = MathUtils.min(v, getter.call(vv));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	/**
	 * 返回较小的值
	 *
	 * @param s 集合
	 * @return long
	 */
	public static long min(final List<Long> s) {
		long v = Long.MAX_VALUE;
		for (long vv : s) {
			v = MathUtils.min(v, vv);
		}
		return v;
	}

	/**
	 * 生成一个长度为 length 的数组
	 *
	 * @param length 长度
	 * @param value 值
	 * @return 返回长度为 length 值全为 value 的 long 数组
	 */
	public static long[] newArray(final int length, final long value) {
		var v = new long[length];
		for (var i = 0; i < length; ++i) {
			v[i] = value;
		}
		return v;
	}

	/**
	 * 生成一个长度为 length 的数组
	 *
	 * @param length 长度
	 * @param callback 按下标生成值的回调
	 * @return 返回长度为 length 的 long 数组
	 */
	public static long[] newArray(
		final int length,
		final Func<Integer, Long> callback) {
		// If the callback throws at an index, that slot keeps its default value of 0.
		var items = new long[length];
		for (var i = 0; i < length; ++i) {
			try {
				items[i] = callback.call(i);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return items;
	}

	/**
	 * 生成 Long 范围
	 *
	 * @param start 开始范围
	 * @param end 结束范围
	 * @param step 步长
	 * @return List<Long>
	 */
	public static List<Long> range(
		final long start,
		final long end,
		final int step) {
		return range(start, end, step, obj -> obj);
	}

	/**
	 * 生成 Long 范围
	 *
	 * @param start 开始范围
	 * @param end 结束范围
	 * @param step 步长
	 * @param selector 生成函数
	 * @return List<T>
	 */
	public static <T> List<T> range(
		final long start,
		final long end,
		final int step,
		final Func<Long, T> selector) {
		List<T> items = new ArrayList<>();
		// end is inclusive, so range(1, 5, 2) gives [1, 3, 5]. A step of 0 or less never reaches
		// past end and the loop does not stop. i += step can overflow when end is near
		// Long.MAX_VALUE.
		for (long i = start; i <= end; i += step) {
			try {
				items.add(selector.call(i));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return items;
	}

	/**
	 * 反转
	 *
	 * @param array 原始值
	 * @return long[]
	 */
	public static long[] reverse(final long[] array) {
		// A null or empty array gives null and not an empty array.
		if (ArrayUtils.isEmpty(array)) {
			return null;
		}
		// The array is reversed in place and the same array is returned. With an odd length the
		// middle element stays where it is.
		for (var i = 0; i < array.length / 2; ++i) {
			var v = array[array.length - i - 1];
			array[array.length - i - 1] = array[i];
			array[i] = v;
		}

		return array;
	}

	/**
	 * 求和
	 *
	 * @param values 集合
	 * @return 返回总数
	 */
	public static long sum(final Long... values) {
		long sum = 0;
		for (long item : values) {
			// The sum overflows silently, with no check.
			sum += item;
		}
		return sum;
	}

	/**
	 * 求和
	 *
	 * @param values 集合
	 * @return 返回总数
	 */
	public static long sum(final List<Long> values) {
		long sum = 0;
		for (long item : values) {
			sum += item;
		}
		return sum;
	}

	/**
	 * 返回字符串表示的十进制数
	 *
	 * @param s 一个包含 long 表示的 String
	 * @return 解析出的值, 失败时返回 null
	 */
	public static Long tryParseLong(final String s) {
		try {
			// Parse errors, including a null s, are printed and turned into null.
			return Long.parseLong(s, 10);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按指定基数解析字符串表示的数
	 *
	 * @param s 一个包含 long 表示的 String
	 * @param radix 将用于分析 s 的基数
	 * @return 解析出的值, 失败时返回 null
	 */
	public static Long tryParseLong(final String s, final int radix) {
		try {
			return Long.parseLong(s, radix);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 用指定的 radix(base) 10解析字符串参数, 将其返回为无符号 整数的十进制值。
	 *
	 * @param s 一个包含 long 表示的 String
	 * @return 解析出的值, 失败时返回 null
	 */
	public static Long tryParseUnsignedLong(final String s) {
		try {
			// parseUnsignedLong accepts values up to 2^64 - 1, which come back as negative longs.
			// For example "18446744073709551615" gives -1.
			return Long.parseUnsignedLong(s, 10);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 用指定的 radix(base)解析字符串参数, 将其返回为无符号 整数的十进制值。
	 *
	 * @param s 一个包含 long 表示的 String
	 * @param radix 将用于解析 s 的基数
	 * @return 解析出的值, 失败时返回 null
	 */
	public static Long tryParseUnsignedLong(final String s, final int radix) {
		try {
			return Long.parseUnsignedLong(s, radix);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
