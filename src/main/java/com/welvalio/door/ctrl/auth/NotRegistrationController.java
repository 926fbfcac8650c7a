/*
 * Shows a card over a translucent dark backdrop telling the user that no house is registered and
 * that they should register with the property office or the community. LoginController pushes it
 * with a fade when the server reports an unknown number and the app is not on the main server. The
 * card holds an illustrated two-line message and a close button that calls the inherited close().
 */
package com.welvalio.door.ctrl.auth;

import static android.graphics.Typeface.BOLD;
import static android.view.Gravity.CENTER;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.Gravity.CENTER_VERTICAL;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;

import android.widget.LinearLayout;

import androidx.content.res.DrawableMaker;
import androidx.graphics.drawable.BorderDrawable;
import androidx.text.SpannableUtils;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.util.AnvilHelper;

import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

public class NotRegistrationController extends RejiaController {
    @Override
    public void view() {
        super.view();

        // The 0x99 alpha dims the screen behind the card, so the card is what holds focus.
        DSL.backgroundColor(0x99000000);

        DSL.linearLayout(() -> {
            BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
            DSL.background(DrawableMaker.roundRect(dp(10), 0xFFFFFFFF));
            DSL.orientation(LinearLayout.VERTICAL);
            BaseDSL.layoutGravity(CENTER_VERTICAL);
            DSLEx.marginHorizontal(dp(30));

            DSL.textView(() -> {
                BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
                DSLEx.marginTop(dp(35));
                BaseDSL.layoutGravity(CENTER_HORIZONTAL);
                DSL.gravity(CENTER_HORIZONTAL);
                DSL.compoundDrawablePadding(dp(25));
                DSLEx.drawableTop(DrawableMaker.wrap(R.drawable.enroll_guest, dp(120), dp(120)));

                // Builds one spannable: a bold 17 sp heading, a newline given a 5 dp line height
                // as spacing, then a lighter 14 sp instruction.
                DSL.text(SpannableUtils.build(builder -> {
                    builder.append("您未登记房屋").setAbsoluteSize(sp(17), false).setForegroundColor(0xFF666666).setStyle(BOLD)
                            .append("\n").setLineHeight(dp(5)).append("请前往物业或社区进行登记").setAbsoluteSize(sp(14), false).setForegroundColor(0xFF999999);
                }));
            });

            DSL.textView(() -> {
                BaseDSL.size(MATCH_PARENT, dp(50));
                DSL.backgroundDrawable(BorderDrawable.create(0xFFF5F7FA, 0, 0, 0, 0, 0F, 0F, 0F, 0F, 0F, 0F, dp(10), dp(10)));
                DSLEx.marginTop(dp(40));
                DSL.gravity(CENTER);
                BaseDSL.textSize(sp(17));
                DSL.textColor(0xFF999999);
                DSL.text("关闭");
                // Close is the card's only action; it calls the inherited close() instead of
                // routing anywhere.
                AnvilHelper.singleClick(view -> close());
            });
        });
    }
}
