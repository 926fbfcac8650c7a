/*
 * Touch listener that drags a view with the finger. Each move event takes the distance since the
 * previous event in screen coordinates and passes the horizontal and vertical parts to two hooks,
 * which by default shift the view's edges. Subclasses can override either hook to limit or block
 * movement along one axis.
 */
package androidx.view;

import android.view.MotionEvent;
import android.view.View;

public class SimpleTouchListener implements View.OnTouchListener {
    /**
     * Last pointer position in raw screen coordinates, set on down and on each move and zeroed on
     * up.
     */
    private float _lastX;
    private float _lastY;

    /**
     * Casting to int drops the fraction, so a move of 0.6 pixels shifts nothing and that part of
     * the distance is lost.
     */
    protected boolean offsetLeftAndRight(final View view, final float offsetX) {
        view.offsetLeftAndRight((int) offsetX);
        return true;
    }

    protected boolean offsetTopAndBottom(final View view, final float offsetY) {
        view.offsetTopAndBottom((int) offsetY);
        return true;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are relative to the screen, so moving the view does not change
                // the next reading the way view-relative coordinates would.
                _lastX = event.getRawX();
                _lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                _lastX = _lastY = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                final var x = event.getRawX();
                final var y = event.getRawY();

                // For example, a previous x of 100 and a new x of 112 give an offset of 12,
                // shifting the view 12 pixels right.
                final var offsetX = x - _lastX;
                final var offsetY = y - _lastY;

                final var _offsetLeftAndRight = offsetLeftAndRight(view, offsetX);
                final var _offsetTopAndBottom = offsetTopAndBottom(view, offsetY);

                _lastX = x;
                _lastY = y;

                // The move counts as handled if either hook reports that it moved the view.
                return _offsetLeftAndRight || _offsetTopAndBottom;
        }

        // Other actions, such as cancel, are not consumed and leave the stored position as it was.
        return false;
    }
}
