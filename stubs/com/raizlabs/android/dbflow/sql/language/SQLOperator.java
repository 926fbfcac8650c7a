package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * Stand-in for DBFlow's {@code SQLOperator}: a condition of a WHERE clause.
 */
public interface SQLOperator {

    /**
     * Appends the condition's SQL to the query, with a {@code ?} for each value, and the values to args.
     */
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
