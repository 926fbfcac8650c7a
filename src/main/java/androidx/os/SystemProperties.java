/*
 * Reads and writes system properties through the hidden android.os.SystemProperties class. Every
 * read is routed through a shared MemoryCache keyed by property name, whose supplier lambda
 * queries the platform.
 */
package androidx.os;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.util.MemoryCache;
import androidx.util.NumParseUtils;

public class SystemProperties {
    private static final MemoryCache<String, String> _properties = new MemoryCache<>();

    @Nullable
    @SuppressLint("PrivateApi")
    public static String get(@NonNull final String key, @Nullable final String def) {
        // The cache key is the property name alone, so neither def nor the getter used is part of
        // it, and all getters for one key share one entry.
        return _properties.get(key, () -> android.os.SystemProperties.get(key, def));
    }

    @Nullable
    @SuppressLint("PrivateApi")
    public static String get(@NonNull final String key) {
        return _properties.get(key, () -> android.os.SystemProperties.get(key));
    }

    @SuppressLint("PrivateApi")
    public static boolean getBoolean(@NonNull final String key, final boolean def) {
        // Typed getters store their result as a string, so true becomes "true", and they parse it
        // back with def as the fallback.
        final String val = _properties.get(key, () -> Boolean.toString(android.os.SystemProperties.getBoolean(key, def)));
        return NumParseUtils.parseBoolean(val, def);
    }

    @SuppressLint("PrivateApi")
    public static int getInt(@NonNull final String key, final int def) {
        return NumParseUtils.parseInt(_properties.get(key, () -> Integer.toString(android.os.SystemProperties.getInt(key, def))), def);
    }

    @SuppressLint("PrivateApi")
    public static long getLong(@NonNull final String key, final long def) {
        return NumParseUtils.parseLong(_properties.get(key, () -> Long.toString(android.os.SystemProperties.getLong(key, def))), def);
    }

    @SuppressLint("PrivateApi")
    public static void set(@NonNull final String key, @Nullable final String val) {
        // Updating the cache alongside the platform write keeps reads through this class in step
        // with the new value.
        _properties.put(key, val);
        android.os.SystemProperties.set(key, val);
    }
}
