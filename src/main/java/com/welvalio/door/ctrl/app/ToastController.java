/*
 * Shows a full-width banner the height of the title bar that slides in from the top, stays for a
 * moment, then fades out and hides itself. Each show request arrives as a message carrying the
 * text and two colours. Handling it re-renders the text view and then restarts the animation from
 * the beginning.
 */
package com.welvalio.door.ctrl.app;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.animation.AnimatorUtils;
import androidx.animation.PropertyValueHolders;
import androidx.animation.SimpleAnimatorListener;
import androidx.app.ctrl.RenderableController;

import com.welvalio.door.app.Dimens;

import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;

public final class ToastController extends RenderableController {

    private AnimatorSet _animators;
    private int _back;
    private int _front;
    private CharSequence _text;

    private void animate() {
        if (_animators != null) {
            // Listeners are removed before cancelling, so the end listener of the interrupted run
            // cannot hide the view or clear _animators while the new run is starting.
            _animators.removeAllListeners();
            _animators.cancel();
        }
        final View view = getView();
        if (view == null) return;
        // While the banner is shown it is clickable, so taps on it are consumed instead of
        // reaching the views underneath.
        view.setClickable(true);
        view.setVisibility(View.VISIBLE);
        final ObjectAnimator slide = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValueHolders.slideInFromTop(Dimens.TitleBarHeight)).setDuration(500);
        final ObjectAnimator fade = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValueHolders.fadeOut()).setDuration(500);
        // The timeline is a 500 ms slide, a 1500 ms wait and then a 500 ms fade, so each banner
        // lasts about 2.5 s.
        fade.setStartDelay(1500);
        (_animators = AnimatorUtils.playSequentially(slide, fade)).addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                view.setVisibility(View.INVISIBLE);
                view.setClickable(false);
                _animators = null;
            }
        });
        _animators.start();
    }

    @Override
    protected boolean handle(final Message msg) {
        switch (msg.what) {
            case 49:
                // obj holds the text, arg1 the background colour and arg2 the text colour. render
                // runs before animate so the new text and colours are already in place as the
                // banner slides in.
                _text = (CharSequence) msg.obj;
                _back = msg.arg1;
                _front = msg.arg2;
                render();
                animate();
                return true;
        }
        return false;
    }

    @Override
    public boolean handleBack() {
        // The banner never consumes back, so a visible toast does not block navigation.
        return false;
    }

    @Override
    protected View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
        return new TextView(container.getContext());
    }

    @Override
    public void view() {
        BaseDSL.size(-1, Dimens.TitleBarHeight);
        DSL.backgroundColor(_back);
        DSL.gravity(Gravity.CENTER);
        DSL.text(_text);
        DSL.textColor(_front);
    }

}
