/*
 * Gives any view an overlay drawn by a host ViewGroup's platform overlay. createFrom finds the
 * host by walking up the parents, builds the overlay once per view and caches it weakly.
 * OverlayViewGroup shifts parentless views into host coordinates before handing them to the host's
 * getOverlay().
 */
package androidx.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * An overlay drawn over a view's window content: views added to it are drawn on top of the host
 * (the content root of the view that asked) and take no part in layout. Use
 * {@link ViewGroupOverlay#createFrom} to get one for a {@link ViewGroup}.
 */
public class ViewOverlay {

    /**
     * One overlay per requesting view, so a view added through one call can be removed through a
     * later one.
     */
    private static final Map<View, WeakReference<ViewOverlay>> sOverlays = new WeakHashMap<>();

    /**
     * Holds the views added to the overlay.
     */
    protected final OverlayViewGroup mOverlayViewGroup;

    ViewOverlay(Context context, ViewGroup hostView, View requestingView) {
        mOverlayViewGroup = new OverlayViewGroup(hostView, requestingView);
    }

    /**
     * Returns the overlay for the specified view, a {@link ViewGroupOverlay} when it is a
     * ViewGroup. The host is the window's content view, or the topmost ViewGroup above the view;
     * a view with no ViewGroup at or above it has no overlay and gets null.
     */
    public static ViewOverlay createFrom(View view) {
        // Values are weak references because the overlay holds its view strongly; a strong value
        // would keep the WeakHashMap key reachable forever. Once nothing else holds the overlay,
        // the next call builds a fresh one.
        final WeakReference<ViewOverlay> ref = sOverlays.get(view);
        ViewOverlay overlay = ref != null ? ref.get() : null;
        if (overlay == null) {
            final ViewGroup host = findHost(view);
            if (host == null) {
                return null;
            }
            overlay = view instanceof ViewGroup
                    ? new ViewGroupOverlay(view.getContext(), host, view)
                    : new ViewOverlay(view.getContext(), host, view);
            sOverlays.put(view, new WeakReference<>(overlay));
        }
        return overlay;
    }

    private static ViewGroup findHost(View view) {
        // The view itself is the first fallback if it is a ViewGroup. Each ViewGroup met higher up
        // replaces it, unless the content view is reached first. A Button in a LinearLayout in the
        // content frame gets the content frame; a Button with no parent gets null.
        ViewGroup host = view instanceof ViewGroup ? (ViewGroup) view : null;
        for (View v = view; v != null; ) {
            if (v.getId() == android.R.id.content && v instanceof ViewGroup) {
                return (ViewGroup) v;
            }
            final ViewParent parent = v.getParent();
            // A parent that is not a View, such as the window's root, ends the walk.
            v = parent instanceof View ? (View) parent : null;
            if (v instanceof ViewGroup) {
                host = (ViewGroup) v;
            }
        }
        return host;
    }

    /**
     * Puts the views in the host's platform overlay, which draws them after the host's content.
     */
    static final class OverlayViewGroup {
        private final ViewGroup mHostView;
        private final View mRequestingView;

        OverlayViewGroup(ViewGroup hostView, View requestingView) {
            mHostView = hostView;
            mRequestingView = requestingView;
        }

        /**
         * A view that has a parent is moved out of it and keeps its place in the window; a view
         * with none is placed by its bounds relative to the requesting view.
         */
        void add(View view) {
            if (view.getParent() == null) {
                final int[] host = new int[2];
                final int[] requesting = new int[2];
                mHostView.getLocationInWindow(host);
                mRequestingView.getLocationInWindow(requesting);
                // Shifts the view by the gap between the two views in the window. With the
                // requesting view at (100, 200) and the host at (0, 50), it moves right 100 and
                // down 150.
                view.offsetLeftAndRight(requesting[0] - host[0]);
                view.offsetTopAndBottom(requesting[1] - host[1]);
            }
            mHostView.getOverlay().add(view);
        }

        void remove(View view) {
            mHostView.getOverlay().remove(view);
        }
    }
}
