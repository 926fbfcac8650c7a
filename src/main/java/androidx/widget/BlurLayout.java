/*
 * FrameLayoutEx subclass that adds no behavior: each constructor passes its arguments unchanged to
 * the matching superclass constructor.
 */
package androidx.widget;

import android.content.Context;
import android.util.AttributeSet;

public class BlurLayout extends FrameLayoutEx {
  public BlurLayout(Context context) {
    super(context);
  }

  public BlurLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BlurLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public BlurLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
