package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Stand-in for DBFlow's {@code SQLite}: starts a SELECT.
 */
public final class SQLite {

    private SQLite() {
    }

    /**
     * @param properties the columns to select; none selects {@code *}
     */
    public static Select select(final IProperty<?>... properties) {
        return new Select(properties);
    }

    /**
     * @param properties the columns whose non-null values are counted; none counts rows
     */
    public static Select selectCountOf(final IProperty<?>... properties) {
        return new Select(new Method("COUNT", properties));
    }
}
