/*
 * Stand-in for Anvil's trikita.anvil.RenderableView (co.trikita:anvil), which no registry here
 * serves.
 */
package trikita.anvil;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A FrameLayout drawn by its own view(): it is mounted while attached to a window.
 */
public abstract class RenderableView extends FrameLayout implements Anvil.Renderable {

    public RenderableView(final Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Anvil.mount(this, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Anvil.unmount(this, false);
    }
}
