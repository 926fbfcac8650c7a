/*
 * Shows a success screen with an image, a message and a button that closes it. Whenever the screen
 * is cleaned up, whether through the button or another way out, it sends message code 28 so
 * `FacesController` reloads its list.
 */
package com.welvalio.door.ctrl.face;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Typeface;
import android.view.Gravity;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.os.WeakHandlerUtils;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.util.AnvilHelper;

import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

public class ResultController extends SubController {
    @Override
    protected void content() {
        super.content();

        DSL.textView(() -> {
            BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
            BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
            // The title bar height plus 75dp places the image and text below the title bar.
            DSLEx.marginTop(com.welvalio.door.app.Dimens.TitleBarHeight + Dimens.dp(75));

            DSL.gravity(Gravity.CENTER_HORIZONTAL);
            DSL.compoundDrawablePadding(Dimens.dp(16));
            DSLEx.drawableTop(DrawableMaker.wrap(R.drawable.face_success, Dimens.dp(180), Dimens.dp(180)));

            BaseDSL.textSize(Dimens.sp(17));
            DSL.textColor(0xFF666666);
            DSLEx.textStyle(Typeface.BOLD);

            DSL.text("提交成功");
        });

        AnvilHelper.blueButton(() -> {
            BaseDSL.layoutGravity(Gravity.BOTTOM);
            DSLEx.marginBottom(Dimens.dp(86));
            DSL.text("确定");

            // Closing leads to `onCleanUp`, which is where the reload message is sent.
            AnvilHelper.singleClick(v -> close());
        });
    }

    @Override
    protected CharSequence getTitle() {
        return "提交成功";
    }

    @Override
    protected void onCleanUp() {
        // Sending the message from clean-up instead of from the button means `FacesController`
        // also reloads when this screen is left by another route.
        WeakHandlerUtils.sendNewMessage(28);
        super.onCleanUp();
    }
}
