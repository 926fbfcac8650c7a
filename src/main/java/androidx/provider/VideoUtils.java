/*
 * Static wrappers around MediaStore.Video thumbnail, URI and query calls, so that callers pass
 * only ids, kinds, volume names or projections. Each method that needs a ContentResolver takes it
 * from ContextUtils and throws AssertionError when none is available, so ContextUtils must be
 * ready before these are called. Thumbnails come straight from MediaStore. query wraps the
 * returned cursor in a CursorIterator. The deprecation suppression covers the deprecated
 * MediaStore thumbnail and query methods used here.
 */
package androidx.provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.content.ContextUtils;
import androidx.database.CursorIterator;

import java.util.Iterator;

@SuppressWarnings("deprecation")
public class VideoUtils {

    /**
     * Cancels only the pending thumbnail request for origId that was made with the same groupId
     * through the matching getThumbnail overload.
     */
    public static void cancelThumbnailRequest(long origId, long groupId) {
        ContentResolver resolver = ContextUtils.getContentResolver();
        if (resolver == null)
            throw new AssertionError();
        MediaStore.Video.Thumbnails.cancelThumbnailRequest(resolver, origId, groupId);
    }

    public static void cancelThumbnailRequest(long origId) {
        ContentResolver resolver = ContextUtils.getContentResolver();
        if (resolver == null)
            throw new AssertionError();
        MediaStore.Video.Thumbnails.cancelThumbnailRequest(resolver, origId);
    }

    public static Uri getMediaContentUri(String volumeName) {
        return MediaStore.Video.Media.getContentUri(volumeName);
    }

    /**
     * kind is one of the MediaStore.Video.Thumbnails size constants. groupId tags the request so
     * that cancelThumbnailRequest(origId, groupId) can cancel it while it is pending.
     */
    public static Bitmap getThumbnail(long origId, long groupId, int kind, BitmapFactory.Options options) {
        ContentResolver resolver = ContextUtils.getContentResolver();
        if (resolver == null)
            throw new AssertionError();
        return MediaStore.Video.Thumbnails.getThumbnail(resolver, origId, groupId, kind, options);
    }

    public static Bitmap getThumbnail(long origId, int kind, BitmapFactory.Options options) {
        ContentResolver resolver = ContextUtils.getContentResolver();
        if (resolver == null)
            throw new AssertionError();
        return MediaStore.Video.Thumbnails.getThumbnail(resolver, origId, kind, options);
    }

    public static Uri getThumbnailsContentUri(String volumeName) {
        return MediaStore.Video.Thumbnails.getContentUri(volumeName);
    }

    /**
     * Rows are exposed through the same Iterator<Cursor> shape as the other query helpers, rather
     * than as a raw Cursor.
     */
    public static Iterator<Cursor> query(final Uri uri, final String[] projection) {
        ContentResolver resolver = ContextUtils.getContentResolver();
        if (resolver == null)
            throw new AssertionError();
        Cursor cursor = MediaStore.Video.query(resolver, uri, projection);
        return new CursorIterator(cursor);
    }
}
