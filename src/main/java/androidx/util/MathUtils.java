/*
 * Static float, double, int and long helpers for arithmetic, comparison, clamping, interpolation,
 * 2D and 3D vector geometry, angle conversion, powers of two and random numbers. Trigonometric,
 * exponential, logarithmic and root functions delegate to java.lang.Math in double and narrow the
 * result to float. Every random and nextX method draws from one shared Random, so randomSeed
 * changes every later draw. Apart from gcd, which reuses the two-argument min and max, the methods
 * are independent of each other.
 */
package androidx.util;

import android.graphics.PointF;

import java.util.Random;

public final class MathUtils {
    /**
     * One generator shared by all random and nextX methods; reseeding it with randomSeed makes the
     * whole sequence of later draws repeatable.
     */
    private static final Random _random = new Random();

    /**
     * Conversion factors used by radians and degrees; for example, 90 times DEG_TO_RAD is about
     * 1.5708.
     */
    private static final float DEG_TO_RAD = 0.017453292F;
    private static final float RAD_TO_DEG = 57.295784F;

    public static float abs(float v) {
        // Negative zero fails the v > 0 test and comes back as positive zero, in this overload and
        // the double one.
        return v > 0 ? v : -v;
    }

    public static double abs(double v) {
        return v > 0 ? v : -v;
    }

    public static int abs(int v) {
        return v > 0 ? v : -v;
    }

    public static float acos(float value) {
        return (float) Math.acos(value);
    }

    /**
     * x+y 如果不能被x+y返回则抛出异常
     *
     * @param x x
     * @param y y
     * @return x+y
     */
    public static int addOrThrow(int x, int y) throws IllegalArgumentException {
        if (y == 0) {
            return x;
        }

        // The bound is tested before adding, and neither MAX_VALUE - y for positive y nor
        // MIN_VALUE - y for negative y can itself overflow; x = MAX_VALUE - 1, y = 2 throws, and x
        // = -5, y = -3 returns -8.
        if (y > 0 && x > Integer.MAX_VALUE - y) {
            throw new IllegalArgumentException("Addition overflow: " + x + " + " + y);
        } else if (y < 0 && x < Integer.MIN_VALUE - y) {
            throw new IllegalArgumentException("Addition overflow: " + x + " + " + y);
        }
        return x + y;
    }

    public static boolean allEqualsZero(Integer... nums) {
        // True only if every element is zero, via ArrayUtils.all; each comparison unboxes, so a
        // null element throws NullPointerException, and in the Double and Float forms negative
        // zero also counts as zero.
        return ArrayUtils.all(nums, n -> n == 0);
    }

    public static boolean allEqualsZero(Double... nums) {
        return ArrayUtils.all(nums, n -> n == 0);
    }

    public static boolean allEqualsZero(Float... nums) {
        return ArrayUtils.all(nums, n -> n == 0);
    }

    public static boolean allEqualsZero(Long... nums) {
        return ArrayUtils.all(nums, n -> n == 0);
    }

    public static boolean anyEqualsZero(Integer... nums) {
        // True as soon as one element is zero, via ArrayUtils.any; a null element reached by the
        // test throws on unboxing.
        return ArrayUtils.any(nums, n -> n == 0);
    }

    public static boolean anyEqualsZero(Double... nums) {
        return ArrayUtils.any(nums, n -> n == 0);
    }

    public static boolean anyEqualsZero(Float... nums) {
        return ArrayUtils.any(nums, n -> n == 0);
    }

    public static boolean anyEqualsZero(Long... nums) {
        return ArrayUtils.any(nums, n -> n == 0);
    }

    /**
     * 返回反正弦函数
     * <p>
     * 参阅 Math.asin
     *
     * @param value value 范围[-1,+1]
     * @return 角度单位：弧度 范围[-PI/2,PI/2]
     */
    public static float asin(float value) {
        return (float) Math.asin(value);
    }

    /**
     * 返回反正切函数
     * <p>
     * 参阅 Math.atan
     *
     * @param value value -∞~+∞
     * @return 角度单位：弧度 范围[-PI/2,PI/2]
     */
    public static float atan(float value) {
        return (float) Math.atan(value);
    }

    /**
     * 返回反正切函数
     * <p>
     * 参阅 Math.atan2
     *
     * @param y y
     * @param x x
     * @return 角度单位：弧度 范围[-PI,PI]
     */
    public static float atan2(float y, float x) {
        return (float) Math.atan2(y, x);
    }

    public static boolean between(double value, double left, double right) {
        // Both bounds are inclusive, so between(5, 5, 5) is true; if left > right, no value
        // qualifies.
        return value >= left && value <= right;
    }

    public static boolean between(float value, float left, float right) {
        return value >= left && value <= right;
    }

    public static boolean between(int value, int left, int right) {
        return value >= left && value <= right;
    }

    public static boolean between(long value, long left, long right) {
        return value >= left && value <= right;
    }

    public static double clamp(double value, double min, double max) {
        // Tests max before min, so when min > max the two helpers differ: clamp(5, 10, 0) returns
        // 0, while constrain(5, 10, 0) returns 10.
        return value > max ? max : (value < min ? min : value);
    }

    public static float clamp(float value, float min, float max) {
        return value > max ? max : (value < min ? min : value);
    }

    public static int clamp(int value, int min, int max) {
        return value > max ? max : (value < min ? min : value);
    }

    public static long clamp(long value, long min, long max) {
        return value > max ? max : (value < min ? min : value);
    }

    public static int compare(long x, long y) {
        // Returns only -1, 0 or 1 and does no subtraction, so MIN_VALUE and MAX_VALUE still
        // compare correctly.
        return x < y ? -1 : (x == y ? 0 : 1);
    }

    public static int compare(int x, int y) {
        return x < y ? -1 : (x == y ? 0 : 1);
    }

    public static int constrain(int amt, int low, int high) {
        // Tests low before high, the reverse order of clamp; the two give the same result whenever
        // low <= high.
        return (amt < low) ? low : ((amt > high) ? high : amt);
    }

    public static long constrain(long amt, long low, long high) {
        return (amt < low) ? low : ((amt > high) ? high : amt);
    }

    public static float constrain(float amt, float low, float high) {
        return (amt < low) ? low : ((amt > high) ? high : amt);
    }

    public static float cross(float x1, float y1, float x2, float y2) {
        // The z component of the 2D cross product: positive when (x2, y2) lies counterclockwise of
        // (x1, y1) with the y axis pointing up, and zero when the vectors are parallel; (1, 0) and
        // (0, 1) give 1.
        return x1 * y2 - y1 * x2;
    }

    public static float degrees(float radians) {
        return radians * RAD_TO_DEG;
    }

    public static float dist(float x1, float y1, float x2, float y2) {
        // These are coordinate differences; Math.hypot takes the root of their squares in double.
        float xSq = x2 - x1;
        float ySq = y2 - y1;
        return (float) Math.hypot(xSq, ySq);
    }

    public static float dist(float x1, float y1, float z1, float x2, float y2, float z2) {
        // Unlike the 2D form, the squares and their sum are computed in float before the root is
        // taken.
        float xSq = x2 - x1;
        float ySq = y2 - y1;
        float zSq = z2 - z1;
        return (float) Math.sqrt(xSq * xSq + ySq * ySq + zSq * zSq);
    }

    /**
     * 计算两点间的距离
     *
     * @param start s
     * @param end   e
     * @return 距离
     */
    public static double distance(PointF start, PointF end) {
        // Computed in double from the float coordinates; (0, 0) to (3, 4) gives 5.0. A null point
        // throws NullPointerException.
        return Math.sqrt(Math.pow((double) (end.x - start.x), 2) + Math.pow((double) (end.y - start.y), 2));
    }

    public static float dot(float x1, float y1, float x2, float y2) {
        // Zero for perpendicular vectors; (1, 2) and (3, 4) give 11.
        return x1 * x2 + y1 * y2;
    }

    /**
     * 返回指数函数
     * <p>
     * 参阅 Math.exp
     *
     * @param a a
     * @return e^a
     */
    public static float exp(float a) {
        return (float) Math.exp(a);
    }

    /**
     * 最大公约数
     *
     * @param x x
     * @param y y
     * @return n 最大公约数
     */
    public static int gcd(int x, int y) {
        // Orders the pair so x is the larger, then runs Euclid's remainder loop until a remainder
        // is zero. For gcd(12, 18): 18 % 12 = 6, then 12 % 6 = 0, giving 6. A zero argument
        // returns the other one, and gcd(0, 0) returns 0.
        int larger = max(x, y);
        y = min(x, y);
        x = larger;
        if (y == 0) {
            return x;
        }
        int t;
        while ((t = x % y) != 0) {
            x = y;
            y = t;
        }
        return y;
    }

    /**
     * <p>
     * 参考 Math.hypot
     *
     * @return java hypot java.lang.Math.hypot(double x, double y)
     */
    public static float hypot(float x, float y) {
        return (float) Math.hypot(x, y);
    }

    public static float interpolate(float a, float b, float amt) {
        // Weighted form: at amt = 1 the first term is a * 0, so the result is exactly b; an amt
        // outside [0, 1] extrapolates past a or b.
        return a * (1 - amt) + b * amt;
    }

    public static float lerp(float start, float stop, float amount) {
        // Same line as interpolate, written as start plus a fraction of the span; lerp(10, 20,
        // 0.25) is 12.5.
        return start + (stop - start) * amount;
    }

    public static float lerpDeg(float start, float stop, float amount) {
        // Wraps the difference into [-180, 180) so the blend takes the shorter way round. The
        // second % after adding 360 undoes Java's negative remainders. For start 350, stop 10:
        // -160 % 360 = -160, plus 360 is 200, % 360 stays 200, minus 180 gives a delta of 20. With
        // amount 0.5 this returns 360, which is not wrapped back into [0, 360).
        float delta = ((stop - start + 180F) % 360F + 360F) % 360F - 180F;
        return delta * amount + start;
    }

    /**
     * 返回自然对数
     *
     * @param a a
     * @return log(a)
     */
    public static float log(float a) {
        return (float) Math.log(a);
    }

    /**
     * @return (float) Math.hypot(double x, double y)
     */
    public static float mag(float x, float y) {
        return (float) Math.hypot(x, y);
    }

    public static float mag(float x, float y, float z) {
        // The 3D magnitude squares and sums in float, while the 2D form uses Math.hypot in double.
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public static float map(float start1, float stop1, float start2, float stop2, float value) {
        // Normalises value against [start1, stop1], then scales it into [start2, stop2]; map(0,
        // 10, 0, 100, 5) is 50. Values outside the source range land outside the target range, and
        // start1 == stop1 divides by zero, giving infinity or NaN.
        return start2 + (stop2 - start2) * ((value - start1) / (stop1 - start1));
    }

    public static float max(float a, float b) {
        return a > b ? a : b;
    }

    public static long max(long a, long b) {
        return a > b ? a : b;
    }

    public static int max(int a, int b) {
        return a > b ? a : b;
    }

    public static float max(float a, float b, float c) {
        return a > b ? (a > c ? a : c) : (b > c ? b : c);
    }

    public static int max(int a, int b, int c) {
        return a > b ? (a > c ? a : c) : (b > c ? b : c);
    }

    public static float min(float a, float b) {
        return a < b ? a : b;
    }

    public static long min(long a, long b) {
        return a < b ? a : b;
    }

    public static int min(int a, int b) {
        return a < b ? a : b;
    }

    public static float min(float a, float b, float c) {
        return a < b ? (a < c ? a : c) : (b < c ? b : c);
    }

    public static int min(int a, int b, int c) {
        return a < b ? (a < c ? a : c) : (b < c ? b : c);
    }

    public static boolean nextBoolean() {
        return _random.nextBoolean();
    }

    public static double nextDouble() {
        return _random.nextDouble();
    }

    public static float nextFloat() {
        return _random.nextFloat();
    }

    public static int nextInt() {
        return _random.nextInt();
    }

    public static int nextInt(int n) {
        // Uniform in [0, n); Random.nextInt throws IllegalArgumentException when n is zero or
        // negative.
        return _random.nextInt(n);
    }

    public static long nextLong() {
        return _random.nextLong();
    }

    /**
     * 返回不小于n的最小的2的幂
     *
     * @param n n
     * @return nextPowerOf2
     */
    public static int nextPowerOf2(int n) {
        // 2^30 is the largest allowed input because the next power up, 2^31, does not fit in a
        // positive int.
        if (n <= 0 || n > (1 << 30)) {
            throw new IllegalArgumentException("n is invalid: " + n);
        }
        // Subtracting 1 first keeps exact powers unchanged. The shifts then copy the highest set
        // bit into every lower bit, so adding 1 carries up to the next power. For 5: 4 is 100b,
        // smeared to 111b = 7, and 7 + 1 gives 8. For 8: 7 stays 7, giving 8. For 1: 0 stays 0,
        // giving 1.
        n -= 1;
        n |= n >> 16;
        n |= n >> 8;
        n |= n >> 4;
        n |= n >> 2;
        n |= n >> 1;
        return n + 1;
    }

    public static float norm(float start, float stop, float value) {
        // Inverse of lerp: norm(10, 20, 15) is 0.5. A start equal to stop divides by zero.
        return (value - start) / (stop - start);
    }

    /**
     * 参阅 Math.pow
     *
     * @param a a
     * @param b b
     * @return a^b
     */
    public static float pow(float a, float b) {
        return (float) Math.pow(a, b);
    }

    public static int prevPowerOf2(int n) {
        // Rejects zero and negatives, for which Integer.highestOneBit would return 0 or MIN_VALUE.
        if (n <= 0) {
            throw new IllegalArgumentException();
        }
        // Keeps only the highest set bit, so 5 becomes 4 and 8 stays 8.
        return Integer.highestOneBit(n);
    }

    public static float radians(float degrees) {
        return degrees * DEG_TO_RAD;
    }

    public static int random(int max) {
        // nextFloat lies in [0, 1), and the cast truncates toward zero, so for max 10 a draw of
        // 0.99 gives 9.9 and returns 9.
        return (int) (_random.nextFloat() * max);
    }

    public static int random(int min, int max) {
        // Scales into [min, max) and adds min before truncating; for min 5 and max 10, a draw of
        // 0.5 gives 7.5 and returns 7.
        return (int) (_random.nextFloat() * (max - min) + min);
    }

    public static float random(float max) {
        return _random.nextFloat() * max;
    }

    public static float random(float min, float max) {
        return _random.nextFloat() * (max - min) + min;
    }

    public static void randomSeed(long seed) {
        // Affects every later random and nextX call, because they all share the same generator.
        _random.setSeed(seed);
    }

    public static float sq(float a) {
        return a * a;
    }

    public static float tan(float angle) {
        return (float) Math.tan(angle);
    }
}
