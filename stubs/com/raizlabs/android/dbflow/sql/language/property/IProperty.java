package com.raizlabs.android.dbflow.sql.language.property;

/**
 * Stand-in for DBFlow's {@code IProperty}: something a SELECT can name, a column or a function of columns.
 */
public interface IProperty<T> {

    /**
     * @return the SQL of this property, e.g. {@code `doorId`}
     */
    String getQuery();
}
