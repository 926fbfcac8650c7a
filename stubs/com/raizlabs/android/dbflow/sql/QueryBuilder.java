package com.raizlabs.android.dbflow.sql;

/**
 * Stand-in for DBFlow's {@code QueryBuilder}, for its name quoting only.
 */
public final class QueryBuilder {

    private QueryBuilder() {
    }

    /**
     * @return the name in backquotes, unless it is quoted already or is {@code *}
     */
    public static String quoteIfNeeded(final String name) {
        if (name.equals("*") || (name.length() > 1 && name.startsWith("`") && name.endsWith("`")))
            return name;
        return "`" + name + "`";
    }
}
