package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's {@code OperatorGroup}: conditions joined with AND, in parentheses.
 */
public final class OperatorGroup implements SQLOperator {

    private final List<SQLOperator> operators = new ArrayList<>();

    private OperatorGroup() {
    }

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(final SQLOperator operator) {
        operators.add(operator);
        return this;
    }

    /**
     * Values go to args for ? placeholders; DBFlow writes them into the SQL instead.
     */
    @Override
    public void appendConditionToQuery(final StringBuilder query, final List<String> args) {
        query.append('(');
        for (int i = 0; i < operators.size(); i++) {
            if (i > 0) query.append(" AND ");
            operators.get(i).appendConditionToQuery(query, args);
        }
        query.append(')');
    }
}
