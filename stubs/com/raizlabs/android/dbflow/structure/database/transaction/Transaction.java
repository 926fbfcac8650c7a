package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for DBFlow's async {@code Transaction}: {@link #execute()} queues the work on one background
 * thread, runs it in a database transaction and reports the outcome to the success or error callback on
 * the main thread.
 */
public final class Transaction {

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(r -> {
        final Thread thread = new Thread(r, "DBFlow Transaction Queue");
        thread.setDaemon(true);
        return thread;
    });

    private final Builder builder;

    private Transaction(final Builder builder) {
        this.builder = builder;
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        QUEUE.execute(() -> {
            try {
                builder.database.executeTransaction(builder.transaction);
                if (builder.success != null)
                    main.post(() -> builder.success.onSuccess(this));
            } catch (Throwable e) {
                // With no error callback the failure is dropped, whereas DBFlow's Transaction
                // rethrows it as a RuntimeException.
                if (builder.error != null)
                    main.post(() -> builder.error.onError(this, e));
            }
        });
    }

    public static final class Builder {
        final ITransaction transaction;
        final DatabaseDefinition database;
        Success success;
        Error error;

        public Builder(final ITransaction transaction, final DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder success(final Success success) {
            this.success = success;
            return this;
        }

        public Builder error(final Error error) {
            this.error = error;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
