/*
 * Adds an onScroll attribute that puts one scroll listener on a RecyclerView and replaces it on
 * each render.
 */
package trikita.anvil.recyclerview.v7;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;

/**
 * RecyclerView extra attributes
 */
public final class RecyclerViewv7DSLEx implements Anvil.AttributeSetter {

    static {
        // Registered when the class loads, so onScroll must be called before its attribute can be
        // applied.
        Anvil.registerAttributeSetter(new RecyclerViewv7DSLEx());
    }

    /**
     * Passing null removes the listener set on the previous render without adding a new one.
     */
    public static Void onScroll(final RecyclerView.OnScrollListener v) {
        return BaseDSL.attr("onScroll", v);
    }

    @Override
    public boolean set(final View v, final String name, final Object value, final Object prevValue) {
        switch (name) {
            case "onScroll":
                // Non-RecyclerView views fall out of the switch and return false.
                if (!(v instanceof RecyclerView)) break;
                final RecyclerView rv = (RecyclerView) v;
                // RecyclerView keeps a list of scroll listeners, so the one of the previous render
                // is taken off before the new one is added.
                if (prevValue instanceof RecyclerView.OnScrollListener) {
                    rv.removeOnScrollListener((RecyclerView.OnScrollListener) prevValue);
                }
                // A null value only removes the old listener; the attribute still counts as
                // handled.
                if (value instanceof RecyclerView.OnScrollListener) {
                    rv.addOnScrollListener((RecyclerView.OnScrollListener) value);
                }
                return true;
        }
        return false;
    }
}
