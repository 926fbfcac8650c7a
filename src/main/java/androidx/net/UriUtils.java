/*
 * Builds and reads Uris through the app context from ContextUtils. It makes package, telephone and
 * resource uris, makes shareable uris for files, and resolves file paths back from file or content
 * uris. parse and toString pass null through instead of throwing.
 */
package androidx.net;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.content.ContextUtils;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uri 工具
 */
public final class UriUtils {

    private UriUtils() {
        throw new AssertionError();
    }

    /**
     * package:&lt;name&gt;, as the settings screens take it.
     */
    public static Uri forPackage(final String packageName) {
        return Uri.fromParts("package", packageName, null);
    }

    public static Uri forTelePhone(final String phoneNumber) {
        // fromParts encodes the scheme-specific part, so characters such as a plus sign or a space
        // in the number survive intact.
        return Uri.fromParts("tel", phoneNumber, null);
    }

    /**
     * From Nougat on a file must be shared through the app's file provider, whose authority is
     * &lt;package&gt;.fileprovider; before that a file uri is used.
     */
    public static Uri fromFile(final File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        // The provider must be declared in the manifest with exactly this authority and with a
        // path that covers the file. Otherwise getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(ContextUtils.getAppContext(),
                ContextUtils.getPackageName() + ".fileprovider", file);
    }

    /**
     * The file behind a file uri, or the data column of a media content uri; null when the uri
     * names no file.
     */
    public static String getFilePath(final Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        // Only the DATA column is requested, so it sits at index 0. try-with-resources closes the
        // cursor on every path, including the early return.
        try (Cursor cursor = ContextUtils.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // query may return null, and a uri with no rows leaves moveToFirst false. Both cases
            // fall through to null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (final Exception e) {
            // Any failure of the query, such as a provider refusing access, is printed and turns
            // into a null result.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * android.resource://&lt;package&gt;/&lt;id&gt;, which image views and Fresco both load.
     */
    public static Uri getResUri(final int resId) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(ContextUtils.getPackageName())
                .appendPath(String.valueOf(resId))
                .build();
    }

    public static Uri parse(final String uri) {
        return uri == null ? null : Uri.parse(uri);
    }

    public static String toString(final Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
