/*
 * Converts strings to boxed numbers and booleans, falling back to a caller-supplied default
 * instead of throwing. Each defaulting method returns defVal for null or empty input. It also
 * returns defVal for text the JDK parser rejects, after printing the exception. The two-argument
 * parseUnsignedLong and parseUnsignedLongRange do not default; they throw NumberFormatException
 * and parse a character range digit by digit.
 */
package androidx.util;

import android.text.TextUtils;

public final class NumParseUtils {

    public static Boolean parseBoolean(String boolStr, Boolean defVal) {
        try {
            if (!TextUtils.isEmpty(boolStr)) {
                // Boolean.parseBoolean never rejects text: any non-empty string other than "true",
                // in any letter case, gives false, so defVal comes back only for null or empty
                // input.
                return Boolean.parseBoolean(boolStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static Double parseDouble(String doubleStr, Double defVal) {
        try {
            if (!TextUtils.isEmpty(doubleStr)) {
                return Double.parseDouble(doubleStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static Float parseFloat(String floatStr, Float defVal) {
        try {
            if (!TextUtils.isEmpty(floatStr)) {
                return Float.parseFloat(floatStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static Integer parseInt(String intStr, Integer defVal) {
        try {
            if (!TextUtils.isEmpty(intStr)) {
                // Leading or trailing spaces, a decimal point or a value beyond the int range make
                // parseInt throw, so defVal is returned.
                return Integer.parseInt(intStr, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static Integer parseInt(String intStr, int radix, Integer defVal) {
        try {
            if (!TextUtils.isEmpty(intStr)) {
                // A radix outside 2 to 36 also makes parseInt throw, so it ends in defVal rather
                // than an exception.
                return Integer.parseInt(intStr, radix);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static Long parseLong(String longStr, Long defVal) {
        try {
            if (!TextUtils.isEmpty(longStr)) {
                return Long.parseLong(longStr, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static Long parseLong(String longStr, int radix, Long defVal) {
        try {
            if (!TextUtils.isEmpty(longStr)) {
                return Long.parseLong(longStr, radix);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static Short parseShort(String shortStr, Short defVal) {
        try {
            if (!TextUtils.isEmpty(shortStr)) {
                return Short.parseShort(shortStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static Short parseShort(String shortStr, int radix, Short defVal) {
        try {
            if (!TextUtils.isEmpty(shortStr)) {
                return Short.parseShort(shortStr, radix);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static Integer parseUnsignedInt(String s, Integer defVal) {
        try {
            if (!TextUtils.isEmpty(s)) {
                // Accepts values up to 2^32 - 1; those above Integer.MAX_VALUE come back as
                // negative ints, so "4294967295" gives -1. A leading minus sign throws, which
                // gives defVal.
                return Integer.parseUnsignedInt(s, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static Integer parseUnsignedInt(String s, int radix, Integer defVal) {
        try {
            if (!TextUtils.isEmpty(s)) {
                return Integer.parseUnsignedInt(s, radix);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static Long parseUnsignedLong(String unsignedLongStr, Long defVal) {
        try {
            if (!TextUtils.isEmpty(unsignedLongStr)) {
                // Values of 2^63 and above come back as negative longs, with the same bit pattern
                // as the unsigned value.
                return Long.parseUnsignedLong(unsignedLongStr, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static Long parseUnsignedLong(String unsignedLongStr, int radix, Long defVal) {
        try {
            if (!TextUtils.isEmpty(unsignedLongStr)) {
                return Long.parseUnsignedLong(unsignedLongStr, radix);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public static long parseUnsignedLong(String str, int radix) {
        // Parses the whole string; a null str throws NullPointerException from length().
        return parseUnsignedLongRange(str, 0, str.length(), radix);
    }

    public static long parseUnsignedLongRange(CharSequence charSequence, int start, int end, int radix) {
        // end is exclusive, so start == end is the empty case.
        int length = end - start;
        if (length == 0) {
            throw new NumberFormatException("empty string");
        } else if (radix >= 2 && radix <= 36) {
            // The largest accumulated value that can still be multiplied by radix without passing
            // 2^64 - 1, found by unsigned division of all ones. For radix 10 it is
            // 1844674407370955161, with an unsigned remainder of 5.
            long divideUnsigned = Long.divideUnsigned(-1, radix);
            // A leading '+' is skipped only when digits follow; a lone "+" reaches Character.digit
            // and throws, and so does a '-'.
            if (charSequence.charAt(start) == '+' && length > 1) {
                start++;
            }
            long result = 0;
            while (start < end) {
                int digit = Character.digit(charSequence.charAt(start), radix);
                // A character that is not a digit in this radix gives -1 and throws. The overflow
                // test runs before each multiply. result < 0 catches a value already past 2^63,
                // which the signed comparison alone would miss. At the limit, only digits up to
                // the remainder still fit. So "18446744073709551615" in radix 10 passes and
                // returns -1, while "18446744073709551616" throws.
                if (digit == -1) {
                    throw new NumberFormatException(charSequence.toString());
                } else if (result < 0 || result > divideUnsigned || (result == divideUnsigned && digit > Long.remainderUnsigned(-1, radix))) {
                    throw new NumberFormatException("Too large for unsigned long: " + charSequence);
                } else {
                    result = radix * result + digit;
                    start++;
                }
            }
            // Results of 2^63 and above are returned as negative longs; the bits hold the unsigned
            // value.
            return result;
        } else {
            // Reached for a radix outside 2 to 36, after the empty check, so empty input reports
            // "empty string" first.
            throw new NumberFormatException("illegal radix: " + radix);
        }
    }
}
