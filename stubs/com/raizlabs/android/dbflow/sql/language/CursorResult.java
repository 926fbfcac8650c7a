package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.io.Closeable;
import java.util.List;

/**
 * Stand-in for DBFlow's {@code CursorResult}: the open cursor of a query, read into models on demand.
 */
public final class CursorResult<T> implements Closeable {

    private final ModelAdapter<T> adapter;
    private final FlowCursor cursor;

    CursorResult(final ModelAdapter<T> adapter, final FlowCursor cursor) {
        this.adapter = adapter;
        this.cursor = cursor;
    }

    public List<T> toList() {
        return Where.load(adapter, cursor);
    }

    @Override
    public void close() {
        cursor.close();
    }
}
