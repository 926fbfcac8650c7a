/*
 * Forwards batch, delete, insert and query calls to the ContentResolver from ContextUtils. Each
 * query result is wrapped in a CursorIterator built from the returned cursor. delete, insert and
 * both query overloads throw AssertionError when no resolver is available, while applyBatch
 * reports any failure as a null result.
 */
package androidx.content;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.database.CursorIterator;

import java.util.ArrayList;

public class ContentResolverUtils {
    /**
     * Any exception is printed and turned into null, so callers cannot tell failures apart. That
     * covers RemoteException or OperationApplicationException from the provider and the
     * NullPointerException from a null resolver.
     */
    public static ContentProviderResult[] applyBatch(final String authority, final ArrayList<ContentProviderOperation> operations) {
        try {
            final ContentResolver cr = ContextUtils.getContentResolver();
            return cr.applyBatch(authority, operations);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the number of rows the provider reports as deleted.
     */
    public static int delete(final Uri url, final String where, final String[] select) {
        final ContentResolver resolver = ContextUtils.getContentResolver();
        if (resolver == null) {
            throw new AssertionError();
        }
        return resolver.delete(url, where, select);
    }

    /**
     * Returns the Uri of the new row, or null when the provider returns none.
     */
    public static Uri insert(final Uri url, final ContentValues values) {
        final ContentResolver resolver = ContextUtils.getContentResolver();
        if (resolver == null) {
            throw new AssertionError();
        }
        return resolver.insert(url, values);
    }

    public static CursorIterator query(final Uri uri, final String[] projection, final String selection,
                                       final String[] selectionArgs, final String sortOrder) {
        final ContentResolver resolver = ContextUtils.getContentResolver();
        if (resolver == null) {
            throw new AssertionError();
        }
        // ContentResolver.query can return null, and that null is passed into CursorIterator
        // unchanged.
        final Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        return new CursorIterator(cursor);
    }

    public static CursorIterator query(final Uri uri, final String[] projection, final String selection,
                                       final String[] selectionArgs, final String sortOrder, final CancellationSignal cancellationSignal) {
        final ContentResolver resolver = ContextUtils.getContentResolver();
        if (resolver == null) {
            throw new AssertionError();
        }
        final Cursor cursor;
        // The CancellationSignal overload exists from API 16. On older devices the signal is
        // ignored and the query cannot be cancelled through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        } else {
            cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        }
        return new CursorIterator(cursor);
    }
}
