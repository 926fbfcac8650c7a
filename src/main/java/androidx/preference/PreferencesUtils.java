/*
 * Writes the app's default SharedPreferences by staging every change through edit, which runs a
 * callback on one editor and commits it synchronously.
 */
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.Action;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PreferencesUtils {

	public static boolean clear(@NonNull final Context context) {
		return edit(context, it -> it.clear());
	}

	public static boolean edit(@NonNull final Context context, @NonNull final Action<SharedPreferences.Editor> callback) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = preferences.edit();

		try {
			// If the callback throws, its staged changes are never committed and false is
			// returned.
			callback.call(editor);
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}

		return editor.commit();
	}

	public static boolean put(@NonNull final Context context, @NonNull final String key, @Nullable final Object value) {
		// Null removes the key; a type outside these five stages nothing, so put(context, "k",
		// 1.5) stores nothing because 1.5 is a Double, yet commit still runs and its result is
		// returned.
		return edit(context, it -> {
			if (value == null)
				it.remove(key);
			else if (value instanceof Boolean)
				it.putBoolean(key, Boolean.class.cast(value));
			else if (value instanceof Float)
				it.putFloat(key, Float.class.cast(value));
			else if (value instanceof Integer)
				it.putInt(key, Integer.class.cast(value));
			else if (value instanceof Long)
				it.putLong(key, Long.class.cast(value));
			else if (value instanceof String)
				it.putString(key, String.class.cast(value));
		});
	}

	public static boolean remove(@NonNull final Context context, @NonNull final String key) {
		return edit(context, it -> {
			it.remove(key);
		});
	}
}
