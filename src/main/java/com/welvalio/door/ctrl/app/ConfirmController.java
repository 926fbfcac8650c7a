/*
 * Shows a modal confirm dialog built from a ShowConfirm event. The dialog has an optional title
 * and icon, optional info text, and a cancel/confirm button row. Every way out (cancel button,
 * confirm button, back press, or a tap on the root when cancellable) goes through close. close
 * pops this controller and then sends a message carrying the event's request and extra, so the
 * requester learns the outcome. While the dialog is shown, handle also answers true for incoming
 * code-42 events whose tag matches the shown one.
 */
package com.welvalio.door.ctrl.app;

import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.app.ctrl.RenderableController;
import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.graphics.drawable.BorderDrawable;
import androidx.os.WeakHandlerUtils;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.event.ShowConfirm;
import com.welvalio.door.util.AnvilHelper;

import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

public class ConfirmController extends RenderableController {
    /**
     * Set only by getInstance; view and close dereference it without a null check, so instances
     * must be created through getInstance.
     */
    private ShowConfirm _confirm;

    public static ConfirmController getInstance(final ShowConfirm confirm) {
        ConfirmController ctrl = new ConfirmController();
        ctrl._confirm = confirm;
        return ctrl;
    }

    /**
     * The what code tells cancel (16) from confirm (18), and arg tells the path: 0 for a button, 1
     * for back, 2 for a tap on the root. Cleanup and the router pop both run before the outcome
     * message is sent.
     */
    private void close(final int what, final int arg) {
        cleanUp();
        RouterUtils.popController(getRouter(), this);
        WeakHandlerUtils.sendNewMessage(what, _confirm.request, arg, _confirm.extra);
    }

    @Override
    protected boolean handle(final Message msg) {
        // Consume a confirm request carrying the same tag as the one already shown
        if (msg.what == 42 && _confirm != null) {
            ShowConfirm event = (ShowConfirm) msg.obj;
            // The tag match ignores case, so a shown tag "Logout" matches an incoming "logout". An
            // incoming event with a null or empty tag never matches, even when the shown tag is
            // also empty.
            return event != null && !TextUtils.isEmpty(event.tag)
                    && event.tag.equalsIgnoreCase(_confirm.tag);
        }
        // Any other message, or any message when no event is set, is left unhandled.
        return false;
    }

    @Override
    public boolean handleBack() {
        // Back counts as a cancel (16) with arg 1. Returning true reports back as handled, since
        // close has already popped this controller.
        close(16, 1);
        return true;
    }

    @Override
    public void view() {
        super.view();
        // Translucent black fills the root behind the white card.
        DSL.backgroundColor(0x99000000);
        DSL.linearLayout(() -> {
            BaseDSL.size(-1, -2);
            DSL.background(DrawableMaker.roundRect(Dimens.dp(10), -1));
            DSL.orientation(LinearLayout.VERTICAL);
            BaseDSL.layoutGravity(Gravity.CENTER);
            DSLEx.marginHorizontal(Dimens.dp(30));
            DSLEx.paddingTop(Dimens.dp(35));
            // The title row is shown if there is a title or an icon; an iconResId of -1 means no
            // icon, so an icon with an empty title renders the icon alone.
            if (!TextUtils.isEmpty(_confirm.title) || _confirm.iconResId != -1) {
                DSL.textView(() -> {
                    BaseDSL.size(-1, -2);
                    DSLEx.marginHorizontal(Dimens.dp(14));
                    DSL.gravity(Gravity.CENTER_HORIZONTAL);
                    if (_confirm.iconResId != -1) {
                        DSL.compoundDrawablePadding(Dimens.dp(15));
                        DSLEx.drawableTop(DrawableMaker.wrap(_confirm.iconResId,
                                _confirm.iconSize, _confirm.iconSize));
                    }
                    DSLEx.textStyle(Typeface.BOLD);
                    BaseDSL.textSize(_confirm.titleTextSize);
                    DSL.textColor(_confirm.titleTextColor);
                    DSL.text(_confirm.title);
                });
            }

            if (!TextUtils.isEmpty(_confirm.info)) {
                DSL.textView(() -> {
                    BaseDSL.size(-1, -2);
                    DSLEx.marginHorizontal(Dimens.dp(30));
                    DSL.gravity(Gravity.CENTER_HORIZONTAL);
                    DSLEx.marginTop(Dimens.dp(15));
                    BaseDSL.textSize(_confirm.infoTextSize);
                    DSL.textColor(_confirm.infoTextColor);
                    DSL.text(_confirm.info);
                });
            }

            DSL.linearLayout(() -> {
                BaseDSL.size(-1, Dimens.dp(50));
                DSL.background(BorderDrawable.create(0xfff5f7fa,
                        0, 0, 0, 0,
                        0f, 0f, 0f, 0f, 0f, 0f,
                        Dimens.dp(10), Dimens.dp(10)));
                DSL.orientation(LinearLayout.HORIZONTAL);
                DSLEx.marginTop(Dimens.dp(40));
                DSL.gravity(Gravity.CENTER_HORIZONTAL);
                DSL.textView(() -> {
                    BaseDSL.size(0, Dimens.dp(48));
                    DSL.gravity(Gravity.CENTER);
                    // Equal weights on both buttons split the row evenly on either side of the 1dp
                    // divider.
                    BaseDSL.weight(0.97f);
                    BaseDSL.textSize(Dimens.sp(14));
                    DSL.textColor(_confirm.cancelTextColor);
                    DSLEx.textStyle(Typeface.BOLD);
                    DSL.text(_confirm.cancel);
                    // The cancel button reports 16 with arg 0; the confirm button below reports 18
                    // with arg 0.
                    AnvilHelper.singleClick(v -> close(16, 0));
                });
                DSL.view(() -> {
                    BaseDSL.size(Dimens.dp(1), Dimens.dp(21));
                    DSL.backgroundColor(0xffb6bfc5);
                    BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);
                });
                DSL.textView(() -> {
                    BaseDSL.size(0, Dimens.dp(48));
                    DSL.gravity(Gravity.CENTER);
                    BaseDSL.weight(0.97f);
                    BaseDSL.textSize(Dimens.sp(14));
                    DSL.textColor(_confirm.confirmTextColor);
                    DSLEx.textStyle(Typeface.BOLD);
                    DSL.text(_confirm.confirm);
                    AnvilHelper.singleClick(v -> close(18, 0));
                });
            });
        });
        // This listener is set on the root view, outside the card's lambda. A cancellable dialog
        // therefore cancels with arg 2 on a root tap, and a non-cancellable one ignores such taps.
        if (_confirm.cancellable)
            AnvilHelper.singleClick(v -> close(16, 2));
    }
}
