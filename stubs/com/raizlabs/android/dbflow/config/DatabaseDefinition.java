package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for DBFlow's {@code DatabaseDefinition}: one SQLite database file, named after its
 * {@link com.raizlabs.android.dbflow.annotation.Database}, holding the tables of the adapters registered on
 * it. Each table is created from its adapter's creation query when the adapter is registered and whenever
 * the file is opened again. No migrations are declared here, so a version change keeps the existing tables.
 */
public final class DatabaseDefinition {

    private final Context context;
    private final String name;
    private final int version;
    private final Map<Class<?>, ModelAdapter<?>> adapters = new LinkedHashMap<>();
    private SQLiteOpenHelper helper;
    private DatabaseWrapper wrapper;

    DatabaseDefinition(final Context context, final String name, final int version) {
        this.context = context;
        this.name = name;
        this.version = version;
    }

    synchronized ModelAdapter<?> getModelAdapterForTable(final Class<?> table) {
        return adapters.get(table);
    }

    synchronized void addModelAdapter(final Class<?> table, final ModelAdapter<?> adapter) {
        adapters.put(table, adapter);
        if (wrapper != null)
            wrapper.execSQL(adapter.getCreationQuery());
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            if (helper == null) {
                helper = new SQLiteOpenHelper(context, getDatabaseFileName(), null, version) {
                    @Override
                    public void onCreate(final SQLiteDatabase db) {
                    }

                    @Override
                    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
                    }
                };
            }
            wrapper = new DatabaseWrapper(helper.getWritableDatabase());
            for (ModelAdapter<?> adapter : adapters.values())
                wrapper.execSQL(adapter.getCreationQuery());
        }
        return wrapper;
    }

    public String getDatabaseFileName() {
        return name + ".db";
    }

    /**
     * Runs the work in one database transaction, committed when the work returns and rolled back when it
     * throws.
     */
    public void executeTransaction(final ITransaction transaction) {
        final DatabaseWrapper db = getWritableDatabase();
        db.beginTransaction();
        try {
            transaction.execute(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Transaction.Builder beginTransactionAsync(final ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }

    /**
     * No database of this app declares backups.
     */
    public boolean backupEnabled() {
        return false;
    }

    public void backupDatabase() {
        throw new IllegalStateException("Backups are not enabled for " + name);
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        wrapper = null;
    }

    /**
     * Deletes the database file; the tables are created again, empty, on the next use.
     */
    public synchronized void reset() {
        close();
        context.deleteDatabase(getDatabaseFileName());
    }
}
