/*
 * Reads items out of ClipData and writes new clips to the system clipboard. The convert overloads
 * walk the items by index and apply a callback, printing and skipping any item whose callback
 * throws; getFilePaths, getIntents and getUris are thin uses of the array form. The set methods
 * build a ClipData, make it the primary clip through ContextUtils' ClipboardManager and return it,
 * or return null below the API level the factory needs. A null ClipData gives null, no iterations
 * or an empty iterator, depending on the method.
 */
package androidx.content;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.Action;
import androidx.Action2;
import androidx.Func;
import androidx.net.UriUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ClipboardUtils {
    /**
     * Creates the result with Array.newInstance because a generic T[] cannot be allocated
     * directly. The array has one slot per item, and an item whose callback throws leaves null in
     * its slot: for 3 items where the second fails, the result is [a, null, c].
     */
    public static <T> T[] convert(final ClipData src, final Class<T> clz, final Func<ClipData.Item, T> callback) {
        if (src == null) {
            return null;
        }

        final int count = src.getItemCount();
        final T[] items = (T[]) Array.newInstance(clz, count);

        for (int i = 0; i < count; i++) {
            try {
                items[i] = callback.call(src.getItemAt(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return items;
    }

    /**
     * Unlike the array form, this drops failed items, so the list can be shorter than the clip:
     * for 3 items where the second fails, the result is [a, c].
     */
    public static <T> List<T> convert(final ClipData src, final Func<ClipData.Item, T> callback) {
        if (src == null) {
            return null;
        }

        final int count = src.getItemCount();
        final List<T> items = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            try {
                // Appending keeps later items in order even after an earlier one was skipped.
                items.add(callback.call(src.getItemAt(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return items;
    }

    /**
     * Calls back for each item in order. When the callback throws, the exception is printed and
     * the loop goes on with the next item.
     */
    public static void foreach(final ClipData src, final Action<ClipData.Item> callback) {
        if (src == null) {
            return;
        }

        // The item count is read again on every pass rather than cached.
        for (int i = 0; i < src.getItemCount(); i++) {
            try {
                callback.call(src.getItemAt(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same loop, but it also passes the zero-based index, boxed to Integer.
     */
    public static void foreach(final ClipData src, final Action2<Integer, ClipData.Item> callback) {
        if (src == null) {
            return;
        }

        for (int i = 0; i < src.getItemCount(); i++) {
            try {
                callback.call(i, src.getItemAt(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An entry is null where UriUtils.getFilePath throws.
     */
    public static String[] getFilePaths(final ClipData src) {
        return convert(src, String.class, item -> UriUtils.getFilePath(item.getUri()));
    }

    /**
     * Items that carry no Intent yield null entries, because ClipData.Item.getIntent returns null
     * for them.
     */
    public static Intent[] getIntents(final ClipData src) {
        return convert(src, Intent.class, ClipData.Item::getIntent);
    }

    /**
     * Copies the item references without a callback, so no exception is caught here.
     */
    public static ClipData.Item[] getItems(final ClipData src) {
        if (src == null) {
            return null;
        }

        final int count = src.getItemCount();
        final ClipData.Item[] items = new ClipData.Item[count];
        for (int i = 0; i < count; i++) {
            items[i] = src.getItemAt(i);
        }

        return items;
    }

    public static Uri[] getUris(final ClipData src) {
        return convert(src, Uri.class, ClipData.Item::getUri);
    }

    /**
     * A null clip yields an iterator whose hasNext is false. next does no bounds check of its own
     * and relies on getItemAt, and remove keeps Iterator's default of throwing
     * UnsupportedOperationException.
     */
    public static Iterator<ClipData.Item> iterator(final ClipData src) {
        return new Iterator<ClipData.Item>() {
            private int _index;

            @Override
            public boolean hasNext() {
                return src != null && _index < src.getItemCount();
            }

            @Override
            public ClipData.Item next() {
                if (src == null) {
                    throw new AssertionError();
                }
                return src.getItemAt(_index++);
            }
        };
    }

    public static ClipData setHtmlText(final String label, final String text, final String html) {
        // ClipData.newHtmlText needs API 16, so older devices get null and the clipboard is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final ClipData clip = ClipData.newHtmlText(label, text, html);
            final ClipboardManager cm = ContextUtils.getClipboardManager();
            cm.setPrimaryClip(clip);
            return clip;
        }
        return null;
    }

    public static ClipData setIntent(final String label, final Intent intent) {
        // The ClipData factories and ClipboardManager.setPrimaryClip arrived in API 11. Below that
        // level the clipboard is untouched and null is returned, and the same gate guards the
        // plain-text, raw-URI and URI setters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final ClipData clip = ClipData.newIntent(label, intent);
            final ClipboardManager cm = ContextUtils.getClipboardManager();
            cm.setPrimaryClip(clip);
            return clip;
        }
        return null;
    }

    public static ClipData setPlainText(final String label, final String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final ClipData clip = ClipData.newPlainText(label, text);
            final ClipboardManager cm = ContextUtils.getClipboardManager();
            cm.setPrimaryClip(clip);
            return clip;
        }
        return null;
    }

    public static ClipData setRawUri(final String label, final Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final ClipData clip = ClipData.newRawUri(label, uri);
            final ClipboardManager cm = ContextUtils.getClipboardManager();
            cm.setPrimaryClip(clip);
            return clip;
        }
        return null;
    }

    /**
     * @noinspection DeprecatedIsStillUsed
     */
    @Deprecated
    public static void setText(final CharSequence text) {
        // Writes through ClipboardManager.setText, which replaces the clipboard with plain text,
        // so no ClipData is handed back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final ClipboardManager cm = ContextUtils.getClipboardManager();
            cm.setText(text);
        }
    }

    /**
     * ClipData.newUri asks the given resolver for the Uri's MIME types while building the clip,
     * whereas setRawUri stores the Uri without that lookup.
     */
    public static ClipData setUri(final String label, final Uri uri, final ContentResolver resolver) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final ClipData clip = ClipData.newUri(resolver, label, uri);
            final ClipboardManager cm = ContextUtils.getClipboardManager();
            cm.setPrimaryClip(clip);
            return clip;
        }
        return null;
    }
}
