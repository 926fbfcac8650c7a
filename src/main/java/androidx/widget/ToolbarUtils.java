/*
 * Reaches into Toolbar's private fields by name through Reflect to get its title TextView or
 * replace its action menu view. Both title setters fetch the title view first and return false
 * when it is null, so title gravity can be changed only once that view exists.
 */
package androidx.widget;

import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.reflect.Reflect;
import androidx.view.ViewUtils;

public final class ToolbarUtils {

    /**
     * Throwing here stops instantiation, even through reflection.
     */
    private ToolbarUtils() {
        throw new AssertionError();
    }

    public static TextView getTitleTextView(Toolbar bar) {
        final Reflect<Toolbar> mReflect = Reflect.of(Toolbar.class);
        return mReflect.getFieldValue(bar, "mTitleTextView");
    }

    public static boolean setActionMenuView(Toolbar toolbar, ActionMenuView menuView) {
        final Reflect<Toolbar> mReflect = Reflect.of(Toolbar.class);
        return mReflect.setFieldValue(toolbar, "mMenuView", menuView);
    }

    public static boolean setTitleTextViewGravity(Toolbar bar, int gravity) {
        TextView mTitleView = getTitleTextView(bar);
        if (mTitleView == null) {
            return false;
        }
        mTitleView.setGravity(gravity);
        return true;
    }

    public static boolean setTitleTextViewLayoutGravity(Toolbar bar, int gravity) {
        TextView mTitleView = getTitleTextView(bar);
        return mTitleView == null ? false : ViewUtils.setLayoutParams(mTitleView,
                (Toolbar.LayoutParams layoutParams) -> {
                    layoutParams.gravity = gravity;
                });
    }
}
