/*
 * Stand-in for the com.yl.recyclerview drag-and-drop wrapper, which no registry serves: only the members
 * this project calls, written from its callers.
 */
package com.yl.recyclerview.listener;

import android.view.View;

/**
 * Told of a click on an item view, with the item's position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
