package androidx.util;

import androidx.Action;
import androidx.Func;

import java.util.Iterator;

/**
 * Iterator counterparts; the returned adapters rely on hasNext() being called before every next().
 */
public final class IteratorUtils {

    /**
     * next() returns null instead of throwing NoSuchElementException.
     */
    public static <T> Iterator<T> empty() {
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return false;
            }

            @Override
            public T next() {
                return null;
            }
        };
    }

    /**
     * The first iterator may be null; the extra iterators are walked in order, and a null one
     * among them throws in hasNext().
     */
    public static <T> Iterator<T> combine(final Iterator<T> iterator, final Iterator<T>... iterators) {
        return new Iterator<T>() {
            private final Iterator<Iterator<T>> next = ArrayUtils.iterator(iterators);
            private Iterator<T> current = iterator;

            @Override
            public boolean hasNext() {
                if ((current != null) && current.hasNext()) {
                    return true;
                }

                while (next.hasNext()) {
                    current = next.next();

                    if (current.hasNext()) {
                        return true;
                    }
                }

                return false;
            }

            @Override
            public T next() {
                // Only reached if next() comes with no hasNext() while the first iterator was
                // null.
                if (current == null) {
                    throw new AssertionError();
                }

                return current.next();
            }
        };
    }

    public static <T> Iterator<T> add(final Iterator<T> iterator, T... items) {
        return combine(iterator, ArrayUtils.iterator(items));
    }

    /**
     * Every iterator() call returns the same instance, so the Iterable can be traversed once.
     */
    public static <T> Iterable<T> toIterable(final Iterator<T> iterator) {
        return (iterator == null) ? null : () -> iterator;
    }

    // Skips elements until the filter first matches, then yields that element and all following ones.
    public static <T> Iterator<T> until(final Iterator<T> iterator, final Func<T, Boolean> filter) {
        return new Iterator<T>() {
            private T next = null;
            private boolean skipped = false;

            @Override
            public boolean hasNext() {
                // The filter is tested only until the first match; after that every element is
                // passed through.
                if (iterator == null) return false;
                else if (!skipped) {
                    while (iterator.hasNext()) {
                        next = iterator.next();

                        try {
                            if (filter.call(next)) {
                                skipped = true;
                                return true;
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (iterator.hasNext()) {
                        next = iterator.next();
                        return true;
                    }
                }

                return false;
            }

            @Override
            public T next() {
                return next;
            }
        };
    }

    /**
     * hasNext() increments the counter on every call, so repeated calls without next() use up the
     * quota.
     */
    public static <T> Iterator<T> take(final Iterator<T> iterator, final int count) {
        return new Iterator<T>() {
            private int _index = 0;

            @Override
            public boolean hasNext() {
                return (iterator != null) && ((_index++) < count) && iterator.hasNext();
            }

            @Override
            public T next() {
                if (iterator == null) {
                    throw new AssertionError();
                }
                return iterator.next();
            }
        };
    }

    /**
     * The skip runs lazily on the first hasNext(); next() called before it does not skip.
     */
    public static <T> Iterator<T> skip(final Iterator<T> iterator, final int count) {
        return new Iterator<T>() {
            private int _index = 0;

            @Override
            public boolean hasNext() {
                if (iterator == null) return false;

                while ((_index < count) && iterator.hasNext()) {
                    _index++;

                    iterator.next();
                }

                return iterator.hasNext();
            }

            @Override
            public T next() {
                if (iterator == null) {
                    throw new AssertionError();
                }
                return iterator.next();
            }
        };
    }

    public static <T> Iterator<T> nonNullObjects(final Iterator<T> objs) {
        return where(objs, obj -> obj != null);
    }

    /**
     * Consumes the iterator up to pos, or to the end when pos is out of range.
     */
    public static <T> T get(final Iterator<T> iterator, final int pos) {
        if ((iterator == null) || (pos < 0)) return null;
        else {
            int index = 0;
            while (iterator.hasNext()) {
                final T obj = iterator.next();

                if (pos == index++) {
                    return obj;
                }
            }
        }

        return null;
    }

    public static <T> T first(final Iterator<T> iterator) {
        return ((iterator == null) || !iterator.hasNext()) ? null : iterator.next();
    }

    public static <T> T first(final Iterator<T> iterator, final Func<T, Boolean> predicate) {
        if (iterator != null) {
            while (iterator.hasNext()) {
                final T obj = iterator.next();

                try {
                    if (predicate.call(obj)) {
                        return obj;
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static <T> T last(final Iterator<T> iterator) {
        if (iterator == null) return null;

        T next = null;

        while (iterator.hasNext()) {
            next = iterator.next();
        }

        return next;
    }

    /**
     * Unlike last(iterator), a null iterator throws here.
     */
    public static <T> T last(final Iterator<T> iterator, final Func<T, Boolean> predicate) {
        T next = null;

        while (iterator.hasNext()) {
            final T obj = iterator.next();

            try {
                if (predicate.call(obj)) {
                    next = obj;
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return next;
    }

    public static <F, T> Iterator<T> select(final Iterator<F> iterator, final Func<F, T> converter) {
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return (iterator != null) && iterator.hasNext();
            }

            // A converter that throws yields null for that element instead of ending the
            // iteration.
            @Override
            public T next() {
                try {
                    return converter.call(iterator.next());
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        };
    }

    // hasNext() advances to the next matching element; next() returns it.
    public static <T> Iterator<T> where(final Iterator<T> iterator, final Func<T, Boolean> filter) {
        return new Iterator<T>() {
            private T next = null;

            // Each call moves the source forward, so calling hasNext() twice skips a match.
            @Override
            public boolean hasNext() {
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        next = iterator.next();

                        try {
                            if (filter.call(next)) {
                                return true;
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                return false;
            }

            @Override
            public T next() {
                return next;
            }
        };
    }

    public static <T> Iterator<T> takeWhile(final Iterator<T> iterator, final Func<T, Boolean> filter) {
        return new Iterator<T>() {
            private T next = null;

            // Each call consumes one element. Iteration ends at the first failing, throwing or
            // null-returning test, and that element is lost from the source.
            @Override
            public boolean hasNext() {
                if ((iterator == null) || !iterator.hasNext()) return false;
                next = iterator.next();

                try {
                    return filter.call(next);
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public T next() {
                return next;
            }
        };
    }

    public static <T> boolean any(final Iterator<T> iterator, final Func<T, Boolean> predicate) {
        if (iterator != null) {
            while (iterator.hasNext()) {
                final T obj = iterator.next();

                try {
                    if (predicate.call(obj)) {
                        return true;
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    public static <T> boolean all(final Iterator<T> iterator, final Func<T, Boolean> predicate) {
        if (iterator != null) {
            while (iterator.hasNext()) {
                final T obj = iterator.next();

                try {
                    if (!predicate.call(obj)) {
                        return false;
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    public static <T> int countBy(final Iterator<T> iterator, final Func<T, Integer> predicate) {
        int count = 0;

        if (iterator != null) {
            while (iterator.hasNext()) {
                final T obj = iterator.next();

                try {
                    count += predicate.call(obj);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return count;
    }

    public static <T> int count(final Iterator<T> iterator, final Func<T, Boolean> predicate) {
        int count = 0;

        if (iterator != null) {
            while (iterator.hasNext()) {
                final T obj = iterator.next();

                try {
                    if (predicate.call(obj)) count++;
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return count;
    }

    /**
     * Here next() is inside the try, so an exception from the source iterator is also printed and
     * the loop goes on.
     */
    public static <T> void foreach(final Iterator<T> iterator, final Func<T, Boolean> consumer) {
        if (iterator == null) return;

        while (iterator.hasNext()) {
            try {
                final T obj = iterator.next();

                if (!consumer.call(obj)) {
                    return;
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static <T> void foreach(final Iterator<T> iterator, final Action<T> consumer) {
        if (iterator == null) return;

        while (iterator.hasNext()) {
            try {
                final T obj = iterator.next();

                consumer.call(obj);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null element is skipped without stopping the walk.
     */
    public static <T> void forNotNull(final Iterator<T> iterator, final Func<T, Boolean> consumer) {
        if (iterator == null) return;

        while (iterator.hasNext()) {
            try {
                final T obj = iterator.next();

                if (obj == null) continue;

                if (!consumer.call(obj)) {
                    return;
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static <T> void forNotNull(final Iterator<T> iterator, final Action<T> consumer) {
        if (iterator == null) return;

        while (iterator.hasNext()) {
            try {
                final T obj = iterator.next();

                if (obj == null) continue;

                consumer.call(obj);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static <T> java.util.List<T> toList(final java.util.Iterator<T> iterator) {
        if (iterator == null) return null;

        final java.util.List<T> list = new java.util.ArrayList<T>();

        while (iterator.hasNext()) {
            list.add(iterator.next());
        }

        return list;
    }

    public static <T> java.util.HashSet<T> toHashSet(final java.util.Iterator<T> iterator) {
        if (iterator == null) return null;

        final java.util.HashSet<T> list = new java.util.HashSet<T>();

        while (iterator.hasNext()) {
            list.add(iterator.next());
        }

        return list;
    }
}
