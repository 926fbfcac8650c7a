/*
 * Animator listener that tracks whether the current run was cancelled and calls
 * onAnimationComplete at the end only for runs that finished normally. The flag is cleared at each
 * start, so one instance can be reused across runs.
 */
package androidx.view;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

public class SimpleViewPropertyAnimatorListener implements ViewPropertyAnimatorListener {
    private boolean mCanceled;

    public boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public void onAnimationCancel(final View view) {
        mCanceled = true;
    }

    protected void onAnimationComplete(final View view) {
    }

    @Override
    public void onAnimationEnd(final View view) {
        // Cancel events arrive before the end event for the same run, so a cancelled run reaches
        // this point with the flag already set.
        if (!mCanceled)
            onAnimationComplete(view);
    }

    @Override
    public void onAnimationStart(final View view) {
        mCanceled = false;
    }
}
