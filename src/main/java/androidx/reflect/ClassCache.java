/*
 * Caches Class objects by fully qualified name in one static MemoryCache shared across the
 * process. forClass records an already-loaded class, and forName loads a missing one once, through
 * Class.forName or a caller's callback. An empty name gives null.
 */
package androidx.reflect;

import android.text.TextUtils;

import androidx.util.MemoryCache;

import java.util.concurrent.Callable;

public final class ClassCache {

    private static final MemoryCache<String, Class> mCaches = new MemoryCache<>();

    public static <T> Class<T> forClass(final Class<T> clazz) {
        mCaches.put(clazz.getName(), clazz);
        return clazz;
    }

    @SuppressWarnings("unchecked")
    public static <T> Class<T> forName(final String className) {
        return TextUtils.isEmpty(className) ? null :
                (Class<T>) mCaches.get(className, () -> Class.forName(className));
    }

    @SuppressWarnings("unchecked")
    public static <T> Class<T> forName(final String className, final Callable<Class<T>> callback) {
        // The callback runs only on a cache miss, and its result is stored under className, so
        // later plain forName calls return it too.
        return TextUtils.isEmpty(className) ? null :
                (Class<T>)mCaches.get(className, () -> callback.call());
    }
}
