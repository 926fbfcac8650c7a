/*
 * Shows the review-passed screen: a centered icon and heading, a two-line note in one text view,
 * and a pill-shaped confirm button that only closes the screen. Like the failure screen, it builds
 * its own PercentFrameLayout root and skips the base content. It takes no data from the caller, so
 * it can be shown right after construction.
 */
package com.welvalio.door.ctrl.enroll.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.content.res.DrawableMaker;
import androidx.percentlayout.widget.PercentFrameLayout;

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

public class SuccessController extends SubController {
    @Override
    protected CharSequence getTitle() {
        return "审核通过";
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedViewState) {
        // With a frame root, the column fills the area below the TitleBarHeight offset, while the
        // button is placed separately at the bottom center.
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
                // The 68dp square icon sits above the heading with a 12dp gap, and the heading
                // starts 50dp below the column's top.
                drawableTop(DrawableMaker.wrap(R.drawable.passed, dp(68), dp(68)));
                textColor(0xff5c677b);
                textSize(sp(17));
                text("审核通过");
            });
            textView(() -> {
                size(WRAP, WRAP);
                layoutGravity(CENTER_HORIZONTAL);
                gravity(CENTER_HORIZONTAL);
                marginTop(dp(40));
                // Adds 16dp of extra spacing with a multiplier of 1, so the embedded newline
                // splits the note into two visibly separated lines.
                lineSpacing(dp(16), 1.f);
                textSize(sp(15));
                textColor(0xff6e6e79);
                text("将发送给管理处再次审核\n审核通过即可正常使用门禁");
            });
        });
        textButton(() -> {
            size(FILL, dp(45));
            // A 22.5dp radius, half of the 45dp height, gives rounded ends. The button keeps 20dp
            // side margins and sits 80dp above the bottom.
            background(roundRect(dp(45) / 2.f, 0xff5370e4));
            layoutGravity(BOTTOM | CENTER_HORIZONTAL);
            marginBottom(dp(80));
            marginHorizontal(dp(20));
            textColor(0xffffffff);
            text("确认");
            singleClick(view -> finish());
        });
    }
}
