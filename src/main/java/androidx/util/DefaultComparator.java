/*
 * Orders Comparable values by compareTo through a single shared instance that holds no state.
 */
package androidx.util;

import java.util.Comparator;

/**
 * Natural order of comparable values, with null before any value.
 */
public final class DefaultComparator<T extends Comparable<T>> implements Comparator<T> {

    @SuppressWarnings("rawtypes")
    private static final DefaultComparator INSTANCE = new DefaultComparator();

    private DefaultComparator() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Comparable<T>> DefaultComparator<T> getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(final T a, final T b) {
        if (a == null || b == null) {
            // compare(null, x) is -1, compare(x, null) is 1 and two nulls are equal, so nulls sort
            // first.
            return a == b ? 0 : a == null ? -1 : 1;
        }
        return a.compareTo(b);
    }
}
