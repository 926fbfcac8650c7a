/*
 * Returns a value chosen by the input's hash. Builder stores one Callable per ObjectUtils.hashCode
 * of each value, and other() hands that same array and a fallback Callable to a new When.
 */
package androidx.util;

import androidx.collection.SparseArrayCompat;

import java.util.concurrent.Callable;

/**
 * When acts as a kind of replacement for the <code>if-cases</code> statements.
 */
public final class When<T, R> {

    public static <T, R> Builder<T, R> cases() {
        return new Builder<>();
    }

    private SparseArrayCompat<Callable<R>> mCases;

    private Callable<R> mDefault;

    private When() {
    }

    /**
     * Returns null when no case matches and there is no fallback, or when the task throws, after
     * printing the exception; a task that returns null looks the same to the caller. The hash is
     * taken outside the try, so a failure there reaches the caller.
     */
    public R on(final T value) {
        final int hash = ObjectUtils.hashCode(value);
        final Callable<R> task = mCases.get(hash, null);
        try {
            if (task != null) {
                return task.call();
            } else if (mDefault != null) {
                return mDefault.call();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static class Builder<T, R> {

        private final SparseArrayCompat<Callable<R>> mCases;

        private Builder() {
            mCases = new SparseArrayCompat<>();
        }

        public Builder<T, R> add(final T value, final Callable<R> task) {
            final int hash = ObjectUtils.hashCode(value);
            mCases.put(hash, task);
            return this;
        }

        public When<T, R> other(final Callable<R> task) {
            final When<T, R> switcher = new When<>();
            switcher.mCases = mCases;
            switcher.mDefault = task;
            return switcher;
        }
    }
}
