/*
 * Process-wide key-value store backed by one ConcurrentHashMap, with a second set of methods that
 * also passes values to Disk. Values are stored as Object and cast back on read, so the caller's
 * type parameter goes unchecked, and a wrong type fails only where the value is used.
 * ConcurrentHashMap refuses nulls, so put turns a null value into removal, and every lazy getter
 * treats a missing key and a null value alike. Creators and finders that throw are printed and
 * give null.
 */
package androidx.app;

import androidx.Func;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用内共享的键值：put/get/remove 只在内存中，save/restore/delete 同时写入 {@link Disk}，
 * 重启后仍可恢复。两组共用同一份内存，restore 先读内存
 */
public final class Memory {

    /**
     * Null values are never stored, so a null from get always means the key is absent.
     */
    private static final Map<String, Object> sValues = new ConcurrentHashMap<>();

    private Memory() {
        throw new AssertionError();
    }

    /**
     * 从内存与本地存储中删除
     */
    public static void delete(final String key) {
        sValues.remove(key);
        Disk.delete(key);
    }

    /**
     * 从内存取值，没有时为 null
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(final String key) {
        // Unchecked cast: a ClassCastException shows up where the caller assigns or uses the
        // value, not here.
        return (T) sValues.get(key);
    }

    /**
     * 从内存取值，没有时返回 defValue（不存入）
     */
    public static <T> T get(final String key, final T defValue) {
        final T value = get(key);
        return value == null ? defValue : value;
    }

    /**
     * 从内存取值，没有时由 creator 创建并存入内存，之后取得同一个对象
     */
    public static <T> T get(final String key, final Callable<T> creator) {
        T value = get(key);
        if (value == null) {
            // A creator that returns null or throws leaves the key absent, so the next call runs
            // the creator again.
            value = create(creator);
            put(key, value);
        }
        return value;
    }

    private static <T> T create(final Callable<T> creator) {
        try {
            return creator.call();
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 存入内存；值为 null 时删除该键
     */
    public static void put(final String key, final Object value) {
        if (value == null) {
            sValues.remove(key);
        } else {
            sValues.put(key, value);
        }
    }

    /**
     * 只从内存中删除，本地存储不变
     */
    public static void remove(final String key) {
        sValues.remove(key);
    }

    /**
     * 先读内存，没有时读本地存储并留在内存中
     */
    public static <T> T restore(final String key) {
        T value = get(key);
        if (value == null) {
            // Whatever Disk returns is kept in memory, so later restores of this key do not read
            // Disk again; a null result stores nothing.
            value = Disk.get(key);
            put(key, value);
        }
        return value;
    }

    /**
     * 同 {@link #restore(String)}，都没有时返回 defValue（不存入）
     */
    public static <T> T restore(final String key, final T defValue) {
        final T value = restore(key);
        return value == null ? defValue : value;
    }

    /**
     * 同 {@link #restore(String)}，都没有时由 creator 创建，只存入内存
     */
    public static <T> T restore(final String key, final Callable<T> creator) {
        T value = restore(key);
        if (value == null) {
            value = create(creator);
            put(key, value);
        }
        return value;
    }

    /**
     * 内存中没有 key 的值时，按本地存储中 idKey 所存的标识由 finder 找回，并存入内存。
     * 标识不存在、找不到或 finder 出错时为 null
     */
    public static <T> T restore(final String key, final String idKey, final Func<String, T> finder) {
        T value = get(key);
        if (value == null) {
            // The id is itself restored, so it is read from memory first, then from Disk, and
            // afterwards stays in memory under idKey.
            final String id = restore(idKey);
            if (id != null) {
                // finder runs only when an id exists, and a failure inside it becomes null through
                // create.
                value = create(() -> finder.call(id));
                put(key, value);
            }
        }
        return value;
    }

    /**
     * 存入内存与本地存储；值为 null 时两处都删除
     */
    public static void save(final String key, final Object value) {
        // Memory is updated first, so readers in this process see the new value before the Disk
        // call returns.
        put(key, value);
        Disk.put(key, value);
    }
}
