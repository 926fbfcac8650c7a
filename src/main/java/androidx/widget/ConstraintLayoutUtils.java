/*
 * Edits a ConstraintLayout's constraints in code. apply copies the layout's current constraints
 * into a ConstraintSet, lets a callback change them and writes them back. createVerticalStack uses
 * apply to chain the children from top to bottom.
 */
package androidx.widget;

import android.view.View;

import androidx.Action;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public final class ConstraintLayoutUtils {
    /**
     * Hands the layout's current constraints to applyer and puts the changed set back on the
     * layout. Every child must have an id by then. If applyer fails, the failure is printed and
     * whatever it changed before is applied.
     */
    public static void apply(final ConstraintLayout layout, final Action<ConstraintSet> applyer) {
        final ConstraintSet set = new ConstraintSet();
        // clone reads each child's layout params by its id, which is why every child needs an id
        // before this call.
        set.clone(layout);
        try {
            applyer.call(set);
        } catch (Exception e) {
            e.printStackTrace();
        }
        set.applyTo(layout);
    }

    /**
     * Stacks the children in their order, each one below the one before, the first at the top,
     * all at the left. Each child keeps its own margins; children with no id get one.
     */
    public static void createVerticalStack(final ConstraintLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            final View child = layout.getChildAt(i);
            // Ids are given before apply because the clone inside it needs them.
            if (child.getId() == View.NO_ID)
                child.setId(View.generateViewId());
        }
        apply(layout, set -> {
            int above = ConstraintSet.PARENT_ID;
            for (int i = 0; i < layout.getChildCount(); i++) {
                final int id = layout.getChildAt(i).getId();
                set.connect(id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                // For children A, B and C: A's top meets the parent's top, B's top meets A's
                // bottom, and C's top meets B's bottom. Constraints other than left and top stay
                // as cloned.
                set.connect(id, ConstraintSet.TOP, above, above == ConstraintSet.PARENT_ID ? ConstraintSet.TOP : ConstraintSet.BOTTOM);
                above = id;
            }
        });
    }
}
