package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Stand-in for DBFlow's {@code From}: a SELECT from the table of a model class.
 */
public final class From<T> {

    final Select select;
    final ModelAdapter<T> adapter;

    From(final Select select, final Class<T> table) {
        this.select = select;
        this.adapter = FlowManager.getModelAdapter(table);
    }

    public Where<T> where(final SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }

    /**
     * @see Where#longValue()
     */
    public long longValue() {
        return where().longValue();
    }
}
