/*
 * Closes the preview when the zoomable image reports a confirmed single tap by popping the owning
 * PreviewController. Returning true marks the tap as handled.
 */
package com.welvalio.door.ctrl.history;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bluelinelabs.conductor.RouterUtils;

class TapListener extends GestureDetector.SimpleOnGestureListener {
    final PreviewController owner;

    TapListener(PreviewController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        RouterUtils.popController(owner.getRouter(), owner);
        return true;
    }
}
