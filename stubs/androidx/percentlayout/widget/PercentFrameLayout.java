/*
 * Stand-in for androidx.percentlayout (androidx.percentlayout:percentlayout, which no registry serves):
 * only the (Context) constructor that the project's controllers call. The percent sizes themselves are
 * worked out by the project's trikita.anvil.percent.PercentDSL, under any parent.
 */
package androidx.percentlayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Unlike androidx's class, this stub measures children without any percent sizing.
 */
public class PercentFrameLayout extends FrameLayout {

    public PercentFrameLayout(final Context context) {
        super(context);
    }
}
