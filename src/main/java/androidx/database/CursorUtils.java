/*
 * Static helpers that read rows and column values from a Cursor. first, foreach and iterator walk
 * the rows; first and foreach close the cursor when done, and iterator wraps it in CursorIterator.
 * The getters read one column of the current row by index or name, and return null or a default
 * when the cursor is null.
 */
package androidx.database;

import android.database.Cursor;

import androidx.Action;
import androidx.Func;
import androidx.io.StreamUtils;
import androidx.util.ArrayUtils;
import androidx.util.IteratorUtils;

import java.util.Iterator;

public class CursorUtils {
    /**
     * Reads only the first row and closes the cursor in every case. Null is returned both when
     * there are no rows and when the callback throws.
     */
    public static <T> T first(Cursor cursor, Func<Cursor, T> callback) {
        try {
            if (cursor.moveToFirst()) {
                T call = callback.call(cursor);
                return call;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtils.close(cursor);
        }
    }

    public static boolean foreach(Cursor cursor, Action<Cursor> callback) {
        try {
            // Starts from the cursor's current position, so a fresh cursor at position -1 visits
            // every row. Returns false if a callback throws, after printing the trace; the cursor
            // is closed either way.
            while (cursor.moveToNext()) {
                callback.call(cursor);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            StreamUtils.close(cursor);
        }
    }

    public static <T> Iterator<T> iterator(Cursor cursor, Func<Cursor, T> callback) {
        // Each row is mapped with callback through IteratorUtils.select over a CursorIterator.
        return IteratorUtils.select(new CursorIterator(cursor), callback);
    }

    public static Object getColumnValue(Cursor cursor, int index) {
        if (cursor == null) {
            return null;
        }
        // Each handled type code is read with that branch's getter, and long and double results
        // are boxed. Any other code gives null.
        switch (cursor.getType(index)) {
            case 3:
                return cursor.getString(index);
            case 1:
                return Long.valueOf(cursor.getLong(index));
            case 4:
                return cursor.getBlob(index);
            case 2:
                return Double.valueOf(cursor.getDouble(index));
            default:
                return null;
        }
    }

    public static Object[] getColumns(Cursor cursor) {
        // The array has one slot per column and is filled in index order from getColumnValue.
        Object[] ret = new Object[cursor.getColumnCount()];
        ArrayUtils.fillWith(ret, index -> getColumnValue(cursor, index.intValue()));
        return ret;
    }

    public static Object getColumnValue(Cursor cursor, String column) {
        if (cursor == null) {
            return null;
        }
        return getColumnValue(cursor, cursor.getColumnIndex(column));
    }

    public static long getLong(Cursor cursor, String column) {
        return getLong(cursor, column, 0);
    }

    /**
     * The default ret is used only when the cursor is null. A column name that is not found still
     * has its looked-up index passed to the cursor.
     */
    public static long getLong(Cursor cursor, String column, long ret) {
        if (cursor == null) {
            return ret;
        }
        return cursor.getLong(cursor.getColumnIndex(column));
    }

    public static double getDouble(Cursor cursor, String column) {
        return getDouble(cursor, column, 0.0d);
    }

    public static double getDouble(Cursor cursor, String column, double ret) {
        if (cursor == null) {
            return ret;
        }
        return cursor.getDouble(cursor.getColumnIndex(column));
    }

    public static String getString(Cursor cursor, String column) {
        return getString(cursor, column, null);
    }

    public static String getString(Cursor cursor, String column, String ret) {
        if (cursor == null) {
            return ret;
        }
        return cursor.getString(cursor.getColumnIndex(column));
    }

    public static byte[] getBlob(Cursor cursor, String column) {
        return getBlob(cursor, column, null);
    }

    public static byte[] getBlob(Cursor cursor, String column, byte[] ret) {
        if (cursor == null) {
            return ret;
        }
        return cursor.getBlob(cursor.getColumnIndex(column));
    }
}
