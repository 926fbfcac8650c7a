package androidx.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The {@link ViewOverlay} implementation for {@link ViewGroup}. You can use this class
 * to add temporary views to the overlay.
 */
public class ViewGroupOverlay extends ViewOverlay {
    /**
     * Instances are obtained through createFrom rather than built directly.
     */
    ViewGroupOverlay(Context context, ViewGroup hostView, View requestingView) {
        super(context, hostView, requestingView);
    }

    /**
     * Returns the ViewGroupOverlay for the specified view.
     */
    public static ViewGroupOverlay createFrom(ViewGroup viewGroup) {
        // The cast assumes the overlay created for a ViewGroup is a ViewGroupOverlay.
        return (ViewGroupOverlay) ViewOverlay.createFrom(viewGroup);
    }


    /**
     * Adds a View to the overlay.
     *
     * @param view The View to be added to the overlay.
     */
    public void add(View view) {
        mOverlayViewGroup.add(view);
    }

    /**
     * Removes a View from the overlay.
     *
     * @param view The View to be removed from the overlay.
     */
    public void remove(View view) {
        mOverlayViewGroup.remove(view);
    }
}
