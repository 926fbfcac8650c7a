/*
 * Callbacks for touch gestures, each given the MotionEvent that produced it; onMultiTap also
 * receives the tap count.
 */
package androidx.gesture;

import android.view.MotionEvent;

public interface GestureListener {
    void onDrag(MotionEvent motionEvent);

    void onLongPress(MotionEvent motionEvent);

    void onMove(MotionEvent motionEvent);

    void onMultiTap(MotionEvent motionEvent, int tapCount);

    void onPress(MotionEvent motionEvent);

    void onRelease(MotionEvent motionEvent);

    void onTap(MotionEvent motionEvent);
}
