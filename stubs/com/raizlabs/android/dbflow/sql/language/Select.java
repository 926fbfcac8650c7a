package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Stand-in for DBFlow's {@code Select}: the column list of a SELECT.
 */
public final class Select {

    private final IProperty<?>[] properties;

    Select(final IProperty<?>... properties) {
        this.properties = properties;
    }

    public <T> From<T> from(final Class<T> table) {
        return new From<>(this, table);
    }

    String getQuery() {
        final StringBuilder sql = new StringBuilder("SELECT ");
        if (properties.length == 0) sql.append('*');
        for (int i = 0; i < properties.length; i++) {
            if (i > 0) sql.append(", ");
            sql.append(properties[i].getQuery());
        }
        return sql.toString();
    }
}
