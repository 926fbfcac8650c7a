/*
 * Stand-in for Anvil's RecyclerView add-on (co.trikita:anvil-recyclerview-v7), which no registry
 * here serves; typed on androidx.recyclerview, as the project passes it.
 */
package trikita.anvil.recyclerview.v7;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;

/**
 * RecyclerView and its adapter and layout managers.
 */
public final class RecyclerViewv7DSL implements Anvil.AttributeSetter {

    static {
        Anvil.registerAttributeSetter(new RecyclerViewv7DSL());
    }

    // kinds of layout manager in the "layoutManager" attribute
    private static final int LINEAR = 0;
    private static final int GRID = 1;

    public static Void recyclerView(final Anvil.Renderable r) {
        return BaseDSL.v(RecyclerView.class, r);
    }

    public static Void adapter(final RecyclerView.Adapter arg) {
        return BaseDSL.attr("adapter", arg);
    }

    /** A vertical LinearLayoutManager. */
    public static Void linearLayoutManager() {
        return linearLayoutManager(RecyclerView.VERTICAL, false);
    }

    public static Void linearLayoutManager(final int orientation) {
        return linearLayoutManager(orientation, false);
    }

    /**
     * The manager is described rather than created here, so a new one is set only when the
     * description changes.
     */
    public static Void linearLayoutManager(final int orientation, final boolean reverseLayout) {
        return BaseDSL.attr("layoutManager", new int[]{LINEAR, orientation, reverseLayout ? 1 : 0});
    }

    public static Void gridLayoutManager(final int spanCount) {
        return BaseDSL.attr("layoutManager", new int[]{GRID, spanCount});
    }

    @Override
    public boolean set(final View v, final String name, final Object value, final Object prevValue) {
        if (!(v instanceof RecyclerView)) {
            return false;
        }
        final RecyclerView rv = (RecyclerView) v;
        switch (name) {
            case "adapter":
                if (value != null && !(value instanceof RecyclerView.Adapter)) {
                    return false;
                }
                rv.setAdapter((RecyclerView.Adapter) value);
                return true;
            case "layoutManager": {
                final int[] lm = (int[]) value;
                rv.setLayoutManager(lm[0] == GRID ? new GridLayoutManager(v.getContext(), lm[1])
                        : new LinearLayoutManager(v.getContext(), lm[1], lm[2] != 0));
                return true;
            }
            default:
                return false;
        }
    }
}
