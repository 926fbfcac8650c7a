package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Collection;

/**
 * Stand-in for DBFlow's {@code ModelAdapter}: the table description a (hand-kept) adapter gives for one
 * model class, and the insert, save, update and delete of models through the adapter's
 * {@link ModelSaver}. The {@code *All} forms run in one transaction.
 */
public abstract class ModelAdapter<T> {

    private final DatabaseDefinition databaseDefinition;
    private ModelSaver<T> modelSaver;

    public ModelAdapter(final DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract T newInstance();

    public abstract Property<?> getProperty(String columnName);

    public abstract void updateAutoIncrement(T model, Number id);

    public abstract Number getAutoIncrementingId(T model);

    public abstract String getAutoIncrementingColumnName();

    public abstract ModelSaver<T> createSingleModelSaver();

    public abstract IProperty<?>[] getAllColumnProperties();

    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void bindToContentValues(ContentValues values, T model);

    /**
     * Binds the columns of {@link #getInsertStatementQuery()}, the first one at {@code start + 1}.
     */
    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    /**
     * Binds the columns of {@link #getCompiledStatementQuery()}, the full row.
     */
    public abstract void bindToStatement(DatabaseStatement statement, T model);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    /**
     * @return the insert without the auto-incrementing column
     */
    public abstract String getInsertStatementQuery();

    /**
     * @return the insert of the full row
     */
    public abstract String getCompiledStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public abstract String getCreationQuery();

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    private synchronized ModelSaver<T> getModelSaver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }

    private DatabaseWrapper db() {
        return databaseDefinition.getWritableDatabase();
    }

    /**
     * @return the row id of the new row, or -1 if nothing was inserted
     */
    public long insert(final T model) {
        return getModelSaver().insert(model, db());
    }

    /**
     * Updates the model's row if it {@link #exists}, else inserts it.
     */
    public boolean save(final T model) {
        return getModelSaver().save(model, db());
    }

    public boolean update(final T model) {
        return getModelSaver().update(model, db());
    }

    public boolean delete(final T model) {
        return getModelSaver().delete(model, db());
    }

    public void insertAll(final Collection<T> models) {
        databaseDefinition.executeTransaction(wrapper -> {
            for (T model : models) getModelSaver().insert(model, wrapper);
        });
    }

    public void saveAll(final Collection<T> models) {
        databaseDefinition.executeTransaction(wrapper -> {
            for (T model : models) getModelSaver().save(model, wrapper);
        });
    }

    public void updateAll(final Collection<T> models) {
        databaseDefinition.executeTransaction(wrapper -> {
            for (T model : models) getModelSaver().update(model, wrapper);
        });
    }

    public void deleteAll(final Collection<T> models) {
        databaseDefinition.executeTransaction(wrapper -> {
            for (T model : models) getModelSaver().delete(model, wrapper);
        });
    }
}
