/*
 * Every call reads through list(), so size and get reflect whichever list is set at that moment.
 */
package androidx.util;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;

/**
 * List view over an internal list that can be swapped, so whoever holds the wrapper sees the new
 * items without being handed a new list. A null internal list reads as empty.
 */
public class ListWrapper<T> extends AbstractList<T> {

    private List<T> mList;

    public ListWrapper(final List<T> list) {
        mList = list;
    }

    private List<T> list() {
        // A null list reads as an immutable empty list, so size is 0 and any get throws
        // IndexOutOfBoundsException.
        return mList == null ? Collections.emptyList() : mList;
    }

    @Override
    public T get(final int index) {
        return list().get(index);
    }

    /**
     * No copy is made, so later changes to the given list show through the wrapper.
     */
    public void setInternalList(final List<T> list) {
        mList = list;
    }

    @Override
    public int size() {
        return list().size();
    }
}
