/*
 * Writes single values to a SharedPreferences, one call per value, opening a fresh Editor every
 * time. The apply methods and clearAndApply queue the write and return at once without a result.
 * The commit methods and clearAndCommit write synchronously and return whether the write
 * succeeded.
 */
package androidx.content;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class SharedPreferencesUtils {
    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private SharedPreferencesUtils() {
        throw new AssertionError();
    }

    /**
     * Each call edits and writes one key on its own, so setting several keys this way costs one
     * write per key rather than one batch.
     */
    public static void applyBoolean(final SharedPreferences configs, final String key, final boolean value) {
        final Editor editor = configs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void applyFloat(final SharedPreferences configs, final String key, final float value) {
        final Editor editor = configs.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void applyInt(final SharedPreferences configs, final String key, final int value) {
        final Editor editor = configs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void applyLong(final SharedPreferences configs, final String key, final long value) {
        final Editor editor = configs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Following Editor.putString, a null value removes the key.
     */
    public static void applyString(final SharedPreferences configs, final String key, final String value) {
        final Editor editor = configs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void clearAndApply(final SharedPreferences configs) {
        final Editor editor = configs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Returns false when writing the cleared state to storage fails.
     */
    public static boolean clearAndCommit(final SharedPreferences configs) {
        final Editor editor = configs.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * commit blocks the caller until the disk write finishes, and its result tells whether that
     * write succeeded.
     */
    public static boolean commitBoolean(final SharedPreferences configs, final String key, final boolean value) {
        final Editor editor = configs.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean commitFloat(final SharedPreferences configs, final String key, final float value) {
        final Editor editor = configs.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public static boolean commitInt(final SharedPreferences configs, final String key, final int value) {
        final Editor editor = configs.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean commitLong(final SharedPreferences configs, final String key, final long value) {
        final Editor editor = configs.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean commitString(final SharedPreferences configs, final String key, final String value) {
        final Editor editor = configs.edit();
        editor.putString(key, value);
        return editor.commit();
    }
}
