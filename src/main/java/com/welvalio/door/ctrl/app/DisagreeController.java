/*
 * Shown when the user declines the privacy policy. It draws a centered card with a message saying
 * the app cannot serve them without agreement, followed by two buttons. The left button finishes
 * the hosting activity; the right one calls close. The controller holds no state, and everything
 * is built in view.
 */
package com.welvalio.door.ctrl.app;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.graphics.drawable.BorderDrawable;

import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.util.AnvilHelper;

import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

public class DisagreeController extends RejiaController {

    @Override
    public void view() {
        super.view();
        // A translucent black backdrop sits behind the white, rounded card.
        DSL.backgroundColor(0x99000000);
        DSL.linearLayout(() -> {
            BaseDSL.size(-1, -2);
            DSL.background(DrawableMaker.roundRect(Dimens.dp(10), -1));
            DSL.orientation(LinearLayout.VERTICAL);
            DSLEx.marginHorizontal(Dimens.dp(30));
            BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);

            DSL.textView(() -> {
                BaseDSL.size(-1, -2);
                DSL.gravity(Gravity.CENTER_HORIZONTAL);
                DSLEx.marginVertical(Dimens.dp(30));
                DSLEx.marginHorizontal(Dimens.dp(18));
                BaseDSL.textSize(Dimens.sp(15));
                DSL.textColor(0xff666666);
                DSL.text("您需要同意示例公司隐私政策，才能正常使用示例App，否则非常遗憾我们无法为您提供服务。");
            });

            DSL.linearLayout(() -> {
                BaseDSL.size(-1, Dimens.dp(50));
                // The footer uses the same light-gray strip and two-button layout as
                // ConfirmController, with equal weights around a 1dp divider.
                DSL.background(BorderDrawable.create(0xfff5f7fa,
                        0, 0, 0, 0,
                        0f, 0f, 0f, 0f, 0f, 0f,
                        Dimens.dp(10), Dimens.dp(10)));
                DSL.orientation(LinearLayout.HORIZONTAL);
                DSL.textView(() -> {
                    BaseDSL.size(0, Dimens.dp(48));
                    DSL.gravity(Gravity.CENTER);
                    BaseDSL.weight(0.97f);
                    BaseDSL.textSize(Dimens.sp(14));
                    DSL.textColor(0xff80808a);
                    DSLEx.textStyle(Typeface.BOLD);
                    DSL.text("关闭App");
                    // finishActivity ends the hosting activity rather than only this controller.
                    AnvilHelper.singleClick(v -> finishActivity());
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
                    DSL.textColor(0xff5370e4);
                    DSLEx.textStyle(Typeface.BOLD);
                    DSL.text("返回");
                    // close is called instead of finishActivity, so this button leaves the
                    // activity running.
                    AnvilHelper.singleClick(v -> close());
                });
            });
        });
    }
}
