package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Stand-in for DBFlow's {@code ModelSaver}: runs a model adapter's insert, update and delete statements
 * with the model's values bound to them.
 */
public class ModelSaver<T> {

    private ModelAdapter<T> modelAdapter;

    public void setModelAdapter(final ModelAdapter<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    protected ModelAdapter<T> getModelAdapter() {
        return modelAdapter;
    }

    public boolean save(final T model, final DatabaseWrapper wrapper) {
        // A failed update returns false here, whereas DBFlow's ModelSaver.save then falls back to
        // an insert.
        return modelAdapter.exists(model, wrapper) ? update(model, wrapper) : insert(model, wrapper) > -1;
    }

    /**
     * Inserts the full row.
     */
    public long insert(final T model, final DatabaseWrapper wrapper) {
        final DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getCompiledStatementQuery());
        try {
            modelAdapter.bindToStatement(statement, model);
            // No model-change notification follows the insert, update or delete, unlike in
            // DBFlow's ModelSaver.
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    public boolean update(final T model, final DatabaseWrapper wrapper) {
        final DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getUpdateStatementQuery());
        try {
            modelAdapter.bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    public boolean delete(final T model, final DatabaseWrapper wrapper) {
        final DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getDeleteStatementQuery());
        try {
            modelAdapter.bindToDeleteStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }
}
