/*
 * Base for the registration screens. It adds a title-bar link that opens a confirmation dialog
 * tagged with CONFIRM_EXIT_REQUEST, and it handles that dialog's result by leaving the
 * registration flow. labelView gives subclasses a bold form label with an optional red asterisk.
 */
package com.welvalio.door.ctrl.register;

import android.graphics.Typeface;
import android.view.Gravity;

import androidx.content.res.Dimens;
import androidx.text.SpannableUtils;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;

public abstract class RegisterController extends SubController {

    private static final int CONFIRM_EXIT_REQUEST = 0x24;

    /**
     * With need set, the label is prefixed by a red asterisk marking a required field; otherwise
     * the plain label is shown.
     */
    protected static void labelView(final CharSequence label, final boolean need) {
        textView(() -> {
            size(WRAP_CONTENT, Dimens.dp(50));
            gravity(Gravity.CENTER_VERTICAL);
            textSize(Dimens.sp(18));
            textColor(0xFF333333);
            textStyle(Typeface.BOLD);
            text(need ? SpannableUtils.build(builder -> builder.append("*")
                    .setForegroundColor(0xFFF54240).append(label)) : label);
        });
    }

    @Override
    protected boolean onConfirmResult(final int request, final Object obj) {
        switch (request) {
            case CONFIRM_EXIT_REQUEST:
                if (!RouterUtils.popControllersFrom(getRouter(), Step1Controller.class))
                    finish();
                return true;
            default:
                return super.onConfirmResult(request, obj);
        }
    }

    @Override
    protected void title() {
        super.title();

        textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            layoutGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            marginRight(Dimens.dp(15));
            textSize(Dimens.sp(14));
            textColor(0xFF999999);
            text("退出申请");
            AnvilHelper.singleClick(view -> AppHelper.confirm(
                    builder -> builder.setRequest(CONFIRM_EXIT_REQUEST)
                            .setIconId(R.drawable.dialog_alert)
                            .setTitle("您确定要退出申请吗？")));
        });
    }
}
