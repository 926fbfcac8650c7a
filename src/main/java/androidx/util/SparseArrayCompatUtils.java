/*
 * Collection-style helpers for SparseArrayCompat. Most walk the entries by index from 0 to
 * size()-1, so they see values in ascending key order, and they pass the callback either the
 * value, the key and value, or the index, key and value. Exceptions from callbacks are printed and
 * then handled per method: all and any return false at once, while filter, find, foreach and
 * select skip that entry and go on. The group overloads build a SparseArrayCompat from a plain
 * collection keyed by a computed int, and get fills in missing entries lazily.
 */
package androidx.util;

import androidx.Action;
import androidx.Action2;
import androidx.Action3;
import androidx.Func;
import androidx.Func2;
import androidx.Func3;
import androidx.collection.SparseArrayCompat;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SparseArrayCompatUtils {
    /**
     * Copies every entry of src into desc with put, so a key already in desc takes src's value; a
     * null or empty src leaves desc unchanged.
     */
    public static <T> void addAll(SparseArrayCompat<T> desc, SparseArrayCompat<T> src) {
        if (SparseArrayCompatUtils.isEmpty(src)) {
            return;
        }

        for (int i = 0; i < src.size(); ++i) {
            desc.put(src.keyAt(i), src.valueAt(i));
        }
    }

    public static <T> boolean all(final SparseArrayCompat<T> objs, final Func<T, Boolean> predicate) {
        // Returns true for an empty array because the loop never runs; it stops at the first false
        // or the first exception, and both give false.
        for (int i = 0; i < objs.size(); ++i) {
            try {
                if (!predicate.call(objs.valueAt(i))) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    public static <T> boolean all(final SparseArrayCompat<T> objs, final Func3<Integer, Integer, T, Boolean> predicate) {
        for (int i = 0; i < objs.size(); ++i) {
            try {
                // The Func3 overloads receive the loop index i first, then the key, then the
                // value.
                if (!predicate.call(i, objs.keyAt(i), objs.valueAt(i))) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    public static <T> boolean all(final SparseArrayCompat<T> objs, final Func2<Integer, T, Boolean> predicate) {
        for (int i = 0; i < objs.size(); ++i) {
            try {
                if (!predicate.call(objs.keyAt(i), objs.valueAt(i))) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    public static <T> boolean any(final SparseArrayCompat<T> objs, final Func<T, Boolean> predicate) {
        // Returns false for an empty array; an exception also returns false at once, even if a
        // later entry would have matched.
        for (int i = 0; i < objs.size(); ++i) {
            try {
                if (predicate.call(objs.valueAt(i))) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    public static <T> boolean any(final SparseArrayCompat<T> objs, final Func3<Integer, Integer, T, Boolean> predicate) {
        for (int i = 0; i < objs.size(); ++i) {
            try {
                if (predicate.call(i, objs.keyAt(i), objs.valueAt(i))) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    public static <T> boolean any(final SparseArrayCompat<T> objs, final Func2<Integer, T, Boolean> predicate) {
        for (int i = 0; i < objs.size(); ++i) {
            try {
                if (predicate.call(objs.keyAt(i), objs.valueAt(i))) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    public static <T> T[] asArray(final SparseArrayCompat<T> src, Class<T> clz) {
        // Array.newInstance creates a real clz array rather than an Object[], so the unchecked
        // cast holds at runtime; elements come out in key order.
        final T[] objs = (T[]) Array.newInstance(clz, src.size());
        for (int i = 0; i < src.size(); ++i) {
            objs[i] = src.valueAt(i);
        }

        return objs;
    }

    public static <T> List<T> asList(SparseArrayCompat<T> src) {
        final List<T> objs = new ArrayList<>(src.size());
        for (int i = 0; i < src.size(); ++i) {
            objs.add(src.valueAt(i));
        }

        return objs;
    }

    public static <Input> SparseArrayCompat<Input> filter(SparseArrayCompat<Input> objs, Func<Input, Boolean> filter) {
        // The result is sized to the source. append suffices because keys arrive in ascending
        // order, so each new key is larger than the last one appended.
        final SparseArrayCompat<Input> values = new SparseArrayCompat<>(objs.size());
        for (int i = 0; i < objs.size(); ++i) {
            try {
                final Input value = objs.valueAt(i);
                if (filter.call(value)) {
                    values.append(objs.keyAt(i), value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return values;
    }

    public static <T> T find(final SparseArrayCompat<T> objs, final Func<T, Boolean> filter) {
        // Returns the first value, in key order, that the filter accepts, or null when the array
        // is null, empty or has no match; a stored null value is indistinguishable from no match.
        if (SparseArrayCompatUtils.isEmpty(objs)) {
            return null;
        }

        for (int i = 0; i < objs.size(); ++i) {
            try {
                final T value = objs.valueAt(i);
                if (filter.call(value)) {
                    return value;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static <T> void foreach(final SparseArrayCompat<T> objs, final Action<T> task) {
        for (int i = 0; i < objs.size(); ++i) {
            try {
                // An exception on one entry is printed, and the remaining entries are still
                // visited.
                task.call(objs.valueAt(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static <T> void foreach(final SparseArrayCompat<T> objs, final Action3<Integer, Integer, T> task) {
        for (int i = 0; i < objs.size(); ++i) {
            try {
                task.call(i, objs.keyAt(i), objs.valueAt(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static <T> void foreach(SparseArrayCompat<T> objs, Action2<Integer, T> task) {
        for (int i = 0; i < objs.size(); ++i) {
            try {
                task.call(objs.keyAt(i), objs.valueAt(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static <T> T get(SparseArrayCompat<T> objs, int key, Callable<? extends T> defFunc) {
        // Lazy fill: for example, if key 5 is absent and defFunc returns "a", then "a" is stored
        // at 5 and later calls return it without calling defFunc.
        T obj = objs.get(key, null);
        if (obj != null) {
            return obj;
        }

        try {
            obj = defFunc.call();
            // A null result is not stored, so defFunc runs again on the next call; if defFunc
            // throws, null is returned and nothing is stored.
            if (obj != null) {
                objs.put(key, obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    public static <T> T getOrDelete(SparseArrayCompat<T> objs, int key) {
        // The key is deleted only when the lookup yields null, which also removes an entry that
        // holds a null value; a non-null value is returned and kept.
        final T obj = objs.get(key, null);
        if (obj == null) {
            objs.delete(key);
        }

        return obj;
    }

    /**
     * Each distinct key gets a LinkedList holding the objects in iteration order; for example,
     * "a", "bb", "cc" keyed by length give {1: [a], 2: [bb, cc]}.
     */
    public static <T> SparseArrayCompat<List<T>> group(Collection<T> objs, Func<T, Integer> hashFunc) {
        final SparseArrayCompat<List<T>> groups = new SparseArrayCompat<>();
        IterableUtils.foreach(objs, obj -> {
            final int key = hashFunc.call(obj);

            List<T> group = groups.get(key, null);
            if (group == null) {
                group = new LinkedList<>();
                groups.put(key, group);
            }

            group.add(obj);
        });

        return groups;
    }

    /**
     * Same grouping, but each list holds valueFunc's result for the object rather than the object
     * itself.
     */
    public static <T, TValue> SparseArrayCompat<List<TValue>> group(Collection<T> objs, Func<T, Integer> hashFunc, Func<T, TValue> valueFunc) {
        final SparseArrayCompat<List<TValue>> groups = new SparseArrayCompat<>();
        IterableUtils.foreach(objs, obj -> {
            final int key = hashFunc.call(obj);

            List<TValue> group = groups.get(key, null);
            if (group == null) {
                group = new LinkedList<>();
                groups.put(key, group);
            }

            group.add(valueFunc.call(obj));
        });

        return groups;
    }

    public static boolean isEmpty(SparseArrayCompat<?> objs) {
        // Treats null as empty, so callers can check first without a separate null test.
        return objs == null || objs.size() == 0;
    }

    public static <T, V> SparseArrayCompat<V> select(SparseArrayCompat<T> objs, Func<T, V> predicate) {
        // Maps each value while keeping its key; entries whose result is null, or whose callback
        // throws, are dropped, so the result can be smaller than the source.
        final SparseArrayCompat<V> values = new SparseArrayCompat<>();
        for (int i = 0; i < objs.size(); ++i) {
            try {
                final V value = predicate.call(objs.valueAt(i));
                if (value != null) {
                    values.put(objs.keyAt(i), value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return values;
    }

    public static <T, V> SparseArrayCompat<V> select(SparseArrayCompat<T> objs, Func3<Integer, Integer, T, V> predicate) {
        final SparseArrayCompat<V> values = new SparseArrayCompat<>();
        for (int i = 0; i < objs.size(); ++i) {
            try {
                final int key = objs.keyAt(i);
                // Only the callback receives the index; the result is still keyed by the original
                // key, not by the index.
                final V value = predicate.call(i, key, objs.valueAt(i));
                if (value != null) {
                    values.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return values;
    }

    public static <T, V> SparseArrayCompat<V> select(SparseArrayCompat<T> objs, Func2<Integer, T, V> predicate) {
        final SparseArrayCompat<V> values = new SparseArrayCompat<>();
        for (int i = 0; i < objs.size(); ++i) {
            try {
                final int key = objs.keyAt(i);
                final V value = predicate.call(key, objs.valueAt(i));
                if (value != null) {
                    values.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return values;
    }
}
