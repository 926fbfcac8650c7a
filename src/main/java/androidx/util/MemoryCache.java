/*
 * Caches values in a SparseArrayCompat keyed only by each key's hashCode, so two keys with equal
 * hash codes share one entry, and a null key throws. On a miss, the loader form of get calls
 * getter and stores the result only when it is non-null; a failing getter is printed and yields
 * null.
 */
package androidx.util;

import androidx.collection.SparseArrayCompat;

import java.util.concurrent.Callable;

/**
 * 内存缓存
 */
public final class MemoryCache<TKey, TValue> {
    private final SparseArrayCompat<TValue> objects = new SparseArrayCompat<>();

    public void clear() {
        objects.clear();
    }

    public TValue get(TKey key, Callable<TValue> getter) {
        int id = key.hashCode();
        TValue value = objects.get(id, null);
        // A null slot counts as a miss, so null results are never stored and the getter runs again
        // on the next call.
        if (value == null) {
            try {
                value = getter.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (value != null) {
                objects.put(id, value);
            }
        }
        return value;
    }

    public TValue get(TKey key) {
        int id = key.hashCode();
        return objects.get(id, null);
    }

    public MemoryCache<TKey, TValue> put(TKey key, TValue value) {
        int id = key.hashCode();
        objects.put(id, value);
        return this;
    }

    public void remove(TKey key) {
        int id = key.hashCode();
        objects.remove(id);
    }
}
