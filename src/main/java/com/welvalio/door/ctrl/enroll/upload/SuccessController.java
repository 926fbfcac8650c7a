/*
 * Confirmation screen shown after an enrollment is submitted: a success image and two status
 * lines, with a note and a confirm button fixed near the bottom. The confirm button pops the
 * router back to RoomsController.
 */
package com.welvalio.door.ctrl.enroll.upload;

import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.content.res.DrawableMaker;

import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.enroll.RoomsController;

import static android.graphics.Color.WHITE;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.bluelinelabs.conductor.RouterUtils.popToController;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.button;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

public class SuccessController extends SubController {
    @Override
    protected void content() {
        super.content();

        linearLayout(() -> {
            size(MATCH_PARENT, MATCH_PARENT);
            orientation(LinearLayout.VERTICAL);
            marginTop(Dimens.TitleBarHeight);

            // Success image, shown as a Fresco placeholder drawable, 200dp square and centered
            // horizontally.
            simpleDraweeView(() -> {
                size(dp(200), dp(200));
                marginTop(dp(50));
                layoutGravity(CENTER_HORIZONTAL);
                placeholderImage(R.drawable.register_success);
            });

            textView(() -> {
                size(WRAP_CONTENT, WRAP_CONTENT);
                layoutGravity(CENTER_HORIZONTAL);
                marginTop(dp(20));
                textSize(sp(17));
                textColor(0xff666666);
                text("申请资料提交成功");
            });

            textView(() -> {
                size(WRAP_CONTENT, WRAP_CONTENT);
                marginTop(dp(4));
                layoutGravity(CENTER_HORIZONTAL);
                textSize(sp(14));
                textColor(0xff999999);
                text("请等待管理处审核");
            });
        });

        // The note and the button are both placed on the bottom edge with fixed margins. The
        // button is 45dp tall with a 172dp bottom margin, so its top sits 217dp from the bottom,
        // and the note's 232dp bottom margin leaves a 15dp gap above it.
        textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            marginBottom(dp(232));
            textSize(sp(14));
            textColor(0xff666666);
            text("管理处审核通过后即可领取门禁卡");
        });

        button(() -> {
            size(MATCH_PARENT, dp(45));
            // Same gradient as the submit button; the last argument is half the 45dp height.
            background(DrawableMaker.linearGradient(new int[]{0xFF5C79F2, 0xFF516DE0}, 0,  (float)dp(45) / 2));
            layoutGravity(Gravity.BOTTOM);
            marginHorizontal(dp(20));
            marginBottom(dp(172));
            gravity(Gravity.CENTER);
            textSize(sp(17));
            textColor(WHITE);
            text(R.string.confirm);
            // Pops back to the RoomsController on the router's stack instead of going back one
            // step.
            singleClick(v -> popToController(getRouter(), RoomsController.class));
        });
    }

    @Override
    protected CharSequence getTitle() {
        return "提交成功";
    }
}
