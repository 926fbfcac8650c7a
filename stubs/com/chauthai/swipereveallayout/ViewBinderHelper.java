/*
 * Stand-in for chthai64's SwipeRevealLayout (com.chauthai.swipereveallayout), which no registry serves:
 * only the members this project calls, written from its callers.
 */
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the open or closed state of recycled SwipeRevealLayouts by a key of each row, so a row
 * keeps its state when its view is bound to another row, and optionally keeps only one row open.
 */
public class ViewBinderHelper {

    private final Map<String, SwipeRevealLayout> mLayouts = new HashMap<>();
    private final Set<String> mOpenKeys = new HashSet<>();
    private boolean mOpenOnlyOne;

    public void setOpenOnlyOne(final boolean openOnlyOne) {
        mOpenOnlyOne = openOnlyOne;
    }

    /**
     * Binds the layout to the row of the given key and shows that row's state at once.
     */
    public void bind(final SwipeRevealLayout layout, final String key) {
        // A recycled layout leaves the key it was bound to before.
        mLayouts.values().remove(layout);
        mLayouts.put(key, layout);
        layout.setOpenListener(open -> {
            if (!open) {
                mOpenKeys.remove(key);
                return;
            }
            if (mOpenOnlyOne) {
                for (final String other : new HashSet<>(mOpenKeys)) {
                    if (!other.equals(key)) {
                        closeLayout(other);
                    }
                }
            }
            mOpenKeys.add(key);
        });
        if (mOpenKeys.contains(key)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    /**
     * Closes the row of the given key, with animation if its layout is bound.
     */
    public void closeLayout(final String key) {
        mOpenKeys.remove(key);
        final SwipeRevealLayout layout = mLayouts.get(key);
        if (layout != null) {
            layout.close(true);
        }
    }
}
