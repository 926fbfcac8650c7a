/*
 * Static helpers over Android SparseArray: merging, all/any tests, conversion to arrays and lists,
 * filtering, searching, mapping with select, get-or-create, and grouping a collection under int
 * keys. The loops walk entries by position from 0 to size() - 1, and SparseArray keeps its keys
 * sorted, so callbacks see entries in ascending key order. Callbacks get the value alone, the key
 * and value, or the position, key and value. In the loops shown here, an exception from a callback
 * is printed and swallowed rather than passed on to the caller.
 */
package androidx.util;

import android.util.SparseArray;

import androidx.Action;
import androidx.Action2;
import androidx.Action3;
import androidx.Func;
import androidx.Func2;
import androidx.Func3;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SparseArrayUtils {
    /**
     * A null or empty src does nothing, so desc is only touched when src has entries; put replaces
     * any value desc already holds under the same key.
     */
    public static <T> void addAll(final SparseArray<T> desc, final SparseArray<T> src) {
        if (isEmpty(src)) return;
        for (int i = 0; i < src.size(); i++) {
            desc.put(src.keyAt(i), src.valueAt(i));
        }
    }

    /**
     * An empty array gives true, and a predicate that throws counts as a failure; objs itself is
     * not null-checked here.
     */
    public static <T> boolean all(final SparseArray<T> objs, final Func<T, Boolean> predicate) {
        for (int i = 0; i < objs.size(); i++) {
            boolean result = false;
            try {
                result = predicate.call(objs.valueAt(i));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (!result) return false;
        }
        return true;
    }

    public static <T> boolean all(final SparseArray<T> objs, final Func2<Integer, T, Boolean> predicate) {
        for (int i = 0; i < objs.size(); i++) {
            boolean result = false;
            try {
                result = predicate.call(objs.keyAt(i), objs.valueAt(i));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (!result) return false;
        }
        return true;
    }

    /**
     * The first argument is the position in key order, not the key; for keys {3, 9} the calls are
     * (0, 3, v) and then (1, 9, v).
     */
    public static <T> boolean all(final SparseArray<T> objs, final Func3<Integer, Integer, T, Boolean> predicate) {
        for (int i = 0; i < objs.size(); i++) {
            boolean result = false;
            try {
                result = predicate.call(i, objs.keyAt(i), objs.valueAt(i));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (!result) return false;
        }
        return true;
    }

    /**
     * An empty array gives false, and a predicate that throws stops the scan with false even if a
     * later entry would have matched.
     */
    public static <T> boolean any(final SparseArray<T> objs, final Func<T, Boolean> predicate) {
        for (int i = 0; i < objs.size(); i++) {
            boolean result = false;
            try {
                result = predicate.call(objs.valueAt(i));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (result) return true;
        }
        return false;
    }

    public static <T> boolean any(final SparseArray<T> objs, final Func2<Integer, T, Boolean> predicate) {
        for (int i = 0; i < objs.size(); i++) {
            boolean result = false;
            try {
                result = predicate.call(objs.keyAt(i), objs.valueAt(i));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (result) return true;
        }
        return false;
    }

    public static <T> boolean any(final SparseArray<T> objs, final Func3<Integer, Integer, T, Boolean> predicate) {
        for (int i = 0; i < objs.size(); i++) {
            boolean result = false;
            try {
                result = predicate.call(i, objs.keyAt(i), objs.valueAt(i));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (result) return true;
        }
        return false;
    }

    /**
     * Array.newInstance creates an array whose runtime element type is clz, so the unchecked cast
     * holds; the keys are dropped and the values stay in key order.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] asArray(final SparseArray<T> src, final Class<T> clz) {
        T[] objs = (T[]) Array.newInstance(clz, src.size());
        for (int i = 0; i < src.size(); i++) {
            objs[i] = src.valueAt(i);
        }
        return objs;
    }

    public static <T> List<T> asList(final SparseArray<T> src) {
        List<T> objs = new ArrayList<>(src.size());
        for (int i = 0; i < src.size(); i++) {
            objs.add(src.valueAt(i));
        }
        return objs;
    }

    public static <Input> SparseArray<Input> filter(
            final SparseArray<Input> objs, final Func<Input, Boolean> filter) {
        // The capacity is set to the source size, which is the largest possible result.
        SparseArray<Input> values = new SparseArray<>(objs.size());
        for (int i = 0; i < objs.size(); i++) {
            try {
                Input value = objs.valueAt(i);
                // A predicate returning a null Boolean fails on unboxing, and that entry is simply
                // left out; append suits this loop because keys arrive in ascending order.
                if (filter.call(value)) {
                    values.append(objs.keyAt(i), value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /**
     * Returns the first match in ascending key order, or null when nothing matches or the array is
     * null or empty.
     */
    public static <T> T find(final SparseArray<T> objs, final Func<T, Boolean> filter) {
        if (isEmpty(objs)) return null;
        for (int i = 0; i < objs.size(); i++) {
            try {
                T value = objs.valueAt(i);
                if (filter.call(value)) {
                    return value;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A failing task is logged and the loop goes on with the next entry.
     */
    public static <T> void foreach(final SparseArray<T> objs, final Action<T> task) {
        for (int i = 0; i < objs.size(); i++) {
            try {
                task.call(objs.valueAt(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the Action2 overload, the task here gets the position first, then the key and the
     * value.
     */
    public static <T> void foreach(final SparseArray<T> objs, final Action3<Integer, Integer, T> task) {
        for (int i = 0; i < objs.size(); i++) {
            try {
                task.call(i, objs.keyAt(i), objs.valueAt(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static <T> void foreach(final SparseArray<T> objs, final Action2<Integer, T> task) {
        for (int i = 0; i < objs.size(); i++) {
            try {
                task.call(objs.keyAt(i), objs.valueAt(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing key and a stored null both trigger defFunc, and only a non-null result is stored.
     * For example, if key 5 is absent and defFunc returns "a", then "a" is put at 5 and returned,
     * and later calls skip defFunc. If defFunc throws, null is returned and nothing is stored.
     */
    public static <T> T get(
            final SparseArray<T> objs, final int key, final Callable<? extends T> defFunc) {
        T obj = objs.get(key, null);
        if (obj == null) {
            try {
                obj = defFunc.call();
                if (obj != null) {
                    objs.put(key, obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * A null result, whether the key is absent or holds null, deletes the key, and deleting an
     * absent key changes nothing; a non-null value is returned and left in place.
     */
    public static <T> T getOrDelete(final SparseArray<T> objs, final int key) {
        T obj = objs.get(key, null);
        if (obj == null) {
            objs.delete(key);
        }
        return obj;
    }

    /**
     * Items are put into buckets keyed by hashFunc, and each bucket keeps the collection's
     * iteration order. For example, [1, 2, 3, 4] with x % 2 gives {0: [2, 4], 1: [1, 3]}.
     */
    public static <T> SparseArray<List<T>> group(
            final Collection<T> objs, final Func<T, Integer> hashFunc) {
        SparseArray<List<T>> groups = new SparseArray<>();
        IterableUtils.foreach(objs, obj -> {
            int key = hashFunc.call(obj);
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
     * Keys are chosen as in the single-function overload, but each bucket holds valueFunc's result
     * for the item instead of the item itself.
     */
    public static <T, TValue> SparseArray<List<TValue>> group(
            final Collection<T> objs, final Func<T, Integer> hashFunc, final Func<T, TValue> valueFunc) {
        SparseArray<List<TValue>> groups = new SparseArray<>();
        IterableUtils.foreach(objs, obj -> {
            int key = hashFunc.call(obj);
            List<TValue> group = groups.get(key, null);
            if (group == null) {
                group = new LinkedList<>();
                groups.put(key, group);
            }
            group.add(valueFunc.call(obj));
        });
        return groups;
    }

    /**
     * A null array counts as empty, which is what lets addAll and find accept null input.
     */
    public static boolean isEmpty(final SparseArray<?> objs) {
        return objs == null || objs.size() == 0;
    }

    /**
     * Each key keeps its mapped value, but null results and failing calls are left out, so the
     * result can hold fewer keys than objs.
     */
    public static <T, V> SparseArray<V> select(final SparseArray<T> objs, final Func<T, V> predicate) {
        SparseArray<V> values = new SparseArray<>();
        for (int i = 0; i < objs.size(); i++) {
            try {
                V v = predicate.call(objs.valueAt(i));
                if (v != null) {
                    values.put(objs.keyAt(i), v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    public static <T, V> SparseArray<V> select(final SparseArray<T> objs, final Func3<Integer, Integer, T, V> predicate) {
        SparseArray<V> values = new SparseArray<>();
        for (int i = 0; i < objs.size(); i++) {
            try {
                int key = objs.keyAt(i);
                V v = predicate.call(i, key, objs.valueAt(i));
                if (v != null) {
                    values.put(key, v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    public static <T, V> SparseArray<V> select(final SparseArray<T> objs, final Func2<Integer, T, V> predicate) {
        SparseArray<V> values = new SparseArray<>();
        for (int i = 0; i < objs.size(); i++) {
            try {
                int key = objs.keyAt(i);
                V v = predicate.call(key, objs.valueAt(i));
                if (v != null) {
                    values.put(key, v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }
}
