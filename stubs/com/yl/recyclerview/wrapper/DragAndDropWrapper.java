/*
 * Stand-in for the com.yl.recyclerview drag-and-drop wrapper, which no registry serves: only the members
 * this project calls, written from its callers.
 */
package com.yl.recyclerview.wrapper;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yl.recyclerview.listener.OnItemClickListener;

import java.util.Collections;
import java.util.List;

/**
 * Wraps an adapter so its items can be dragged to new places: a drag moves the item in the list
 * given here (the one the wrapped adapter shows) and in the view. Clicks on items go to the
 * OnItemClickListener.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DragAndDropWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter mAdapter;
    private final List<?> mItems;
    private final int mMoveDuration;
    private OnItemClickListener mClickListener;

    /**
     * @param moveDuration duration in ms of the animation of items making way for a dragged one
     */
    public DragAndDropWrapper(final RecyclerView.Adapter adapter, final List<?> items, final int moveDuration) {
        mAdapter = adapter;
        mItems = items;
        mMoveDuration = moveDuration;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(final int positionStart, final int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(final int positionStart, final int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(final int positionStart, final int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(final int fromPosition, final int toPosition, final int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Lets items of the view be dragged, after a long press if longPressDrag is set.
     */
    public void attachToRecyclerView(final RecyclerView recyclerView, final boolean longPressDrag) {
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setMoveDuration(mMoveDuration);
        }
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(dragFlags, 0) {
            @Override
            public boolean onMove(@NonNull final RecyclerView view, @NonNull final RecyclerView.ViewHolder from,
                                  @NonNull final RecyclerView.ViewHolder to) {
                final int fromPosition = from.getBindingAdapterPosition();
                final int toPosition = to.getBindingAdapterPosition();
                if (fromPosition == RecyclerView.NO_POSITION || toPosition == RecyclerView.NO_POSITION) {
                    return false;
                }
                // Step by step, so the items between make way as notifyItemMoved shows it.
                final int step = fromPosition < toPosition ? 1 : -1;
                for (int i = fromPosition; i != toPosition; i += step) {
                    Collections.swap(mItems, i, i + step);
                }
                notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(@NonNull final RecyclerView.ViewHolder holder, final int direction) {
                // No swipe directions are given, so this is never called.
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return longPressDrag;
            }
        }).attachToRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(final int position) {
        return mAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final RecyclerView.ViewHolder holder = mAdapter.onCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(view -> {
            final int position = holder.getBindingAdapterPosition();
            if (mClickListener != null && position != RecyclerView.NO_POSITION) {
                mClickListener.onItemClick(view, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        mAdapter.onBindViewHolder(holder, position);
    }
}
