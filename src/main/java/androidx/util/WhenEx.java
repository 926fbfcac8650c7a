/*
 * Computes a result from an argument of type T, using a Func picked by the hash of a separate key
 * of type F. Builder fills the sparse array, and other() shares that array with the new WhenEx
 * together with a fallback Func.
 */
package androidx.util;

import androidx.Func;
import androidx.collection.SparseArrayCompat;

/**
 * WhenEx acts as a kind of replacement for the <code>if-cases</code> statements.
 */
public final class WhenEx<T, F, R> {

    public static <T, F, R> Builder<T, F, R> cases() {
        return new Builder<>();
    }

    private SparseArrayCompat<Func<T, R>> mCases;

    private Func<T, R> mDefault;

    private WhenEx() {
    }

    /**
     * Unlike When, the hash is taken inside the try, so any failure, in hashing or in the Func, is
     * printed and gives null. A missing case with no fallback also gives null.
     */
    public R on(final T obj, final F value) {
        try {
            final int hash = ObjectUtils.hashCode(value);
            final Func<T, R> task = mCases.get(hash, null);
            if (task != null) {
                return task.call(obj);
            } else if (mDefault != null) {
                return mDefault.call(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static class Builder<T, F, R> {

        private final SparseArrayCompat<Func<T, R>> mCases;

        private Builder() {
            mCases = new SparseArrayCompat<>();
        }

        /**
         * A later add whose key has the same hash replaces the earlier Func, because put
         * overwrites the existing key.
         */
        public Builder<T, F, R> add(final F value, final Func<T, R> task) {
            final int hash = ObjectUtils.hashCode(value);
            mCases.put(hash, task);
            return this;
        }

        public WhenEx<T, F, R> other(final Func<T, R> task) {
            final WhenEx<T, F, R> switcher = new WhenEx<>();
            switcher.mCases = mCases;
            switcher.mDefault = task;
            return switcher;
        }
    }
}
