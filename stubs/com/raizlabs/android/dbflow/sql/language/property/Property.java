package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

/**
 * Stand-in for DBFlow's {@code Property}: a column of a table, used in SELECT lists and WHERE conditions.
 */
public class Property<T> implements IProperty<T> {

    /**
     * All columns, {@code *}.
     */
    public static final Property<?> ALL_PROPERTY = new Property<>(null, "*");

    private final String query;

    /**
     * @param table the model class of the column's table; the query's FROM names the table
     */
    public Property(final Class<?> table, final String columnName) {
        // The table argument is ignored, whereas DBFlow's Property keeps it so that withTable()
        // can qualify the column.
        query = QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String getQuery() {
        return query;
    }

    public Operator<T> eq(final T value) {
        return new Operator<>(query, value);
    }
}
