package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Stand-in for DBFlow's {@code Method}: an SQL function of properties, e.g. {@code MIN(`weight`)}.
 */
public final class Method implements IProperty<Object> {

    private final String query;

    Method(final String function, final IProperty<?>... properties) {
        final StringBuilder sql = new StringBuilder(function).append('(');
        if (properties.length == 0) sql.append('*');
        for (int i = 0; i < properties.length; i++) {
            if (i > 0) sql.append(", ");
            sql.append(properties[i].getQuery());
        }
        query = sql.append(')').toString();
    }

    public static Method min(final IProperty<?> property) {
        return new Method("MIN", property);
    }

    public static Method max(final IProperty<?> property) {
        return new Method("MAX", property);
    }

    @Override
    public String getQuery() {
        return query;
    }
}
