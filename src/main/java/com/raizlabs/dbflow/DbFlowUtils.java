package com.raizlabs.dbflow;

import androidx.Action;
import androidx.Action2;
import androidx.Func;
import androidx.content.ContextUtils;
import androidx.util.ArrayUtils;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.list.FlowQueryList;
import com.raizlabs.android.dbflow.sql.language.CursorResult;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.List;

/**
 * Description: Static helpers to simply operate with {@link com.raizlabs.android.dbflow}. Results are
 * returned as objects, collections, counts or true/false for success.
 */
public final class DbFlowUtils {

    /**
     * Provides a list via where statement. For more complicated queries, use {@link #list(Class, Func)},
     * and provide the builder method.
     *
     * @param table the table we're performing the query with. This is added after "SELECT * FROM ..."
     * @param where the operators to use. Pass in multiple {@link SQLOperator}
     *              to have it stack into a where clause.
     * @param <T>   Ensures data returned matches our table type.
     * @return list of all rows that match the {@link SQLOperator} items
     * passed into the query.
     */
    public static <T> List<T> list(final Class<T> table, final
    SQLOperator... where) {
        return SQLite.select().from(table).where(where).queryList();
    }

    /**
     * Provides a list of rows whose property equals the given value.
     * For more complicated queries, use {@link #list(Class, Func)},
     * and provide the builder method.
     *
     * @param table    the table we're performing the query with. This is added after "SELECT * FROM ..."
     * @param property the property to query from the table
     * @param value    the value the property must equal.
     * @param <T>      Ensures data returned matches our table type.
     * @return list of all rows that match.
     */
    public static <T, V> List<T> list(final Class<T> table, final Property<V>
            property, final V value) {
        // A single equality operator stands in for the where array.
        return list(table, property.eq(value));
    }

    /**
     * Creates a list using the {@link Func} params that creates a {@link Where} query for you,
     * then runs {@link Where#queryList()} on it.
     *
     * @param table    the table we're performing the query with. This is added after "SELECT * FROM ..."
     * @param queryFun gives you the SQL builder via a {@link Func} so that you can create it easily.
     * @param <T>      Ensures data returned matches our table type.
     * @return list of all rows that match the built query, or null if building or querying fails.
     */
    public static <T> List<T> list(final Class<T> table, final Func<From<T>,
            Where<T>> queryFun) {
        From<T> from = SQLite.select().from(table);
        List<T> results = null;
        try {
            // Any exception from the builder callback or the query is printed and turns into a
            // null result, so callers must check for null, not just for an empty list.
            results = queryFun.call(from).queryList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Builds the where statement from the given {@link SQLOperator} items, lets the optional handler
     * extend it and provides back a list of all rows that match.
     *
     * @param table      the table we're performing the query with. This is added after "SELECT * FROM ..."
     * @param properties the where items to use in query
     * @param handler    the Optional builder method to use for the query
     * @param <T>        Ensures data returned matches our table type.
     * @return list
     */
    public static <T> List<T> list(final Class<T> table, final SQLOperator[]
            properties, final Func<Where<T>, Where<T>> handler) {
        Where<T> where = SQLite.select().from(table).where(properties);

        // build builder callback if exists
        if (handler != null) {
            // If the handler throws, the query keeps the where clause built before the call and
            // still runs, so results are filtered only by the operators.
            try {
                where = handler.call(where);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Unlike the Func-only overload, query errors here are not caught and propagate to the
        // caller.
        return where.queryList();
    }

    /**
     * Simple method get a count of items in a table.
     *
     * @param table the table we're getting a count of.
     * @param <T>   Ensures data returned matches our table type.
     * @return the number of items within a table
     */
    public static <T> long count(final Class<T> table) {
        // Counts every row; there is no where clause.
        return SQLite.selectCountOf().from(table).longValue();
    }

    /**
     * Returns the count of rows that match the {@link SQLOperator}
     * items passed into the query
     *
     * @param table      the table we're getting a count of.
     * @param properties the where items to use in query
     */
    public static <T> long count(final Class<T> table, final SQLOperator...
            properties) {
        return SQLite.selectCountOf().from(table).where(properties).longValue();
    }

    /**
     * Returns the count of rows that match the {@link SQLOperator}
     * items passed into the query
     *
     * @param table      the table we're getting a count of.
     * @param props      the properties to count
     * @param properties the where items to use in query
     */
    public static <T> long count(final Class<T> table, final IProperty<?>[]
            props, final SQLOperator[] properties) {
        // The counted properties go into selectCountOf; the operators filter which rows are
        // counted.
        return SQLite.selectCountOf(props).from(table).where(properties)
                .longValue();
    }

    /**
     * Returns the count of all (non-distinct) rows that match
     *
     * @param table the table we're getting a count of.
     * @param props the properties to count
     */
    public static <T> long count(final Class<T> table, final IProperty<?>...
            props) {
        return SQLite.selectCountOf(props).from(table).longValue();
    }

    /**
     * Returns single {@link com.raizlabs.android.dbflow.annotation.Table}
     *
     * @param table      the table we're performing the query with. This is added after "SELECT * FROM ..."
     * @param properties the where items to use in query
     * @param <T>        Ensures data returned matches our table type.
     */
    public static <T> T single(final Class<T> table, final SQLOperator... properties) {
        return single(table, properties, null);
    }

    /**
     * Returns single {@link com.raizlabs.android.dbflow.annotation.Table}
     *
     * @param table      the table we're performing the query with. This is added after "SELECT * FROM ..."
     * @param properties the where items to use in query
     * @param handler    the Optional builder method to use for the query
     */
    public static <T> T single(final Class<T> table, final SQLOperator[] properties, final
    Func<Where<T>, Where<T>> handler) {

        Where<T> where = SQLite.select().from(table).where(properties);

        // build builder callback if exists
        if (handler != null) {
            // A throwing handler leaves the plain where clause in place, so the single row may
            // match a wider query than intended.
            try {
                where = handler.call(where);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Query errors propagate from here; only handler errors are swallowed.
        return where.querySingle();
    }

    /**
     * Returns single {@link com.raizlabs.android.dbflow.annotation.Table} built by the given
     * {@link Func}, or null if building or querying fails.
     *
     * @param table    the table we're performing the query with. This is added after "SELECT * FROM ..."
     * @param queryFun gives you the SQL builder via a {@link Func} so that you can create it easily.
     * @param <T>      Ensures data returned matches our table type.
     */
    public static <T> T single(final Class<T> table, final Func<From<T>, Where<T>> queryFun) {
        From<T> from = SQLite.select().from(table);
        T value = null;
        try {
            // Builder or query failures return null, the same value as "no row found", so the two
            // cannot be told apart.
            value = queryFun.call(from).querySingle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Returns single {@link com.raizlabs.android.dbflow.annotation.Table} whose
     * {@link Property} equals the value. See {@link #single(Class, SQLOperator[], Func)} to have full control
     * over this query.
     *
     * @param table    the table we're performing the query with. This is added after "SELECT * FROM ..."
     * @param property displays result by what where statement we need to do. property will be used by itself,
     *                 and result must be unique to return valid result.
     * @param value    the value the property must equal.
     * @param <T>      Ensures data returned matches our table type.
     */
    public static <T, V> T single(final Class<T> table, final Property<V> property,
                                  V value) {
        // Delegates to the varargs overload with one operator and no handler.
        return single(table, property.eq(value));
    }

    /**
     * Returns single {@link com.raizlabs.android.dbflow.annotation.Table} by its "id" column
     *
     * @param table the table we're performing the query with. This is added after "SELECT * FROM ..."
     * @param id    the id of the item
     * @param <T>   Ensures data returned matches our table type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T single(final Class<T> table, long id) {
        // Needs a column literally named "id" on the table; the property is built from a string,
        // so a table without it fails only at query time.
        return single(table, new Property<>(table, "id").eq(id));
    }

    /****************************************************************************************************
     * RELATED TO CORE INSERT,UPDATE,SAVE,and REMOVE
     ****************************************************************************************************/

    /**
     * Inserts the non-null items through the {@link ModelAdapter} of the first item.
     *
     * @param items the items to add to the database
     * @param <T>   assumes that T is shared within all items
     * @return the result of the insert for a single item, the number of items for several, or -1
     * if there is nothing to insert or it fails.
     */
    public static <T> long insert(final T... items) {

        List<T> filteredItems = ArrayUtils.nonNullObjects(items);

        // Stays -1 when nothing is left after filtering nulls or when any step throws, so -1 means
        // both "nothing to do" and "failed".
        long result = -1;

        // Only the first non-null item picks the ModelAdapter, so every item must share its class;
        // mixing model classes sends the others through the wrong adapter. An empty or all-null
        // array skips straight to -1.
        if (filteredItems.size() > 0) {
            try {
                T firstItem = filteredItems.get(0);
                ModelAdapter<T> adapter = FlowManager.getModelAdapter((Class<T>) firstItem.getClass());
                if (filteredItems.size() == 1) {
                    // A single item returns the adapter's own insert result, which is what
                    // separates this path from the batch path below.
                    result = adapter.insert(firstItem);
                } else {
                    adapter.insertAll(filteredItems);
                    // With several items the return value is the count handed to insertAll, not a
                    // row id, so callers cannot tell a single insert's row id from a batch size.
                    // For example, three non-null items of five passed in return 3.
                    result = filteredItems.size();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Saves the non-null items through the {@link ModelAdapter} of the first item.
     *
     * @param items the items to save to the database
     * @param <T>   assumes that T is shared within all items
     */
    public static <T> boolean save(final T... items) {

        List<T> filteredItems = ArrayUtils.nonNullObjects(items);

        boolean result = false;

        if (filteredItems.size() > 0) {
            try {
                T firstItem = filteredItems.get(0);
                ModelAdapter<T> adapter = FlowManager.getModelAdapter((Class<T>) firstItem.getClass());
                if (filteredItems.size() == 1) {
                    // A single item returns the adapter's own save result, which can be false
                    // without an exception.
                    result = adapter.save(firstItem);
                } else {
                    adapter.saveAll(filteredItems);
                    // Reports true once saveAll returns without throwing; per-item outcomes of the
                    // batch are not inspected.
                    result = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Updates the non-null items through the {@link ModelAdapter} of the first item.
     *
     * @param items the items to update in the database
     * @param <T>   assumes that T is shared within all items
     */
    public static <T> boolean update(final T... items) {

        List<T> filteredItems = ArrayUtils.nonNullObjects(items);

        boolean result = false;

        if (filteredItems.size() > 0) {
            try {
                T firstItem = filteredItems.get(0);
                ModelAdapter<T> adapter = FlowManager.getModelAdapter((Class<T>) firstItem.getClass());
                if (filteredItems.size() == 1) {
                    result = adapter.update(firstItem);
                } else {
                    adapter.updateAll(filteredItems);
                    // As with save, a batch counts as success if updateAll does not throw.
                    result = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Deletes the non-null items through the {@link ModelAdapter} of the first item.
     *
     * @param items the items to remove from the database
     * @param <T>   shared among all items
     */
    public static <T> boolean delete(final T... items) {
        List<T> filteredItems = ArrayUtils.nonNullObjects(items);

        boolean result = false;

        if (filteredItems.size() > 0) {
            try {
                T firstItem = filteredItems.get(0);
                ModelAdapter<T> adapter = FlowManager.getModelAdapter((Class<T>) firstItem.getClass());
                if (filteredItems.size() == 1) {
                    result = adapter.delete(firstItem);
                } else {
                    adapter.deleteAll(filteredItems);
                    // As with save, a batch counts as success if deleteAll does not throw.
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Will delete all rows in the table.
     *
     * @param tables the target table
     */
    public static boolean clear(final Class<?>... tables) {
        boolean result = false;
        try {
            // Success means Delete.tables returned without throwing; no row counts are checked.
            Delete.tables(tables);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Attempts to backup the specified table's database. {@link DatabaseDefinition#backupEnabled()} must be
     * true.
     *
     * @param table the class used to look up the database
     * @return true if successful. false if fails or database backup is disabled.
     */
    public static boolean backup(final Class<?> table) {
        boolean result = false;
        DatabaseDefinition db;
        try {
            db = FlowManager.getDatabase(table);
            // A database with backup disabled returns false without an error, the same as a
            // failure.
            if (db.backupEnabled()) {
                db.backupDatabase();
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Executes all actions within a transaction on the {@link DatabaseWrapper}
     *
     * @param action the work to run inside the transaction
     */
    public static boolean execute(final Class<?> dbClass, final
    Action<DatabaseWrapper> action) {
        boolean result = false;
        try {
            // The inner catch prints exceptions from the action and rethrows them unchecked, so
            // executeTransaction ends without committing and this method returns false.
            FlowManager.getDatabase(dbClass).executeTransaction(databaseWrapper -> {
                try {
                    action.call(databaseWrapper);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            });
            // A failure in looking up the database, in the action or in running the transaction
            // reaches the outer catch and leaves the result false.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Begins an async transaction to perform data model database changes.
     *
     * @param dbRunnable the work to run inside the transaction
     * @param onSuccess  optional callback on success
     * @param onError    optional callback on error
     */
    public static boolean execute(final Class<?> dbClass, final
    Action<DatabaseWrapper> dbRunnable, final Action<Transaction> onSuccess,
                                  final Action2<Transaction, Throwable> onError) {
        boolean result = false;
        // This lookup is outside any try block, so a failed lookup throws to the caller instead of
        // returning false like the other helpers.
        DatabaseDefinition db = FlowManager.getDatabase(dbClass);

        Transaction.Builder transactionBuilder = db.beginTransactionAsync(databaseWrapper -> {
            try {
                // Exceptions from the work are printed and rethrown unchecked, so the transaction
                // does not commit and the error callback below receives them.
                dbRunnable.call(databaseWrapper);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        });

        // The success callback may be null; in that case the transaction still runs and nothing is
        // notified.
        transactionBuilder.success(transaction -> {
            if (onSuccess == null) {
                return;
            }

            try {
                onSuccess.call(transaction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // The error callback may be null as well; exceptions thrown by either callback are printed
        // and not passed on.
        transactionBuilder.error((transaction, error) -> {
            if (onError == null) {
                return;
            }

            try {
                onError.call(transaction, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        Transaction transaction = transactionBuilder.build();

        try {
            // True only means execute() returned without throwing; the work itself is begun as an
            // async transaction, so the success and error callbacks report its outcome.
            transaction.execute();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns a flow list
     *
     * @param table the table we're performing the query with
     * @param where the where items to use in query
     */
    public static <T> FlowQueryList<T> flow(final Class<T> table, final
    SQLOperator... where) {
        return SQLite.select().from(table).where(where).flowQueryList();
    }

    /**
     * Provides a flow list of rows whose property equals the given value.
     * For more complicated queries, use {@link #flow(Class, Func)},
     * and provide the builder method.
     *
     * @param table    the table we're performing the query with. This is added after "SELECT * FROM ..."
     * @param property the property to query from the table
     * @param value    the value the property must equal.
     * @param <T>      Ensures data returned matches our table type.
     */
    public static <T, V> FlowQueryList<T> flow(final Class<T> table,
                                               final Property<V> property, final V value) {
        return flow(table, property.eq(value));
    }

    /**
     * Creates a {@link FlowQueryList} with the query built by the given {@link Func}, or null if
     * building fails.
     *
     * @param table    the table we're performing the query with
     * @param queryFun gives you the SQL builder via a {@link Func}
     */
    public static <T> FlowQueryList<T> flow(final Class<T> table, final
    Func<From<T>, Where<T>> queryFun) {
        From<T> from = SQLite.select().from(table);
        FlowQueryList<T> results = null;
        try {
            // On failure this returns null instead of a FlowQueryList, so callers must handle
            // null.
            results = queryFun.call(from).flowQueryList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Builds the where clause from the operators, then lets the optional callback extend it; a
     * throwing callback leaves the unextended query in place, and the list is still created from
     * it.
     */
    public static <T> FlowQueryList<T> flow(final Class<T> table, final
    SQLOperator[] where, final Func<Where<T>, Where<T>> queryFun) {
        Where<T> selectQuery = SQLite.select().from(table).where(where);
        if (queryFun != null) {
            try {
                selectQuery = queryFun.call(selectQuery);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return selectQuery.flowQueryList();
    }

    /**
     * Simple method to call {@link FlowManager#init(FlowConfig)} for
     * you so you can set up your {@link com.raizlabs.android.dbflow.annotation.Database} auto-magically.
     *
     * @param initFun lets you configure the {@link FlowConfig.Builder} before init
     */
    public static void init(final Action<FlowConfig.Builder> initFun) {
        FlowConfig.Builder builder = FlowConfig.builder(ContextUtils.getAppContext());
        try {
            // A failing configuration callback is only printed; init still runs with whatever the
            // builder held at that point.
            initFun.call(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when initFun throws, so FlowManager is always initialised once this method
        // returns normally.
        FlowManager.init(builder.build());
    }

    /**
     * Returns the actual result type for more control in streaming out data from DB. Query builder
     * can accept {@link Func}; {@link Where#queryResults()} is called on the built {@link Where}.
     * Returns null if building or querying fails.
     *
     * @param table    the table we're performing the query with
     * @param queryFun gives you the SQL builder via a {@link Func}
     */
    public static <T> CursorResult<T> results(final Class<T> table, final
    Func<From<T>, Where<T>> queryFun) {
        From<T> from = SQLite.select().from(table);
        CursorResult<T> results = null;
        try {
            // Builder or query failures return null instead of a CursorResult.
            results = queryFun.call(from).queryResults();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * See {@link #results(Class, Func)}. Adds another parameter to handle the where statement.
     *
     * @param table      the table we're performing the query with
     * @param properties the where items to use in query
     * @param queryFun   the Optional builder method to use for the query
     */
    public static <T> CursorResult<T> results(final Class<T> table, final
    SQLOperator[] properties,
                                              final Func<Where<T>, Where<T>> queryFun) {
        Where<T> selectQuery = SQLite.select().from(table).where(properties);
        if (queryFun != null) {
            try {
                selectQuery = queryFun.call(selectQuery);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only callback errors are swallowed; errors from running the query reach the caller.
        return selectQuery.queryResults();
    }

    /**
     * Will return results from the table by simple where statement.
     *
     * @param table    the table we're performing the query with
     * @param property the property to query from the table
     * @param value    the value the property must equal
     */
    public static <T, V> CursorResult<T> results(final Class<T> table, final
    Property<V> property, V value) {
        return results(table, property.eq(value));
    }

    /**
     * Will return results from the table by simple where statement.
     *
     * @param table      the table we're performing the query with
     * @param properties the where items to use in query
     */
    public static <T> CursorResult<T> results(final Class<T> table, final
    SQLOperator... properties) {
        // Passes a null handler so only the given operators filter the rows.
        return results(table, properties, null);
    }

    /**
     * Simple shortcut to wrap {@link FlowManager#getDatabase(Class)} reset and close operations.
     *
     * @param dbClz the class used to look up the database
     */
    public static void reset(final Class<?> dbClz) {
        // Closes before resetting, so the reset works on a database that is no longer open; both
        // calls look the database up again by the same class.
        FlowManager.getDatabase(dbClz).close();
        FlowManager.getDatabase(dbClz).reset();
    }

    /**
     * Returns the row with the min of the property, with the query built by the given handler.
     * Returns null if building or querying fails.
     *
     * @param table    the table we're performing the query with
     * @param props    the property to take the min of
     * @param queryFun gives you the SQL builder via a {@link Func}
     */
    public static <T> T min(final Class<T> table, final IProperty<?> props, final
    Func<From<T>, Where<T>> queryFun) {
        T value = null;
        try {
            // Selects the min aggregate together with all columns; the query is built inside the
            // try block, so building errors also give null.
            From<T> from = SQLite.select(Method.min(props),
                    Property.ALL_PROPERTY).from(table);
            value = queryFun.call(from).querySingle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Returns the row with the min of the property.
     *
     * @param table    the table we're performing the query with
     * @param props    the property to take the min of
     * @param where    the where items to use in query
     * @param queryFun the Optional builder method to use for the query
     */
    public static <T> T min(final Class<T> table, final IProperty<?> props, final
    SQLOperator[] where, final Func<Where<T>, Where<T>> queryFun) {
        Where<T> selectQuery = SQLite.select(Method.min(props),
                Property.ALL_PROPERTY)
                .from(table).where(where);
        // A throwing callback keeps the base min query, which still runs.
        if (queryFun != null) {
            try {
                selectQuery = queryFun.call(selectQuery);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return selectQuery.querySingle();
    }

    /**
     * Returns the row with the min of the property.
     *
     * @param table the table we're performing the query with
     * @param props the property to take the min of
     * @param where the where items to use in query
     */
    public static <T> T min(final Class<T> table, final IProperty<?> props, final
    SQLOperator... where) {
        return SQLite.select(Method.min(props), Property.ALL_PROPERTY)
                .from(table).where(where).querySingle();
    }

    /**
     * Returns the row with the max of the property, with the query built by the given handler.
     * Returns null if building or querying fails.
     *
     * @param table    the table we're performing the query with
     * @param props    the property to take the max of
     * @param queryFun gives you the SQL builder via a {@link Func}
     */
    public static <T> T max(final Class<T> table, final IProperty<?> props, final
    Func<From<T>, Where<T>> queryFun) {
        T value = null;
        try {
            // Same shape as min: the max aggregate plus all columns, with any error turning into
            // null.
            From<T> from = SQLite.select(Method.max(props),
                    Property.ALL_PROPERTY).from(table);
            value = queryFun.call(from).querySingle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Returns the row with the max of the property.
     *
     * @param table the table we're performing the query with
     * @param props the property to take the max of
     * @param where the where items to use in query
     */
    public static <T> T max(final Class<T> table, final IProperty<?> props, final
    SQLOperator... where) {
        return SQLite.select(Method.max(props), Property.ALL_PROPERTY)
                .from(table).where(where).querySingle();
    }

    /**
     * Returns the row with the max of the property.
     *
     * @param table    the table we're performing the query with
     * @param props    the property to take the max of
     * @param where    the where items to use in query
     * @param queryFun the Optional builder method to use for the query
     */
    public static <T> T max(final Class<T> table, final IProperty<?> props, final
    SQLOperator[] where, final Func<Where<T>, Where<T>> queryFun) {
        Where<T> selectQuery = SQLite.select(Method.max(props),
                Property.ALL_PROPERTY)
                .from(table).where(where);
        // A throwing callback keeps the base max query, which still runs.
        if (queryFun != null) {
            try {
                selectQuery = queryFun.call(selectQuery);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return selectQuery.querySingle();
    }

    /**
     * Simple shortcut to {@link FlowManager#getDatabase(Class)} to retrieve the database file name.
     *
     * @param table the class used to look up the database
     * @return the file name, or null if the lookup fails
     */
    public static String getDbFileName(final Class<?> table) {
        String name = null;
        try {
            // A failed lookup is printed and gives a null name, not an exception.
            DatabaseDefinition db = FlowManager.getDatabase(table);
            name = db.getDatabaseFileName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }
}
