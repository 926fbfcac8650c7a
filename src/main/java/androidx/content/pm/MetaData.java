/*
 * Wraps a meta-data Bundle in typed getters that each return a caller-supplied default when the
 * value is absent. Instances come from an ActivityInfo, an ApplicationInfo, or a package name
 * looked up with GET_META_DATA. Only the package-name lookup can yield null, and only when
 * PackageUtils returns no ApplicationInfo. Because a missing bundle is replaced by the empty
 * bundle, every getter can read from it without a null check.
 */
package androidx.content.pm;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.os.BundleUtils;

public final class MetaData {
    /**
     * Never null once constructed.
     */
    private final Bundle _bundle;

    /**
     * The bundle may be null when the component declares no meta-data, in which case an empty
     * bundle stands in for it.
     */
    private MetaData(Bundle bundle) {
        _bundle = bundle != null ? bundle : Bundle.EMPTY;
    }

    public static MetaData with(@NonNull ActivityInfo activityInfo) {
        return new MetaData(activityInfo.metaData);
    }

    public static MetaData with(@NonNull ApplicationInfo applicationInfo) {
        return new MetaData(applicationInfo.metaData);
    }

    @Nullable
    public static MetaData with(@NonNull String pkg) {
        ApplicationInfo applicationInfo = PackageUtils.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
        // Returns null rather than an empty MetaData, so callers can tell an unknown package from
        // a package that declares no meta-data.
        return applicationInfo == null ? null : new MetaData(applicationInfo.metaData);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Bundle's typed getters also return the default when the key holds a value of another
        // type.
        return _bundle.getBoolean(key, defaultValue);
    }

    public byte getByte(String key, byte defaultValue) {
        return _bundle.getByte(key, defaultValue);
    }

    @Nullable
    public CharSequence getCharSequence(String key, CharSequence defaultValue) {
        return _bundle.getCharSequence(key, defaultValue);
    }

    public double getDouble(String key, double defaultValue) {
        return _bundle.getDouble(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return _bundle.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return _bundle.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return _bundle.getLong(key, defaultValue);
    }

    public short getShort(String key, short defaultValue) {
        return _bundle.getShort(key, defaultValue);
    }

    @Nullable
    public String getString(String key, String defaultValue) {
        // Strings are read through BundleUtils, unlike the other getters, which call the bundle
        // directly.
        return BundleUtils.getString(_bundle, key, defaultValue);
    }

}
