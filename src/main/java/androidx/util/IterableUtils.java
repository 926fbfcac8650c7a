/*
 * Static helpers for querying, transforming and collecting any Iterable through caller-supplied
 * callbacks. Most eager methods walk the source once and wrap each callback call in a try/catch
 * that prints the exception and moves to the next element, so one failing element never aborts the
 * loop. Positional lookups and the lazy views where, select and takeWhile hand the source's
 * iterator to IteratorUtils. The group and distinct helpers build keyed maps, and both group
 * overloads route through the Action overload of foreach.
 */
package androidx.util;

import androidx.Action;
import androidx.Action2;
import androidx.Func;
import androidx.Func2;
import androidx.collection.SparseArrayCompat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class IterableUtils {
    /**
     * Only tests whether a first element exists, so it asks a fresh iterator once instead of
     * walking the source.
     */
    public static boolean hasNext(final Iterable<?> objs) {
        if (objs == null) return false;

        java.util.Iterator<?> e = objs.iterator();

        return e.hasNext();
    }

    /**
     * Folds left from seed, e.g. seed 0 with (acc, x) -> acc + x over [1, 2, 3] gives 6; if func
     * throws for an element, value keeps its previous result and the fold goes on. A null objs
     * throws NullPointerException from the for loop.
     */
    public static <T, TValue> TValue aggregate(final Iterable<T> objs, final TValue seed, final Func2<TValue, T, TValue> func) {
        TValue value = seed;

        for (T o : objs) {
            try {
                value = func.call(value, o);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * Output order follows input order; an element whose callback throws is missing from the
     * result, so the list can be shorter than the source.
     */
    public static <Input, Output> List<Output> convert(final java.lang.Iterable<Input> objs, final Func<Input, Output> callback) {
        List<Output> values = new ArrayList<>();

        for (final Input obj : objs) {
            try {
                values.add(callback.call(obj));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return values;
    }

    /**
     * A null source or an empty one yields false, and a predicate that throws counts as no match
     * for that element.
     */
    public static <T> boolean any(final Iterable<T> objs, final Func<T, Boolean> predicate) {
        if (objs != null) {
            for (final T o : objs) {
                try {
                    if (predicate.call(o)) {
                        return true;
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Mirrors any: a null or empty source yields true, and an element whose predicate throws does
     * not cause a false result.
     */
    public static <T> boolean all(final Iterable<T> objs, final Func<T, Boolean> predicate) {
        if (objs != null) {
            for (final T o : objs) {
                try {
                    if (!predicate.call(o)) {
                        return false;
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Because it tests find's result for null, a matching element that is itself null counts as
     * not found.
     */
    public static <Input> boolean contains(final Iterable<Input> objs, final Func<Input, Boolean> filter) {
        return find(objs, filter) != null;
    }

    public static <T, TKey> Map<TKey, List<T>> group(final Iterable<T> objs, final Func<T, TKey> keyFunc) {
        // LinkedHashMap keeps keys in first-seen order, and each list keeps source order; if
        // keyFunc throws, foreach catches it and that element is left out of every group.
        final Map<TKey, List<T>> groups = new LinkedHashMap<TKey, List<T>>();

        foreach(objs, obj -> {
            TKey key = keyFunc.call(obj);

            List<T> group = groups.get(key);

            if (group == null) {
                group = new LinkedList<>();
                groups.put(key, group);
            }

            group.add(obj);
        });

        return groups;
    }

    /**
     * Same grouping as above, but each list holds valueFunc's result instead of the element; a
     * throw from either function drops that element.
     */
    public static <T, TKey, TValue> Map<TKey, List<TValue>> group(final Iterable<T> objs, final Func<T, TKey> keyFunc, final Func<T, TValue> valueFunc) {
        final Map<TKey, List<TValue>> groups = new LinkedHashMap<>();

        foreach(objs, obj -> {
            TKey key = keyFunc.call(obj);

            List<TValue> group = groups.get(key);

            if (group == null) {
                group = new LinkedList<>();
                groups.put(key, group);
            }

            group.add(valueFunc.call(obj));
        });

        return groups;
    }

    /**
     * Sums the integers the callback returns, e.g. returning 2, 0 and 3 gives 5; a null return
     * fails on unboxing and is caught, adding nothing. The sum wraps on int overflow.
     */
    public static <T> int countBy(final Iterable<T> objs, final Func<T, Integer> predicate) {
        int count = 0;

        if (objs != null) {
            for (final T o : objs) {
                try {
                    count += predicate.call(o);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return count;

    }

    /**
     * A null Boolean from the predicate fails on unboxing inside the try, so that element is not
     * counted.
     */
    public static <T> int count(final Iterable<T> objs, final Func<T, Boolean> predicate) {
        int count = 0;

        if (objs != null) {
            for (final T o : objs) {
                try {
                    if (predicate.call(o)) count++;
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return count;
    }

    /**
     * Unlike any and count, there is no null guard, so a null objs throws NullPointerException.
     */
    public static <Input> List<Input> filter(final Iterable<Input> objs, final Func<Input, Boolean> filter) {
        List<Input> values = new ArrayList<>();

        for (final Input obj : objs) {
            try {
                if (filter.call(obj)) {
                    values.add(obj);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return values;
    }

    /**
     * The translator runs only for elements that pass; a throw from either callback drops that
     * element.
     */
    public static <Input, Output> List<Output> filter(final Iterable<Input> objs, final Func<Input, Boolean> filter, final Func<Input, Output> translator) {
        List<Output> values = new ArrayList<>();

        for (final Input obj : objs) {
            try {
                if (filter.call(obj)) {
                    values.add(translator.call(obj));
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return values;
    }

    /**
     * Returns the first match in iteration order, or null when nothing matches; a null objs throws
     * NullPointerException.
     */
    public static <T> T find(final Iterable<T> objs, final Func<T, Boolean> filter) {
        for (final T obj : objs) {
            try {
                if (filter.call(obj)) {
                    return obj;
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static <T> T first(final Iterable<T> objs) {
        return (objs == null) ? null : IteratorUtils.first(objs.iterator());
    }

    public static <T> T get(final Iterable<T> objs, final int num) {
        // A negative index is answered with null before any iterator is made.
        return ((objs == null) || (num < 0)) ? null : IteratorUtils.get(objs.iterator(), num);
    }

    /**
     * The callback's result controls the loop: false stops iteration at once, while a thrown
     * exception only skips the element.
     */
    public static <Input> void foreach(final Iterable<Input> objs, final Func<Input, Boolean> consumer) {
        if (objs == null) return;

        for (final Input obj : objs) {
            try {
                if (!consumer.call(obj)) return;
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The index is incremented as the call's argument is evaluated, so it still advances for
     * elements whose callback throws, and it always equals the position in the source.
     */
    public static <Input> void foreach(final Iterable<Input> objs, final Action2<Integer, Input> consumer) {
        if (objs == null) return;

        int index = 0;
        for (final Input obj : objs) {
            try {
                consumer.call(index++, obj);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static <Input> void foreach(final Iterable<Input> objs, final Action<Input> consumer) {
        if (objs == null) return;

        for (final Input obj : objs) {
            try {
                consumer.call(obj);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null elements are skipped before the callback, so it never sees null; returning false stops
     * the walk.
     */
    public static <Input> void forNotNull(final Iterable<Input> objs, final Func<Input, Boolean> consumer) {
        if (objs == null) return;

        for (final Input obj : objs) {
            if (obj == null) continue;

            try {
                if (!consumer.call(obj)) return;
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The index advances only for non-null elements, so for [a, null, b] the callback gets (0, a)
     * and (1, b).
     */
    public static <Input> void forNotNull(final Iterable<Input> objs, final Action2<Integer, Input> consumer) {
        if (objs == null) return;

        int index = 0;
        for (final Input obj : objs) {
            if (obj == null) continue;

            try {
                consumer.call(index++, obj);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static <Input> void forNotNull(final Iterable<Input> objs, final Action<Input> consumer) {
        if (objs == null) return;

        for (final Input obj : objs) {
            if (obj == null) continue;

            try {
                consumer.call(obj);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The index counts every element, including ones whose predicate threw, so the result is the
     * position in the source; -1 means no match or a null source.
     */
    public static <T> int indexOf(final Iterable<T> objs, final Func<T, Boolean> predicate) {
        if (objs != null) {
            int index = 0;

            for (final T o : objs) {
                try {
                    if (predicate.call(o)) return index;
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                index++;
            }
        }

        return -1;
    }

    public static <T> T last(final Iterable<T> objs) {
        return (objs == null) ? null : IteratorUtils.last(objs.iterator());
    }

    /**
     * The first element seeds min even when it is null; a null seed is replaced by the next
     * element, later nulls are skipped. For [3, null, 1] the result is 1; for an all-null or empty
     * source it is null. The strict comparison keeps the earliest of equal elements.
     */
    public static <T extends Comparable<T>> T min(final Iterable<T> objs) {
        if (objs == null) return null;

        T min = null;

        for (final T o : objs) {
            if (min == null) min = o;
            else {
                if (o == null) continue;
                else if (min.compareTo(o) > 0) min = o;
            }
        }

        return min;
    }

    /**
     * Same null rules as the Comparable overload, with the comparator deciding order; on ties the
     * earlier element is kept.
     */
    public static <T> T min(final Iterable<T> objs, final Comparator<T> comparator) {
        if (objs == null) return null;

        T min = null;

        for (final T o : objs) {
            if (min == null) min = o;
            else {
                if (o == null) continue;
                else if (comparator.compare(min, o) > 0) min = o;
            }
        }

        return min;
    }

    /**
     * Mirror of min using a strict less-than test, so among equal maxima the first one seen is
     * kept.
     */
    public static <T extends Comparable<T>> T max(final Iterable<T> objs) {
        if (objs == null) return null;

        T max = null;

        for (final T o : objs) {
            if (max == null) max = o;
            else {
                if (o == null) continue;
                else if (max.compareTo(o) < 0) max = o;
            }
        }

        return max;
    }

    public static <T> T max(final Iterable<T> objs, final Comparator<T> comparator) {
        if (objs == null) return null;

        T max = null;

        for (final T o : objs) {
            if (max == null) max = o;
            else {
                if (o == null) continue;
                else if (comparator.compare(max, o) < 0) max = o;
            }
        }

        return max;
    }

    public static <T> Iterable<T> nonNullObjects(final Iterable<T> objs) {
        // Lazy: the null test runs only as the returned Iterable is walked.
        return where(objs, obj -> obj != null);
    }

    public static <Input> Iterable<Input> where(final Iterable<Input> objs, final Func<Input, Boolean> filter) {
        return IteratorUtils.toIterable(IteratorUtils.where((objs == null) ? null : objs.iterator(), filter));
    }

    public static <F, T> Iterable<T> select(final Iterable<F> objs, final Func<F, T> converter) {
        return IteratorUtils.toIterable(IteratorUtils.select((objs == null) ? null : objs.iterator(), converter));
    }

    public static <T> Iterable<T> takeWhile(final Iterable<T> objs, final Func<T, Boolean> filter) {
        // Each iterator() call on the result asks the source for a new iterator, so the view can
        // be walked more than once, and the source is read only during iteration.
        return () -> IteratorUtils.takeWhile((objs == null) ? null : objs.iterator(), filter);
    }

    /**
     * Index-aware form of convert; the index is taken before the callback runs, so a throwing
     * element still uses up its index.
     */
    public static <Input, Output> List<Output> convert(final java.lang.Iterable<Input> objs, final Func2<Integer, Input, Output> callback) {
        List<Output> values = new java.util.ArrayList<>();

        int index = 0;
        for (final Input obj : objs) {
            try {
                values.add(callback.call(index++, obj));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return values;
    }

    /**
     * Items are keyed by the int hash of keyFunc's result, so two keys with equal hashes share one
     * slot. With overwrite false the first item per hash stays, with true the last replaces it;
     * for keys A, B, A and overwrite true, the second A item is kept.
     */
    public static <TObj, TKey> List<TObj> distinct(final java.lang.Iterable<TObj> src, final Func<TObj, TKey> keyFunc, final boolean overwrite) {
        SparseArrayCompat<TObj> array = new SparseArrayCompat<TObj>();

        for (final TObj item : src) {
            try {
                final TKey key = keyFunc.call(item);
                final int hash = ObjectUtils.hashCode(key);

                // A slot holding null reads as empty here, so a later item always replaces it.
                if ((array.get(hash, null) == null) || overwrite) {
                    array.put(hash, item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return SparseArrayCompatUtils.asList(array);
    }

    /**
     * The comparer gets the stored value first and the new value second; returning true replaces
     * the kept item. For example (old, cur) -> cur > old keeps, per key hash, the item with the
     * largest value.
     */
    public static <TObj, TKey, TValue> List<TObj> distinct(final java.lang.Iterable<TObj> src, final Func<TObj, TKey> keyFunc, final Func<TObj, TValue> valueFunc, final Func2<TValue, TValue, Boolean> comparer) {
        SparseArrayCompat<TObj> array = new SparseArrayCompat<TObj>();
        // Holds the value of each kept item under the same hash so the comparer can see it on
        // later matches.
        SparseArrayCompat<TValue> values = new SparseArrayCompat<TValue>();

        for (final TObj item : src) {
            try {
                final TKey key = keyFunc.call(item);
                final TValue value = valueFunc.call(item);

                final int hash = ObjectUtils.hashCode(key);

                if ((array.get(hash, null) == null) || comparer.call(values.get(hash, null), value)) {
                    array.put(hash, item);
                    values.put(hash, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return SparseArrayCompatUtils.asList(array);
    }

    /**
     * Uses the 31-multiplier recurrence: an empty source gives 1 and [x] gives 31 + hash(x); a
     * null source gives 0, and the arithmetic wraps on overflow.
     */
    public static int hashCode(final java.lang.Iterable<Object> c) {
        if (c == null) return 0;

        int hash = 1;

        for (final Object obj : c) {
            hash = 31 * hash + ObjectUtils.hashCode(obj);
        }

        return hash;
    }

    /**
     * An input that is already a HashSet is returned as the same object, so changes to the result
     * also change the input.
     */
    public static <T> HashSet<T> toHashSet(final Iterable<T> objs) {
        if (objs == null) return null;
        else if (objs instanceof HashSet) {
            return (HashSet<T>)objs;
        }

        final HashSet<T> list = new HashSet<T>();

        for (final T obj : objs) {
            list.add(obj);
        }

        return list;
    }

    /**
     * An input that is already a List is returned as the same object rather than a copy; any other
     * Iterable is copied into a new ArrayList in iteration order.
     */
    public static <T> List<T> toList(final Iterable<T> objs) {
        if (objs == null) return null;
        else if (objs instanceof List) {
            return (List<T>)objs;
        }

        final List<T> list = new ArrayList<T>();

        for (final T obj : objs) {
            list.add(obj);
        }

        return list;
    }
}
