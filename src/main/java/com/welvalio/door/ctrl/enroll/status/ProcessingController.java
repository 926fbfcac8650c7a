/*
 * Renders the pending-review card for one enrollment. A gradient card below TitleBarHeight layers
 * a placeholder image, a heading with the room's full node name in a rounded tag, and a bottom
 * line naming the household and the household type applied for. All room text comes from the
 * EnrollNode passed to setRoom. setRoom must therefore be called before the first render, or
 * content would dereference a null field.
 */
package com.welvalio.door.ctrl.enroll.status;

import androidx.util.StringUtils;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.EnrollNode;
import com.welvalio.door.util.EnrollUtils;

import static android.view.Gravity.BOTTOM;
import static android.widget.LinearLayout.VERTICAL;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.content.res.DrawableMaker.linearGradient;
import static androidx.content.res.DrawableMaker.roundRect;
import static com.welvalio.door.app.Dimens.TitleBarHeight;
import static trikita.anvil.BaseDSL.FILL;
import static trikita.anvil.BaseDSL.WRAP;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.padding;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

public class ProcessingController extends SubController {
    @Override
    protected CharSequence getTitle() {
        return "待审核申请";
    }

    @Override
    protected void content() {
        // The base content is rendered before the card; this controller keeps the default root
        // view rather than overriding onCreateView.
        super.content();

        // Children of this frame overlap. The image is added first, so it sits beneath the text
        // column and the bottom-aligned line.
        frameLayout(() -> {
            size(FILL, dp(157));
            background(linearGradient(new int[] { 0xff516ddb, 0xff5c79f2 }, 0.f, dp(4)));
            marginHorizontal(dp(14));
            marginTop(TitleBarHeight + dp(18));
            // The padding is 20dp on three sides and 27dp at the bottom inside the 157dp card. The
            // 112dp image spans the padded width, and the bottom line is placed relative to that
            // padded edge.
            padding(dp(20), dp(20), dp(20), dp(27));
            simpleDraweeView(() -> {
                size(FILL, dp(112));
                placeholderImage(R.drawable.bkg_enroll_processing);
            });
            linearLayout(() -> {
                size(FILL, FILL);
                orientation(VERTICAL);
                textView(() -> {
                    size(WRAP, WRAP);
                    textSize(sp(20));
                    textColor(0xffffffff);
                    text("审核中 …");
                });
                textView(() -> {
                    size(WRAP, WRAP);
                    background(roundRect(dp(4), 0xff788fed));
                    padding(dp(6), dp(2));
                    textSize(sp(13));
                    textColor(0xffe8ecf2);
                    text(mRoom.getFullNodeName());
                });
            });
            textView(() -> {
                size(WRAP, WRAP);
                layoutGravity(BOTTOM);
                textSize(sp(13));
                textColor(0xffe8ecf2);
                // EnrollUtils turns the household type code into display text, which is inserted
                // after the household name and a full-width colon.
                text(StringUtils.format("%s：申请成为 %s", mRoom.getHouseholdName(), EnrollUtils.getHouseholdTypeString(mRoom.getHouseholdType())));
            });
        });
    }

    private EnrollNode mRoom;

    public ProcessingController setRoom(EnrollNode room) {
        mRoom = room;
        return this;
    }

}
