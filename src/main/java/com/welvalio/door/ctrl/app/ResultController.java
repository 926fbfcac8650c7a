/*
 * Shows a result screen: an icon with a bold message beneath it and one confirm button, set up
 * through chained setters before the controller is shown. Both the confirm button and back fall
 * back to their default handling unless a callback was supplied. The back callback's return value
 * decides whether back is consumed.
 */
package com.welvalio.door.ctrl.app;

import android.graphics.Typeface;
import android.view.Gravity;

import androidx.content.res.Dimens;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.util.AnvilHelper;

import java.util.concurrent.Callable;

import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

public class ResultController extends SubController {

    private Callable<Boolean> _backCallback;
    private Runnable _callback;
    private int _confirm;
    private int _icon;
    private int _info;
    private int _title;

    /**
     * The defaults give a plain success screen with an OK button and a green tick, so callers only
     * need to set the message and the title.
     */
    public ResultController() {
        _confirm = R.string.ok;
        _icon = R.drawable.green_tick;
    }

    @Override
    protected void content() {
        DSL.textView(() -> {
            BaseDSL.size(-2, -2);
            BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
            DSL.gravity(Gravity.CENTER);
            DSLEx.marginTop(Dimens.dp(110));
            DSLEx.drawableTop(_icon);
            DSL.textColor(0xff5c677b);
            BaseDSL.textSize(Dimens.sp(17));
            DSLEx.textStyle(Typeface.BOLD);
            DSL.text(_info);
            DSL.compoundDrawablePadding(Dimens.dp(11));
        });
        AnvilHelper.blueButton(() -> {
            BaseDSL.layoutGravity(Gravity.CENTER);
            DSL.text(_confirm);
            AnvilHelper.singleClick(view -> {
                // Without a callback, the button pops this controller off its router. With one,
                // the callback runs instead and removing the screen is left to it.
                if (_callback == null) RouterUtils.popController(getRouter(), this);
                else _callback.run();
            });
        });
    }

    @Override
    protected int getTitleResId() {
        return _title;
    }

    @Override
    public boolean handleBack() {
        // A back callback replaces the default handling. If it throws, the exception is logged and
        // the default back behaviour runs, as if no callback had been set.
        if (_backCallback != null) try {
            return _backCallback.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.handleBack();
    }

    public ResultController setBackCallback(final Callable<Boolean> callback) {
        _backCallback = callback;
        return this;
    }

    public ResultController setCallback(Runnable callback) {
        _callback = callback;
        return this;
    }

    public ResultController setConfirm(int confirm) {
        _confirm = confirm;
        return this;
    }

    public ResultController setIcon(int icon) {
        _icon = icon;
        return this;
    }

    public ResultController setInfo(int info) {
        _info = info;
        return this;
    }

    public ResultController setTitle(int title) {
        _title = title;
        return this;
    }

}
