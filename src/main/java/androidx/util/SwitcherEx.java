/*
 * Works like Switcher, except that the Action is picked by the hash of a key of type F and is then
 * called with a separate argument of type T. other() passes the builder's own array to the new
 * instance, so later adds on the builder still show up.
 */
package androidx.util;

import androidx.Action;
import androidx.collection.SparseArrayCompat;

/**
 * Switcher replace the <code>if-cases</code> statements of a certain field.
 */
public final class SwitcherEx<T, F> {

    public static <T, F> Builder<T, F> cases() {
        return new Builder<>();
    }

    private SparseArrayCompat<Action<T>> mCases;

    private Action<T> mDefault;

    /**
     * Matching is by hash alone, so two unequal keys with the same hash pick the same case. Any
     * exception, including one thrown by the task after it has started, is printed and gives
     * false, the same result as having no case and no fallback.
     */
    public boolean on(final T obj, final F value) {
        try {
            final int hash = ObjectUtils.hashCode(value);
            final Action<T> task = mCases.get(hash, null);
            if (task != null) {
                task.call(obj);
                return true;
            } else if (mDefault != null) {
                mDefault.call(obj);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static class Builder<T, F> {

        private final SparseArrayCompat<Action<T>> mCases;

        private Builder() {
            mCases = new SparseArrayCompat<>();
        }

        public Builder<T, F> add(final F value, final Action<T> task) {
            final int hash = ObjectUtils.hashCode(value);
            mCases.put(hash, task);
            return this;
        }

        public SwitcherEx<T, F> other(final Action<T> task) {
            final SwitcherEx<T, F> switcher = new SwitcherEx<>();
            switcher.mCases = mCases;
            switcher.mDefault = task;
            return switcher;
        }
    }
}
