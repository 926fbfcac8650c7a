/*
 * Shows the profile settings menu as a list of rows, each of which pushes another controller.
 * Entry to the personal-information screen is gated in order. If the biometric flag is set,
 * fingerprint authentication is required. Otherwise, if a pattern is stored, the gesture screen is
 * shown. Otherwise there is no check.
 */
package com.welvalio.door.ctrl.user;

import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.content.res.DrawableMaker;
import androidx.fragment.app.FragmentActivity;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.app.Drawables;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;

public class ConfigController extends SubController {

    /**
     * Row helper: label on the left, grey summary with an arrow on the right, and the whole 60dp
     * row runs the task on click.
     */
    private static void itemView(CharSequence left, CharSequence right, Runnable task) {
        AnvilHelper.itemView(() -> {
            textColor(0xFF32333B);
            textSize(sp(16));
            text(left);
        }, () -> {
            drawableRight(DrawableMaker.wrap(R.drawable.arrow_dark, dp(7), dp(14)));
            textColor(0xFF999999);
            textSize(sp(13));
            text(right);
        }, () -> {
            size(-1, dp(60));
            paddingLeft(0);
            singleClick(view -> task.run());
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.profile_config;
    }

    @Override
    protected void content() {
        super.content();

        linearLayout(() -> {
            size(-1, -2);
            orientation(LinearLayout.VERTICAL);
            backgroundColor(0xFFFFFFFF);
            marginTop(Dimens.TitleBarHeight + dp(5));
            paddingLeft(dp(20));

            dividerDrawable(Drawables.divider());
            showDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

            itemView("个人信息", "管理个人身份信息", () -> {
                // Fingerprint takes precedence: when it is enabled, a stored gesture is not asked
                // for.
                if (AppHelper.isBiometricEnabled()) {
                    AppHelper.authenticateFingerPrint((FragmentActivity) getActivity(), () -> RouterUtils.pushController(getRouter(), new UserController()));
                } else if (!TextUtils.isEmpty(AppHelper.getLockPattern())) {
                    // UserController is pushed from inside the gesture callback, which then
                    // returns true.
                    RouterUtils.pushController(getRouter(), new GestureController().setCallback(() -> {
                        // 手势验证
                        RouterUtils.pushController(getRouter(), new UserController());
                        return true;
                    }));
                } else {
                    RouterUtils.pushController(getRouter(), new UserController());
                }
            });

            AnvilHelper.line2();

            itemView("隐私", "", () -> RouterUtils.pushController(getRouter(), new SecretController()));

            AnvilHelper.line2();

            itemView("安全设置", "修改密码", () -> {
                // Stores page mode 2 before opening the captcha screen that begins the password
                // change.
                AppHelper.savePageMode(2);
                RouterUtils.pushController(getRouter(), new CaptchaController());
            });

            AnvilHelper.line2();
            itemView("安全中心", "", () -> {
                RouterUtils.pushController(getRouter(), new SecurityCenterController());
            });
        });
    }

}
