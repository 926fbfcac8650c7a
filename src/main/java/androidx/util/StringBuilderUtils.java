package androidx.util;

import android.text.TextUtils;
import android.util.Printer;

import java.util.Iterator;

public class StringBuilderUtils {

    public static StringBuilder append(final StringBuilder builder, final Object separator, final Object... objects) {
        if (!ArrayUtils.isEmpty(objects)) {
            append(builder, ArrayUtils.iterator(objects), separator);
        }
        return builder;
    }

    public static StringBuilder append(StringBuilder builder, Iterable<?> objects, final Object separator) {
        if (objects != null) {
            append(builder, objects.iterator(), separator);
        }
        return builder;
    }

    /**
     * Null elements are skipped. The separator goes only between written elements, and only when
     * more elements remain.
     */
    public static StringBuilder append(StringBuilder builder, final Iterator<?> iterator, final Object separator) {
        boolean hasNext = iterator.hasNext();
        while (hasNext) {
            final Object obj = iterator.next();
            if (obj == null) {
                hasNext = iterator.hasNext();
                continue;
            }
            append(builder, obj);
            hasNext = iterator.hasNext();
            // A trailing null can still leave a separator at the end, because hasNext counts
            // nulls.
            if (separator != null && hasNext) {
                append(builder, separator);
            }
        }
        return builder;
    }

    /**
     * use {@link StringBuilder#append} overloads to dispatch the data type.
     */
    public static StringBuilder append(StringBuilder builder, final Object obj) {
        if (obj == null) return builder;
        if (obj instanceof Byte) {
            builder.append(((Byte) obj).byteValue());
        } else if (obj instanceof Boolean) {
            builder.append(((Boolean) obj).booleanValue());
        } else if (obj instanceof Character) {
            builder.append(((Character) obj).charValue());
        } else if (obj instanceof Double) {
            builder.append(((Double) obj).doubleValue());
        } else if (obj instanceof Float) {
            builder.append(((Float) obj).floatValue());
        } else if (obj instanceof Integer) {
            builder.append(((Integer) obj).intValue());
        } else if (obj instanceof Long) {
            builder.append(((Long) obj).longValue());
        } else if (obj instanceof Short) {
            builder.append(((Short) obj).shortValue());
        } else if (obj instanceof char[]) {
            builder.append((char[]) obj);
        } else if (obj instanceof String) {
            // String and StringBuilder are checked before CharSequence so that the more specific
            // overloads are chosen.
            builder.append((String) obj);
        } else if (obj instanceof StringBuilder) {
            builder.append((StringBuilder) obj);
        } else if (obj instanceof CharSequence) {
            builder.append((CharSequence) obj);
        } else {
            builder.append(obj);
        }
        return builder;
    }

    /**
     * Clear the string builder.
     */
    public static StringBuilder clear(final StringBuilder src) {
        if (src != null && src.length() > 0) {
            src.delete(0, src.length());
        }
        return src;
    }

    /**
     * Empty or null content prints nothing. Otherwise the text gets exactly one trailing newline,
     * added only if it lacks one.
     */
    public static Printer printer(final StringBuilder builder) {
        return content -> {
            if (TextUtils.isEmpty(content)) return;
            builder.append(content);
            // Terminate each printed line with a newline.
            final int len = content.length();
            if (len <= 0 || content.charAt(len - 1) != '\n') {
                builder.append('\n');
            }
        };
    }

    /**
     * Repeat.
     *
     * @param builder the builder
     * @param c       the character to append
     * @param times   the times
     * @return the string builder
     */
    public static StringBuilder repeat(final StringBuilder builder, final char c, final int times) {
        for (int i = 0; i < times; i++) {
            builder.append(c);
        }
        return builder;
    }

    /**
     * Repeat.
     *
     * @param builder the builder
     * @param str     the str
     * @param times   the times
     * @return the string builder
     */
    public static StringBuilder repeat(final StringBuilder builder, final CharSequence str, final int times) {
        if (TextUtils.isEmpty(str)) return builder;
        for (int i = 0; i < times; i++) {
            builder.append(str);
        }
        return builder;
    }

    /**
     * Separate.
     *
     * @param builder    the builder
     * @param stepLength the step length
     * @param c          the character to insert
     * @param maxTimes   the max times
     * @return the string builder
     */
    public static StringBuilder separate(final StringBuilder builder, int stepLength, final char c, int maxTimes) {
        // A step of at least the builder length, a non-positive step, or maxTimes of 0 leaves the
        // builder unchanged. A negative maxTimes never reaches 0 here, so it means no limit.
        if (stepLength <= 0 || stepLength >= builder.length() || maxTimes == 0) return builder;
        // Inserting from the right end toward index 0 keeps the positions still to visit
        // unshifted. For example, "1234567" with a step of 3 and maxTimes of 2 gives "123,456,7".
        int pos = builder.length() - 1;
        pos -= pos % stepLength;
        for (; pos > 0; pos -= stepLength) {
            builder.insert(pos, c);
            --maxTimes;
            if (maxTimes == 0) break;
        }
        return builder;
    }

    /**
     * Separate.
     *
     * @param builder    the builder
     * @param stepLength the step length
     * @param str        the str
     * @param maxTimes   the max times
     * @return the string builder
     */
    public static StringBuilder separate(final StringBuilder builder, int stepLength, final CharSequence str, int maxTimes) {
        // Uses the same rules and right-to-left order as the char version. An empty str leaves the
        // builder unchanged.
        if (stepLength <= 0 || stepLength >= builder.length() || TextUtils.isEmpty(str) || maxTimes == 0) return builder;
        int pos = builder.length() - 1;
        pos -= pos % stepLength;
        for (; pos > 0; pos -= stepLength) {
            builder.insert(pos, str);
            --maxTimes;
            if (maxTimes == 0) break;
        }
        return builder;
    }
}
