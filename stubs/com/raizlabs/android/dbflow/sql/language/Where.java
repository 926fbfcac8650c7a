package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.list.FlowQueryList;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's {@code Where}: a SELECT whose conditions are joined with AND, and the ways to run it.
 * Condition values are passed as query parameters.
 */
public final class Where<T> {

    private final ModelAdapter<T> adapter;
    private final String query;
    private final String[] args;

    Where(final From<T> from, final SQLOperator... conditions) {
        adapter = from.adapter;
        final StringBuilder sql = new StringBuilder(from.select.getQuery()).append(" FROM ").append(adapter.getTableName());
        final List<String> values = new ArrayList<>();
        for (int i = 0; i < conditions.length; i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            conditions[i].appendConditionToQuery(sql, values);
        }
        query = sql.toString();
        args = values.toArray(new String[0]);
    }

    private FlowCursor cursor(final DatabaseWrapper wrapper) {
        // Passes condition values as bound arguments, whereas DBFlow runs the built SQL text with
        // the values written inline.
        return wrapper.rawQuery(query, args);
    }

    private FlowCursor cursor() {
        return cursor(adapter.getDatabaseDefinition().getWritableDatabase());
    }

    static <T> List<T> load(final ModelAdapter<T> adapter, final FlowCursor cursor) {
        final List<T> models = new ArrayList<>(cursor.getCount());
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            final T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            models.add(model);
        }
        return models;
    }

    public List<T> queryList() {
        try (FlowCursor cursor = cursor()) {
            return load(adapter, cursor);
        }
    }

    /**
     * @return the first row, or null if there is none
     */
    public T querySingle() {
        try (FlowCursor cursor = cursor()) {
            if (!cursor.moveToFirst()) return null;
            final T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        }
    }

    /**
     * @return the open result, which the caller closes
     */
    public CursorResult<T> queryResults() {
        return new CursorResult<>(adapter, cursor());
    }

    public FlowQueryList<T> flowQueryList() {
        // Reads every row at once, whereas DBFlow's flowQueryList reads rows on demand through a
        // cursor.
        return new FlowQueryList<>(queryList());
    }

    /**
     * @return the first column of the first row as a number (a count, for a count query), or 0 if there is
     * no row
     */
    public long longValue() {
        return longValue(adapter.getDatabaseDefinition().getWritableDatabase());
    }

    private long longValue(final DatabaseWrapper wrapper) {
        try (FlowCursor cursor = cursor(wrapper)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /**
     * For a count query: whether the count is above 0.
     */
    public boolean hasData(final DatabaseWrapper wrapper) {
        return longValue(wrapper) > 0;
    }
}
