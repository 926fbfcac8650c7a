/*
 * Shows the screen for a failed review: a status icon with a heading, the rejection reason
 * supplied by the caller, and a pill-shaped confirm button that closes the screen. The caller sets
 * the reason through setReason, which returns the controller for chaining, and content reads
 * mReason each time the tree is built. Unlike the processing and rejected screens, this controller
 * supplies its own PercentFrameLayout root and does not call the base content.
 */
package com.welvalio.door.ctrl.enroll.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.content.res.DrawableMaker;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.text.SpannableUtils;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;

import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.widget.LinearLayout.VERTICAL;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.content.res.DrawableMaker.roundRect;
import static com.welvalio.door.app.Dimens.TitleBarHeight;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static com.welvalio.door.util.AnvilHelper.textButton;
import static trikita.anvil.BaseDSL.FILL;
import static trikita.anvil.BaseDSL.WRAP;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.compoundDrawablePadding;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.drawableTop;
import static trikita.anvil.DSLEx.lineSpacing;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginTop;

public class FailController extends SubController {
    @Override
    protected CharSequence getTitle() {
        return "审核不通过";
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedViewState) {
        // With a frame as the root, the column and the confirm button are siblings, so the button
        // can be pinned with its own layout gravity regardless of the column's height.
        return new PercentFrameLayout(container.getContext());
    }

    @Override
    protected void content() {
        linearLayout(() -> {
            size(FILL, FILL);
            orientation(VERTICAL);
            marginTop(TitleBarHeight);
            textView(() -> {
                size(WRAP, WRAP);
                layoutGravity(CENTER_HORIZONTAL);
                gravity(CENTER_HORIZONTAL);
                marginTop(dp(50));
                compoundDrawablePadding(dp(12));
                // The icon is scaled to a 68dp square above the heading, with a 12dp gap between
                // them.
                drawableTop(DrawableMaker.wrap(R.drawable.not_passed, dp(68), dp(68)));
                textColor(0xff5c677b);
                textSize(sp(17));
                text("审核不通过");
            });
            textView(() -> {
                size(WRAP, WRAP);
                layoutGravity(CENTER_HORIZONTAL);
                gravity(CENTER_HORIZONTAL);
                marginTop(dp(40));
                lineSpacing(dp(16), 1.f);
                // The label and the reason each get their own color and absolute size (15sp
                // against 24sp), split by a newline, so both lines live in one TextView. The 16dp
                // extra line spacing applies between them.
                text(SpannableUtils.build(
                        span -> span.append("不通过原因")
                                .setForegroundColor(0xff6e6e79)
                                .setAbsoluteSize(sp(15), false)
                                .append("\n")
                                .append(mReason)
                                .setForegroundColor(0xff333333)
                                .setAbsoluteSize(sp(24), false)));
            });
        });
        textButton(() -> {
            size(FILL, dp(45));
            // The corner radius is half the 45dp height, 22.5dp, which rounds both ends into a
            // pill.
            background(roundRect(dp(45) / 2.f, 0xff5370e4));
            layoutGravity(BOTTOM | CENTER_HORIZONTAL);
            marginBottom(dp(80));
            marginHorizontal(dp(20));
            textColor(0xffffffff);
            text("确认");
            // Confirming only finishes this controller; no request is made.
            singleClick(view -> finish());
        });
    }

    /**
     * Read at render time, so it should be set before the view is built.
     */
    private String mReason;

    public FailController setReason(String reason) {
        mReason = reason;
        return this;
    }
}
