package com.raizlabs.android.dbflow.config;

import android.content.Context;

/**
 * Stand-in for DBFlow's {@code FlowConfig}: carries the application context to {@link FlowManager#init}.
 */
public final class FlowConfig {

    final Context context;

    private FlowConfig(final Context context) {
        this.context = context.getApplicationContext();
    }

    public static Builder builder(final Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;

        Builder(final Context context) {
            this.context = context;
        }

        /**
         * Only the context is carried; DBFlow's builder also adds database configs.
         */
        public FlowConfig build() {
            return new FlowConfig(context);
        }
    }
}
