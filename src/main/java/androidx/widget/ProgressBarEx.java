/*
 * Extends ProgressBar so that an indeterminate drawable which can animate stops when the screen
 * turns off or the drawable is unscheduled. It restarts when the window regains focus while the
 * bar is visible. Each override calls super first and then only starts or stops the drawable.
 */
package androidx.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarEx extends ProgressBar {
  public ProgressBarEx(final Context context) {
    super(context);
  }

  public ProgressBarEx(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public ProgressBarEx(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ProgressBarEx(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public void onScreenStateChanged(final int screenState) {
    super.onScreenStateChanged(screenState);

    // Stopping only applies in indeterminate mode, since that is the only drawable fetched here.
    if (screenState == SCREEN_STATE_OFF && isIndeterminate()){
      final Drawable who = getIndeterminateDrawable();
      if (who instanceof Animatable){
        ((Animatable) who).stop();
      }
    }
  }

  @Override
  public void onWindowFocusChanged(final boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    if (isIndeterminate()){
      final Drawable who = getIndeterminateDrawable();
      // All three conditions must hold, so a bar in a window without focus, or a hidden or gone
      // bar, is not restarted.
      if ((who instanceof Animatable) && hasWindowFocus && getVisibility() == VISIBLE){
        ((Animatable) who).start();
      }
    }
  }

  @Override
  public void unscheduleDrawable(final Drawable who) {
    super.unscheduleDrawable(who);
    // Any unscheduled Animatable is stopped, not just the indeterminate drawable.
    if (who instanceof Animatable){
      ((Animatable) who).stop();
    }
  }
}
