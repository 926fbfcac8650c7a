/*
 * Runs the subclass's click action on the first click only; later clicks on this listener instance
 * are dropped.
 */
package androidx.util;

import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <pre>
 *  <desc>
 *      方便控制点击只有一次效果, 避免重复点击.
 *  </desc>
 * </pre>
 */
public abstract class ClickOnlyOnceListener implements View.OnClickListener {

  private final AtomicBoolean _locker = new AtomicBoolean(false);

  @Override public void onClick(final View view) {
    // getAndSet flips the flag atomically, so racing clicks let one through; nothing resets it.
    if (this._locker.getAndSet(true)) {
      return;
    }

    this.click(view);
  }

  protected abstract void click(final View view);
}
