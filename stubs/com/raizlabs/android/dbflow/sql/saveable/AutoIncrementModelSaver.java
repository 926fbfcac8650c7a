package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Stand-in for DBFlow's {@code AutoIncrementModelSaver}: a model whose auto-incrementing id is unset (0)
 * is inserted without it, and the id SQLite gives the row is written back to the model. A model with an
 * id keeps it.
 */
public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    @Override
    public long insert(final T model, final DatabaseWrapper wrapper) {
        final ModelAdapter<T> adapter = getModelAdapter();
        final Number id = adapter.getAutoIncrementingId(model);
        if (id != null && id.longValue() != 0)
            return super.insert(model, wrapper);
        final DatabaseStatement statement = wrapper.compileStatement(adapter.getInsertStatementQuery());
        try {
            adapter.bindToInsertStatement(statement, model, 0);
            final long rowId = statement.executeInsert();
            if (rowId > -1)
                adapter.updateAutoIncrement(model, rowId);
            return rowId;
        } finally {
            statement.close();
        }
    }
}
