/*
 * Shows a modal SOS confirmation card built from a ShowSOS event and reports the user's choice
 * through WeakHandlerUtils. getInstance stores the event, and view reads its texts, colors and
 * cancellable flag to draw the card. Every exit (confirm, cancel button, back press, backdrop tap)
 * goes through close, which pops this controller and then sends a message carrying the event's
 * request and extra. While the card is up, handle swallows further what 48 messages whose ShowSOS
 * has the same tag.
 */
package com.welvalio.door.ctrl.home;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.view.Gravity;

import androidx.app.ctrl.RenderableController;
import androidx.os.WeakHandlerUtils;

import com.welvalio.door.R;
import com.welvalio.door.event.ShowSOS;

import static android.text.TextUtils.isEmpty;
import static android.view.Gravity.CENTER;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.LinearLayout.VERTICAL;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.bluelinelabs.conductor.RouterUtils.popController;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.backgroundResource;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.textStyle;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

/**
 * SOS确认提示框
 */
public class ConfirmSOSController extends RenderableController {

    /**
     * Event that supplies the card's texts and colors, the cancellable flag, and the request and
     * extra echoed back on close. It is assigned only in getInstance, and both view and close
     * dereference it.
     */
    private ShowSOS _confirm;

    /**
     * Factory that sets _confirm on a new controller; view and close both read that field.
     */
    public static ConfirmSOSController getInstance(final ShowSOS confirm) {
        ConfirmSOSController ctrl = new ConfirmSOSController();
        ctrl._confirm = confirm;
        return ctrl;
    }

    // 同一tag的SOS提示已在显示时拦截消息
    @Override
    protected boolean handle(final Message msg) {
        // Returning false passes the message on to other handlers; this happens for any what other
        // than 48, and whenever no event is stored.
        if (msg.what != 48 || _confirm == null) {
            return false;
        }
        ShowSOS confirm = (ShowSOS) msg.obj;
        // Returning true consumes the message. For example, a ShowSOS tagged "A" arriving while
        // one tagged "a" is shown is dropped, because tags compare ignoring case. A null or empty
        // incoming tag never matches, so such events always pass through.
        return confirm != null && !isEmpty(confirm.tag) && confirm.tag.equalsIgnoreCase(_confirm.tag);
    }

    @Override
    public boolean handleBack() {
        // A back press is reported as a cancel (16) with arg 1, which tells it apart from the
        // cancel button (arg 0) and a backdrop tap (arg 2). Returning true stops any further back
        // handling.
        close(16, 1);
        return true;
    }

    /**
     * The steps run in a fixed order: cleanUp, then pop from the router, then send the message
     * with what=msg, the event's request, arg and extra. The notification therefore goes out only
     * after the pop has been requested.
     */
    private void close(final int msg, final int arg) {
        cleanUp();
        popController(getRouter(), this);
        WeakHandlerUtils.sendNewMessage(msg, _confirm.request, arg, _confirm.extra);
    }

    @Override
    public void view() {
        super.view();
        // A semi-transparent black backdrop fills the root; the cancellable tap handler at the end
        // of view is attached to this same root.
        backgroundColor(0x99000000);
        linearLayout(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            backgroundResource(R.drawable.sos_dialog);
            orientation(VERTICAL);
            layoutGravity(CENTER);
            marginHorizontal(dp(30));
            simpleDraweeView(() -> {
                size(dp(52), dp(52));
                backgroundResource(R.drawable.sos_icon);
                marginTop(dp(20));
                layoutGravity(CENTER_HORIZONTAL);
            });
            textView(() -> {
                size(MATCH_PARENT, WRAP_CONTENT);
                gravity(CENTER);
                marginTop(dp(14));
                text(_confirm.title);
                textSize(sp(16));
                textColor(_confirm.titleTextColor);
            });
            textView(() -> {
                size(MATCH_PARENT, WRAP_CONTENT);
                backgroundColor(Color.WHITE);
                gravity(CENTER);
                marginTop(dp(2));
                textSize(sp(14));
                textColor(_confirm.infoTextColor);
                text(_confirm.info);
            });

            // Button row: confirm sits at the right edge and cancel at the left edge, each 150dp
            // wide, with a 2x24dp divider centered between them.
            frameLayout(() -> {
                size(MATCH_PARENT, WRAP_CONTENT);
                marginTop(dp(35));
                backgroundResource(R.drawable.sos_bottom);
                textView(() -> {
                    size(dp(150), dp(50));
                    gravity(CENTER);
                    layoutGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    textSize(sp(17));
                    textColor(_confirm.confirmTextColor);
                    text(_confirm.confirm);
                    textStyle(Typeface.BOLD);
                    // Confirm is reported as what 20 with arg 0.
                    singleClick(v -> close(20, 0));
                });
                simpleDraweeView(() -> {
                    size(dp(2), dp(24));
                    layoutGravity(CENTER);
                    backgroundColor(0xFFB6BFC5);
                });
                textView(() -> {
                    size(dp(150), dp(50));
                    backgroundResource(R.drawable.sos_bottom);
                    gravity(CENTER);
                    layoutGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textSize(sp(17));
                    textColor(_confirm.cancelTextColor);
                    text(_confirm.cancel);
                    textStyle(Typeface.BOLD);
                    singleClick(v -> close(16, 0));
                });
            });
        });

        // 点击背景取消
        if (_confirm.cancellable) {
            // Only a cancellable event lets a tap on the backdrop close the card; it is reported
            // as a cancel (16) with arg 2.
            singleClick(v -> close(16, 2));
        }
    }
}
