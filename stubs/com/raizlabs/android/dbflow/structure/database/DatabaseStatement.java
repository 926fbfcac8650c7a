package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteStatement;

/**
 * Stand-in for DBFlow's {@code DatabaseStatement}: a compiled {@link SQLiteStatement} whose parameters the
 * model adapter binds by position.
 */
public final class DatabaseStatement {

    private final SQLiteStatement statement;

    DatabaseStatement(final SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindLong(final int index, final long value) {
        statement.bindLong(index, value);
    }

    public void bindStringOrNull(final int index, final String value) {
        if (value == null)
            statement.bindNull(index);
        else
            statement.bindString(index, value);
    }

    /**
     * @return the row id of the inserted row, or -1 when nothing was inserted
     */
    public long executeInsert() {
        return statement.executeInsert();
    }

    /**
     * @return the number of rows changed
     */
    public long executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public void close() {
        statement.close();
    }
}
