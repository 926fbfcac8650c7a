/*
 * Shows an alert panel at the bottom of the screen over a dimmed backdrop and reports how it was
 * dismissed. Every exit goes through close(), which cleans up, pops this controller and sends
 * message 18 with the alert's request, a result code and its extra. The result code is 0 for the
 * confirm row, 1 for back, and 2 for a backdrop tap on a cancellable alert. While the alert is
 * shown, handle() swallows new alert requests whose tag matches this one.
 */
package com.welvalio.door.ctrl.app;

import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.app.ctrl.RenderableController;
import androidx.os.WeakHandlerUtils;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.app.Drawables;
import com.welvalio.door.event.ShowAlert;

import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.LinearLayout.SHOW_DIVIDER_BEGINNING;
import static android.widget.LinearLayout.SHOW_DIVIDER_END;
import static android.widget.LinearLayout.SHOW_DIVIDER_MIDDLE;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.clickable;
import static trikita.anvil.DSL.dividerDrawable;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.showDividers;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.paddingHorizontal;

public class AlertController extends RenderableController {

/**
 * Set only by getInstance. view() and close() read it without a null check, so the controller must
 * be created through getInstance with a non-null alert.
 */
private ShowAlert _alert;

public static AlertController getInstance(final ShowAlert alert) {
    AlertController ctrl = new AlertController();
    ctrl._alert = alert;

    return (ctrl);
}

/**
 * The which value is passed through unchanged as the message's result code.
 */
private void close(final int which) {
    cleanUp();

    RouterUtils.popController(getRouter(), this);

    // report the alert result
    WeakHandlerUtils.sendNewMessage(
            18,
            _alert.request,
            which,
            _alert.extra);
}

@Override
protected boolean handle(final Message msg) {
    // swallow a request to show an alert with the same tag
    if (msg.what == 39 && _alert != null) {
        final ShowAlert alert = (ShowAlert) msg.obj;

        // True only when the incoming tag is non-empty and equals the current tag ignoring case,
        // for example "Login" against "login". Alerts with an empty tag are never swallowed.
        return alert != null && !TextUtils.isEmpty(alert.tag) &&
                alert.tag.equalsIgnoreCase(_alert.tag);
    }

    // Every other message is left unhandled.
    return false;
}

@Override
public boolean handleBack() {
    // Back counts as result 1 and is always consumed, even when the alert is not cancellable.
    close(1);

    return true;
}

@Override
public void view() {
    super.view();

    // The semi-transparent black root serves as the dimmed backdrop.
    backgroundColor(0x99000000);

    linearLayout(() -> {
        size(MATCH_PARENT, WRAP_CONTENT);
        backgroundColor(0xFFF5F7FA);
        orientation(LinearLayout.VERTICAL);
        layoutGravity(BOTTOM);
        // Making the panel clickable keeps taps inside it from reaching the root, whose click
        // handler would close the alert with result 2.
        clickable(true);
        dividerDrawable(Drawables.divider());
        showDividers(SHOW_DIVIDER_BEGINNING | SHOW_DIVIDER_MIDDLE | SHOW_DIVIDER_END);

        textView(() -> {
            size(MATCH_PARENT, dp(48));
            backgroundColor(Color.WHITE);
            paddingHorizontal(dp(10));
            gravity(CENTER);
            textSize(sp(12));
            textColor(0xFF888888);
            text(_alert.info);
        });

        textView(() -> {
            size(MATCH_PARENT, dp(48));
            backgroundColor(Color.WHITE);
            gravity(CENTER);
            marginTop(dp(10));
            textSize(sp(14));
            textColor(0xFF333333);
            text(_alert.confirm);
            singleClick(v -> close(0));
        });
    });

    // The handler is registered on the root, so on a non-cancellable alert a backdrop tap does
    // nothing.
    if (_alert.cancellable) {
        singleClick(v -> close(2));
    }
}

}
