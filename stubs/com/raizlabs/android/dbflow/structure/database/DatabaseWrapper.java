/*
 * Wraps one Android SQLiteDatabase directly; DBFlow's DatabaseWrapper is an interface, implemented
 * there by AndroidDatabase.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for DBFlow's {@code DatabaseWrapper}: the open Android {@link SQLiteDatabase} that queries,
 * statements and transactions run on.
 */
public final class DatabaseWrapper {

    private final SQLiteDatabase database;

    public DatabaseWrapper(final SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(final String sql) {
        database.execSQL(sql);
    }

    public FlowCursor rawQuery(final String sql, final String[] args) {
        return new FlowCursor(database.rawQuery(sql, args));
    }

    public DatabaseStatement compileStatement(final String sql) {
        return new DatabaseStatement(database.compileStatement(sql));
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }
}
