package com.raizlabs.android.dbflow.list;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for DBFlow's {@code FlowQueryList}: the rows of a query, as a read-only list.
 */
public final class FlowQueryList<T> extends AbstractList<T> {

    private final List<T> rows;

    /**
     * Holds rows read in full up front; DBFlow's FlowQueryList reads them lazily through a cursor.
     */
    public FlowQueryList(final List<T> rows) {
        this.rows = rows;
    }

    @Override
    public T get(final int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }
}
