/*
 * Shows a centred card telling the user that no house is registered and that login becomes
 * possible after registration and review. The card has a two-line styled message under an
 * illustration and a bottom bar with two equal-width buttons split by a thin divider. Both buttons
 * call close(); the second one also resets the registration data in RegisterUtils, marks it as
 * being for the user themself, and pushes TermsController.
 */
package com.welvalio.door.ctrl.auth;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.content.res.DrawableMaker;
import androidx.graphics.drawable.BorderDrawable;
import androidx.text.SpannableUtils;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.ctrl.register.TermsController;
import com.welvalio.door.util.RegisterUtils;

import trikita.anvil.DSL;

import static android.view.Gravity.CENTER;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.drawableTop;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginTop;

/**
 * 登记提示
 *
 */
public class GuestController extends RejiaController {
    @Override
    public void view() {
        super.view();

        backgroundColor(0x99000000);
        linearLayout(() -> {
            size(FILL, WRAP);
            // The card spans the full width minus 30dp on each side and is centred vertically by
            // its layout gravity.
            background(DrawableMaker.roundRect(dp(10), Color.WHITE));
            orientation(LinearLayout.VERTICAL);
            layoutGravity(Gravity.CENTER_VERTICAL);
            marginHorizontal(dp(30));
            textView(() -> {
                size(WRAP, WRAP);
                marginTop(dp(35));
                layoutGravity(Gravity.CENTER_HORIZONTAL);
                gravity(Gravity.CENTER_HORIZONTAL);
                compoundDrawablePadding(dp(25));
                drawableTop(DrawableMaker.wrap(R.drawable.enroll_guest, dp(120), dp(120)));
                // The spanned text holds two lines of different sizes, 17sp bold and then 14sp,
                // separated by a newline whose line height is set to 5dp.
                text(SpannableUtils.build(spanner ->
                    spanner.append("您未登记房屋").setAbsoluteSize(sp(17), false)
                            .setForegroundColor(0xFF666666).setStyle(Typeface.BOLD)
                            .append("\n")
                            .setLineHeight(dp(5))
                            .append("登记并审核后即可登录").setAbsoluteSize(sp(14), false)
                            .setForegroundColor(0xFF999999)
                ));
            });

            linearLayout(() -> {
                size(FILL, dp(50));

                backgroundDrawable(BorderDrawable.create(0xFFF5F7FA, 0, 0, 0, 0,
                        0f, 0f, 0f, 0f, 0f, 0f,
                        dp(10), dp(10)));

                marginTop(dp(40));

                textView(() -> {
                    // Width 0 with weight 1 gives each of the two buttons half of the bar's width
                    // left after the 1dp divider.
                    size(0, FILL);
                    weight(1f);
                    gravity(CENTER);
                    textSize(sp(17));
                    textColor(0xFF999999);
                    text("关闭");
                    singleClick((v) -> close());
                });

                DSL.view(() -> {
                    size(dp(1), dp(28));

                    backgroundColor(0xFFD8DFE7);
                });

                textView(() -> {
                    size(0, FILL);
                    weight(1f);
                    gravity(CENTER);
                    textSize(sp(17));
                    textColor(0xFF5B78F0);
                    text("登记新房屋");
                    singleClick((v) -> {
                        // close() dismisses this card before the terms screen is pushed, and
                        // clear() runs before setForSelf(true) so the flag is set on the freshly
                        // reset registration data.
                        close();

                        RegisterUtils.clear();

                        RegisterUtils.getRegister().setForSelf(true);

                        RouterUtils.pushController(getRouter(), new TermsController());
                    });
                });
            });
        });
    }
}
