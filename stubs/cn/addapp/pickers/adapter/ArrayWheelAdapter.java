/*
 * Stand-in for the cn.addapp.pickers wheel picker, which no registry serves: only the members this project
 * calls, written from its callers.
 */
package cn.addapp.pickers.adapter;

import java.util.List;

/**
 * The items of a WheelView. The list is held, not copied.
 */
public class ArrayWheelAdapter<T> {

    private final List<T> mItems;

    public ArrayWheelAdapter(final List<T> items) {
        mItems = items;
    }

    public int getItemCount() {
        return mItems.size();
    }

    public T getItem(final int index) {
        return mItems.get(index);
    }
}
