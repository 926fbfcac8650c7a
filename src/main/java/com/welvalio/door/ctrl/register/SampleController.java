/*
 * Shows a modal sample photo over a translucent black backdrop. A centered white card with rounded
 * corners holds a placeholder image chosen by the registration role, and a white caption sits
 * below it. Tapping the backdrop finishes the controller.
 */
package com.welvalio.door.ctrl.register;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

import androidx.app.ctrl.RenderableController;
import androidx.content.res.Dimens;
import androidx.widget.FrameLayoutEx;

import com.facebook.drawee.drawable.ScalingUtils;
import com.welvalio.door.R;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.RegisterUtils;

import trikita.anvil.Anvil;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;
import static trikita.anvil.FrescoDSL.aspectRatio;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

public class SampleController extends RenderableController {
    @Override
    public void view() {
        super.view();

        backgroundColor(0x99000000);
        // The card and the caption are clickable, so taps on them are consumed there and only taps
        // on the backdrop reach the closing click handler.
        v(FrameLayoutEx.class, () -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            backgroundColor(Color.WHITE);
            marginHorizontal(Dimens.dp(30));
            padding(Dimens.dp(30), Dimens.dp(15));
            layoutGravity(Gravity.CENTER);
            clickable(true);

            simpleDraweeView(() -> {
                size(MATCH_PARENT, WRAP_CONTENT);
                // Fresco's ratio is width over height, so 0.8 makes the image 1.25 times as tall
                // as it is wide.
                aspectRatio(0.8F);
                // Roles 1 and 2 show the property certificate sample and role 3 the rental
                // contract sample; any other role sets no placeholder, and the caption switch
                // below sets no text for it either.
                switch (RegisterUtils.getRegister().getRole()) {
                    case 1:
                    case 2:
                        placeholderImage(R.drawable.license_sample, ScalingUtils.ScaleType.CENTER_INSIDE);
                        break;
                    case 3:
                        placeholderImage(R.drawable.contract_sample, ScalingUtils.ScaleType.CENTER_INSIDE);
                        break;
                }

            });

            // Rounded corners are applied once, through init, when the view is first created.
            init(() -> ((FrameLayoutEx) Anvil.currentView()).setRadius(Dimens.dp(8)));
        });

        textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            marginTop(Dimens.dp(215));
            layoutGravity(Gravity.CENTER);
            clickable(true);
            textColor(Color.WHITE);
            textSize(Dimens.sp(15));
            textStyle(Typeface.BOLD);

            switch (RegisterUtils.getRegister().getRole()) {
                case 1:
                case 2:
                    text("房产证照片样例");
                    break;
                case 3:
                    text("租房合同照片样例");
                    break;
            }
        });

        AnvilHelper.singleClick(view -> {
            finish();
        });
    }
}
