package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DBFlow's {@code FlowManager}, without code generation: a database is the class annotated
 * with {@link Database}, a model names its database with {@link Table}, and the model's adapter is the class
 * {@code <Model>Table} in the model's package, built with its {@code (DatabaseDefinition)} constructor.
 */
public final class FlowManager {

    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();

    private FlowManager() {
    }

    /**
     * Sets the context the databases open in; databases opened before are closed.
     */
    public static synchronized void init(final FlowConfig config) {
        for (DatabaseDefinition db : databases.values()) db.close();
        databases.clear();
        context = config.context;
    }

    /**
     * @param clazz a {@link Database} class, or a {@link Table} model class of it
     */
    public static synchronized DatabaseDefinition getDatabase(final Class<?> clazz) {
        final Table table = clazz.getAnnotation(Table.class);
        final Class<?> dbClass = table != null ? table.database() : clazz;
        DatabaseDefinition db = databases.get(dbClass);
        if (db == null) {
            final Database database = dbClass.getAnnotation(Database.class);
            // DBFlow's getDatabase takes only a registered database class and throws
            // InvalidDBConfiguration. This one also takes a @Table class and throws
            // IllegalArgumentException.
            if (database == null)
                throw new IllegalArgumentException(clazz + " is neither a @Database nor a @Table class");
            if (context == null)
                throw new IllegalStateException("FlowManager.init was not called");
            db = new DatabaseDefinition(context, database.name(), database.version());
            databases.put(dbClass, db);
        }
        return db;
    }

    /**
     * The adapter of a {@link Table} model class; its table is created when the adapter is first needed.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(final Class<?> modelClass) {
        final DatabaseDefinition db = getDatabase(modelClass);
        ModelAdapter<T> adapter = (ModelAdapter<T>) db.getModelAdapterForTable(modelClass);
        if (adapter == null) {
            try {
                adapter = (ModelAdapter<T>) Class.forName(modelClass.getName() + "Table")
                        .getConstructor(DatabaseDefinition.class).newInstance(db);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No model adapter for " + modelClass, e);
            }
            // A table whose adapter was never looked up is never created here, whereas DBFlow
            // creates every table when the database file is created.
            db.addModelAdapter(modelClass, adapter);
        }
        return adapter;
    }
}
