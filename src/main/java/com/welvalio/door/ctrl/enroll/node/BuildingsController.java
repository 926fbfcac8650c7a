/*
 * Builds the building-selection screen as an Anvil view tree. The base content is rendered first.
 * A full-size vertical column, offset by TitleBarHeight, then holds one 60dp text row styled as a
 * list entry, with room for a left compound drawable.
 */
package com.welvalio.door.ctrl.enroll.node;

import com.welvalio.door.ctrl.SubController;

import static android.view.Gravity.CENTER_VERTICAL;
import static android.widget.LinearLayout.VERTICAL;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.app.Dimens.TitleBarHeight;
import static trikita.anvil.BaseDSL.FILL;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.compoundDrawablePadding;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.paddingLeft;

public class BuildingsController extends SubController {
    @Override
    protected void content() {
        // Called first, so whatever the base class renders comes before this column in the same
        // render pass.
        super.content();

        linearLayout(() -> {
            size(FILL, FILL);
            orientation(VERTICAL);
            marginTop(TitleBarHeight);
            textView(() -> {
                // The row is 60dp tall with vertically centered text indented 14dp from the left,
                // and 10dp between any compound drawable and the text.
                size(FILL, dp(60));
                gravity(CENTER_VERTICAL);
                paddingLeft(dp(14));
                compoundDrawablePadding(dp(10));
                textSize(sp(18));
                textColor(0xff32333b);
                text("");
            });
        });
    }

    @Override
    protected CharSequence getTitle() {
        return "选择楼栋";
    }

    private static void itemView() {
    }
}
