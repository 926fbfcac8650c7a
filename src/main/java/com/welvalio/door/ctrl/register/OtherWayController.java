/*
 * Shows a static page under the title bar with two white, rounded instruction cards about
 * registering in person at the property office, one for people without an ID card and one for
 * foreign nationals; itemView draws one card and content stacks them vertically.
 */
package com.welvalio.door.ctrl.register;

import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;

import com.welvalio.door.ctrl.SubController;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;

public class OtherWayController extends SubController {
    /**
     * Builds one card: a full-width white frame with 4 dp rounded corners, 20 dp below the
     * previous card, holding gray text that wraps.
     */
    private static void itemView(final CharSequence txt) {
        frameLayout(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            background(DrawableMaker.roundRect(Dimens.dp(4), Color.WHITE));
            marginTop(Dimens.dp(20));
            padding(Dimens.dp(20), Dimens.dp(15));

            textView(() -> {
                size(WRAP_CONTENT, WRAP_CONTENT);
                textSize(Dimens.sp(15));
                textColor(0xFF666666);
                text(txt);
            });
        });
    }

    @Override
    protected CharSequence getTitle() {
        return "其他登记方法";
    }

    @Override
    protected void content() {
        linearLayout(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            marginTop(com.welvalio.door.app.Dimens.TitleBarHeight);
            orientation(LinearLayout.VERTICAL);
            paddingHorizontal(Dimens.dp(15));

            itemView("1.没有身份证的老人或小孩，或带齐证明材料（如户口本，出生证等）到物业处由物业录入相关资料");
            itemView("2.外籍人员，请带齐护照及其他证明材料（如港澳通行证、回乡证等）到物业处由物业录入相关资料");
        });
    }
}
