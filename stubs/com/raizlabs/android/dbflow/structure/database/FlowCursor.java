package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Stand-in for DBFlow's {@code FlowCursor}: a {@link Cursor} read by column name, where a missing column
 * or a NULL value gives the type's default (null or 0).
 */
public final class FlowCursor extends CursorWrapper {

    FlowCursor(final Cursor cursor) {
        super(cursor);
    }

    private int indexOrNull(final String column) {
        final int index = getColumnIndex(column);
        return index >= 0 && !isNull(index) ? index : -1;
    }

    public String getStringOrDefault(final String column) {
        final int index = indexOrNull(column);
        return index >= 0 ? getString(index) : null;
    }

    public int getIntOrDefault(final String column) {
        final int index = indexOrNull(column);
        return index >= 0 ? getInt(index) : 0;
    }

    public long getLongOrDefault(final String column) {
        final int index = indexOrNull(column);
        return index >= 0 ? getLong(index) : 0;
    }
}
