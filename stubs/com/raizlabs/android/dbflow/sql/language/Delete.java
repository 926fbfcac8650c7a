package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Stand-in for DBFlow's {@code Delete}: empties tables.
 */
public final class Delete {

    private Delete() {
    }

    /**
     * Deletes every row of the tables of the given model classes.
     */
    public static void tables(final Class<?>... tables) {
        for (Class<?> table : tables) {
            final ModelAdapter<?> adapter = FlowManager.getModelAdapter(table);
            adapter.getDatabaseDefinition().getWritableDatabase().execSQL("DELETE FROM " + adapter.getTableName());
        }
    }
}
