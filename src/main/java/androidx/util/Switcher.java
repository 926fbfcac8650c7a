/*
 * Runs one Runnable chosen by a value, with an optional fallback. Builder stores each case under
 * ObjectUtils.hashCode of its value, and other() gives that same sparse array and the fallback to
 * a new Switcher, whose on() looks up the hash. The array is shared, not copied, so cases added to
 * the builder after other() still reach the switcher.
 */
package androidx.util;

import androidx.collection.SparseArrayCompat;

/**
 * Switcher replace the <code>if-cases</code> statements of a certain field.
 */
public final class Switcher<T> {

    public static <T> Builder<T> cases() {
        return new Builder<>();
    }

    private SparseArrayCompat<Runnable> mCases;

    private Runnable mDefault;

    /**
     * Runs the case whose key equals the value's hash, else the fallback, and returns false only
     * when neither exists. Exceptions thrown by a task reach the caller.
     */
    public boolean on(final T value) {
        final int hash = ObjectUtils.hashCode(value);
        final Runnable task = mCases.get(hash, null);
        if (task != null) {
            task.run();
            return true;
        }
        if (mDefault != null) {
            mDefault.run();
            return true;
        }
        return false;
    }

    public static class Builder<T> {

        private final SparseArrayCompat<Runnable> mCases;

        private Builder() {
            mCases = new SparseArrayCompat<>();
        }

        public Builder<T> add(final T value, final Runnable task) {
            final int hash = ObjectUtils.hashCode(value);
            mCases.put(hash, task);
            return this;
        }

        public Switcher<T> other(final Runnable task) {
            final Switcher<T> switcher = new Switcher<>();
            switcher.mCases = mCases;
            switcher.mDefault = task;
            return switcher;
        }
    }
}
