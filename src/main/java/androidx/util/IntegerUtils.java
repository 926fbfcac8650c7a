/*
 * Static int helpers: packing two values into one int or long, max, min and sum over arrays, lists
 * or mapped objects, filled arrays and stepped ranges, in-place reversal, and parsing that returns
 * null instead of throwing. Helpers that take a callback catch any exception it throws, print it,
 * and go on with the next item.
 */
package androidx.util;

import androidx.Func;

import java.util.ArrayList;
import java.util.List;

public final class IntegerUtils {

    public static int makeInteger(int high, int low) {
        // The low 16 bits of each argument are kept. For example (0x1AB, 0x2CD) gives 0x1AB02CD.
        high = (0xFFFF & high) << 16;
        low = 0xFFFF & low;
        return high | low;
    }

    public static long makeLong(int high, int low) {
        // low is masked to 32 bits so a negative low does not sign-extend over high; makeLong(1,
        // -1) gives 0x1FFFFFFFF.
        return ((long) high << 32) | (low & 0xFFFFFFFFL);
    }

    /**
     * 获取最大值
     *
     * @param values 数组对象
     * @return 最大值
     */
    public static int max(Integer... values) {
        // No values gives Integer.MIN_VALUE; a null element throws NullPointerException when
        // unboxed.
        int max = Integer.MIN_VALUE;
        for (int i : values) {
            max = MathUtils.max(max, i);
        }
        return max;
    }

    /**
     * 获取最大值
     *
     * @param objs      数组对象
     * @param callback i转换回调
     * @param <T>      T类型
     * @return 最大值
     */
    public static <T> int max(T[] objs, Func<T, Integer> callback) {
        // Items whose callback throws are skipped; an empty array, or one where every callback
        // fails, gives Integer.MIN_VALUE.
        int max = Integer.MIN_VALUE;
        for (T i : objs) {
            try {
                max = MathUtils.max(max, callback.call(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return max;
    }

    /**
     * 获取最大值
     *
     * @param values 列表对象
     * @return 最大值
     */
    public static int max(List<Integer> values) {
        int max = Integer.MIN_VALUE;
        for (int i : values) {
            max = MathUtils.max(max, i);
        }
        return max;
    }

    /**
     * 获取最小值
     *
     * @param values 数组对象
     * @return 最小值
     */
    public static int min(Integer... values) {
        // No values gives Integer.MAX_VALUE; a null element throws when unboxed.
        int min = Integer.MAX_VALUE;
        for (int i : values) {
            min = MathUtils.min(min, i);
        }
        return min;
    }

    /**
     * 获取最小值
     *
     * @param objs      数组对象
     * @param callback i转换回调
     * @param <T>      T类型
     * @return 最小值
     */
    public static <T> int min(T[] objs, Func<T, Integer> callback) {
        // Items whose callback throws are skipped; if none succeed the result is
        // Integer.MAX_VALUE.
        int min = Integer.MAX_VALUE;
        for (T i : objs) {
            try {
                min = MathUtils.min(min, callback.call(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return min;
    }

    /**
     * 获取最小值
     *
     * @param values 列表对象
     * @return 最小值
     */
    public static int min(List<Integer> values) {
        int min = Integer.MAX_VALUE;
        for (int i : values) {
            min = MathUtils.min(min, i);
        }
        return min;
    }

    public static int[] newArray(int length, int v) {
        int[] objs = new int[length];
        for (int i = 0; i < length; i++) {
            objs[i] = v;
        }
        return objs;
    }

    /**
     * A slot whose callback throws or returns null keeps the default 0.
     */
    public static int[] newArray(int length, Func<Integer, Integer> callback) {
        int[] objs = new int[length];
        for (int i = 0; i < length; i++) {
            try {
                objs[i] = callback.call(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return objs;
    }

    public static List<Integer> range(int start, int end, int delta) {
        return range(start, end, delta, value -> value);
    }

    /**
     * end is inclusive: range(0, 10, 5) gives [0, 5, 10]. The loop ends only once i passes end, so
     * delta must be positive. Values whose callback throws are left out.
     */
    public static <T> List<T> range(int start, int end, int delta, Func<Integer, T> callback) {
        List<T> values = new ArrayList<>();
        for (int i = start; i <= end; i += delta) {
            try {
                values.add(callback.call(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /**
     * 反转数组
     *
     * @param objs      int数组
     * @return 反转后的数组
     */
    public static int[] reverse(int[] objs) {
        // Swaps in place and returns the same array; for [1, 2, 3], n is 1, so only the ends swap,
        // giving [3, 2, 1]. An array that ArrayUtils reports as empty returns null.
        if (ArrayUtils.isEmpty(objs)) return null;
        int n = objs.length / 2;
        for (int i = 0; i < n; i++) {
            int index = objs.length - i - 1;
            int tmp = objs[index];
            objs[index] = objs[i];
            objs[i] = tmp;
        }
        return objs;
    }

    public static int sum(Integer... values) {
        // int addition wraps on overflow: sum(Integer.MAX_VALUE, 1) gives Integer.MIN_VALUE.
        int sum = 0;
        for (int value : values) {
            sum += value;
        }
        return sum;
    }

    public static int sum(List<Integer> values) {
        int sum = 0;
        for (int value : values) {
            sum += value;
        }
        return sum;
    }

    public static Integer tryParseInt(String s) {
        try {
            // A null or malformed string makes parseInt throw, so the stack trace is printed and
            // null is returned.
            return Integer.parseInt(s, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Integer tryParseInt(String s, int radix) {
        try {
            return Integer.parseInt(s, radix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Integer tryParseUnsignedInt(String s) {
        try {
            // Accepts values up to 4294967295; those above Integer.MAX_VALUE come back negative,
            // so "4294967295" gives -1.
            return Integer.parseUnsignedInt(s, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Integer tryParseUnsignedInt(String s, int radix) {
        try {
            return Integer.parseUnsignedInt(s, radix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
