/*
 * Shows a full-screen preview of the photo sample a household applicant must supply, chosen from
 * the current enrollment's household role. view() dims the root with a translucent black
 * background and centers a white card holding the sample image. It places a bold white caption
 * below the card, and a tap on the dimmed area closes the controller. Roles 1 and 2 get the
 * license sample and its caption, and role 3 gets the contract ones; any other role renders an
 * empty card and no caption text.
 */
package com.welvalio.door.ctrl.enroll;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

import androidx.app.ctrl.RenderableController;
import androidx.widget.FrameLayoutEx;

import com.facebook.drawee.drawable.ScalingUtils;
import com.welvalio.door.R;

import trikita.anvil.Anvil;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static com.welvalio.door.util.EnrollUtils.getCurrentEnroll;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.padding;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.BaseDSL.v;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.textStyle;
import static trikita.anvil.FrescoDSL.aspectRatio;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

public class SampleController extends RenderableController {
    @Override
    public void view() {
        super.view();

        DSL.backgroundColor(0x99000000);

        v(FrameLayoutEx.class, () -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            DSL.backgroundColor(Color.WHITE);
            DSLEx.marginHorizontal(dp(30));
            padding(dp(30), dp(15));
            layoutGravity(Gravity.CENTER);
            // Marking the card clickable makes it consume taps, so touching the sample itself
            // never reaches the root listener that finishes the screen.
            DSL.clickable(true);
            simpleDraweeView(() -> {
                size(MATCH_PARENT, WRAP_CONTENT);
                // Fresco aspect ratios are width over height, so 0.8 makes the image 1.25 times as
                // tall as it is wide: a 300dp wide image is 375dp high.
                aspectRatio(0.8f);
                // 产权人(1)、家庭成员(2)看房产证样例，承租人(3)看租房合同样例
                switch (getCurrentEnroll().getHouseholdRole()) {
                    case 1:
                    case 2:
                        placeholderImage(R.drawable.license_sample, ScalingUtils.ScaleType.CENTER_INSIDE);
                        break;
                    case 3:
                        placeholderImage(R.drawable.contract_sample, ScalingUtils.ScaleType.CENTER_INSIDE);
                        break;
                }
            });

            // init runs only when the view is first created, so the 8dp radius is applied once
            // rather than on every re-render.
            init(() -> {
                FrameLayoutEx self = (FrameLayoutEx) Anvil.currentView();
                self.setRadius(dp(8));
            });
        });

        textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            DSLEx.marginTop(dp(215));
            layoutGravity(Gravity.CENTER);
            // Like the card, the caption is clickable so that tapping it does not dismiss the
            // screen.
            DSL.clickable(true);
            DSL.textColor(Color.WHITE);
            textSize(sp(15));
            textStyle(Typeface.BOLD);
            switch (getCurrentEnroll().getHouseholdRole()) {
                case 1:
                case 2:
                    text("房产证照片样例");
                    break;
                case 3:
                    text("租房合同照片样例");
                    break;
            }
        });

        // This listener is on the root view, so it dismisses the sample on any tap outside the
        // clickable card and caption.
        singleClick(view -> finish());
    }
}
