package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * Stand-in for DBFlow's {@code Operator}: a column equals a value (or, for null, is NULL). The value is
 * passed as a query parameter.
 */
public final class Operator<T> implements SQLOperator {

    private final String column;
    private final T value;

    public Operator(final String column, final T value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(final StringBuilder query, final List<String> args) {
        if (value == null) {
            query.append(column).append(" IS NULL");
            return;
        }
        // Binds a ? parameter, whereas DBFlow's Operator writes the value into the SQL as a
        // literal.
        query.append(column).append("=?");
        args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
    }
}
