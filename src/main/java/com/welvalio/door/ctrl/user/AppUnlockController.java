/*
 * Builds the unlock-settings screen with Anvil, where a fingerprint switch and a gesture switch
 * choose how entry to identity management is guarded. Each switch's picture is computed from
 * stored state on every render. Fingerprint shows on only when the device can authenticate and the
 * biometric flag is set. Gesture shows on when a lock pattern is stored. A tap hands the inverted
 * state to a callback that either checks the device and authenticates before saving the flag and
 * re-rendering, or opens GestureController.
 */
package com.welvalio.door.ctrl.user;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.Action;
import androidx.biometric.BiometricManager;
import androidx.content.ContextUtils;
import androidx.content.res.DrawableMaker;
import androidx.fragment.app.FragmentActivity;
import androidx.hardware.BiometricPromptCompatUtils;
import androidx.text.SpannableUtils;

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

public class AppUnlockController extends SubController {
    @Override
    protected CharSequence getTitle() {
        return "解锁设置";
    }

    /**
     * Draws one 60dp row with a label on the left and a 44x24dp switch image on the right. The
     * click handler inverts the `checked` value captured when the row was rendered, so each tap
     * sends the opposite of the state shown at the last render. Any exception thrown by the task
     * is printed and swallowed, so a failing task leaves the row unchanged without crashing.
     */
    private static void itemView(CharSequence left, boolean checked, Action<Boolean> task) {
        AnvilHelper.itemView(() -> {
            textColor(0xFF32333B);
            textSize(sp(16));
            text(left);
        }, () -> {
            size(-1, dp(60));
            paddingLeft(0);
            imageView(() -> {
                size(dp(44), dp(24));
                layoutGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                imageResource(checked ? R.drawable.switch_on : R.drawable.switch_off);
                singleClick(view -> {
                    boolean newChecked = !checked;
                    try {
                        task.call(newChecked);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            });
        });
    }

    @Override
    protected void content() {
        super.content();

        textView(() -> {
            size(-1, dp(50));
            marginTop(Dimens.TitleBarHeight);
            paddingLeft(dp(20));

            gravity(Gravity.CENTER_VERTICAL);
            textColor(0xFF333333);
            textSize(sp(14));

            text("设置后，查看身份管理时需要使用指纹/手势解锁");
        });

        linearLayout(() -> {
            size(-1, -2);
            orientation(LinearLayout.VERTICAL);
            backgroundColor(0xFFFFFFFF);
            // The list is offset by the hint's 50dp height so it sits beneath the hint text
            // instead of over it.
            marginTop(Dimens.TitleBarHeight + dp(50));
            paddingLeft(dp(20));
            dividerDrawable(Drawables.divider());
            showDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

            itemView(
                    SpannableUtils.build(result ->
                            result.append("指纹  ").setForegroundColor(0xFF32333B).setAbsoluteSize(sp(16), false)
                                    .append("仅对本机有效").setForegroundColor(0xFF999999).setAbsoluteSize(sp(12), false))
                    ,
                    BiometricPromptCompatUtils.canAuthenticate() && AppHelper.isBiometricEnabled(), checked -> {
                        // Device checks run only when switching on; switching off goes straight to
                        // authentication. Returning from the lambda on a failed check skips
                        // authentication and leaves the stored flag unchanged.
                        if (checked) {
                            BiometricManager biometricManager = BiometricManager.from(ContextUtils.getAppContext());
                            switch (biometricManager.canAuthenticate()) {
                                // 当前设备不支持生物识别
                                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                                    AppHelper.warnToast("当前设备不支持此功能");
                                    return;
                                // 当前设备未录入生物识别信息
                                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                                    AppHelper.warnToast("当前设备还未录入指纹");
                                    return;
                                // 当前设备可使用生物识别
                                default:
                                    break;
                            }
                        }
                        // The flag is saved and the screen re-rendered only from the
                        // authentication callback, so the switch keeps its old picture until
                        // authentication succeeds.
                        AppHelper.authenticateFingerPrint((FragmentActivity) getActivity(), () -> {
                            AppHelper.setBiometricEnabled(checked);
                            render();
                        });
                    });

            AnvilHelper.line2();

            itemView(
                    "手势", !TextUtils.isEmpty(AppHelper.getLockPattern()), checked -> {
                        // Turning gesture on opens GestureController with no callback. Turning it
                        // off passes a callback that clears the stored pattern and returns true.
                        if (checked) {
                            RouterUtils.pushController(getRouter(), new GestureController());
                        } else {
                            RouterUtils.pushController(getRouter(), new GestureController().setCallback(() -> {
                                // 手势验证
                                AppHelper.setLockPattern(null);

                                return true;
                            }));
                        }
                    }
            );

            // The change-gesture row appears only while a pattern is stored, which matches the
            // gesture switch being on.
            if (!TextUtils.isEmpty(AppHelper.getLockPattern())) {
                AnvilHelper.line2();

                textView(() -> {
                    size(-1, dp(60));
                    backgroundColor(0xFFFFFFFF);
                    paddingRight(dp(20));

                    gravity(Gravity.CENTER_VERTICAL);
                    drawableRight(DrawableMaker.wrap(R.drawable.arrow_grey, dp(7), dp(14)));
                    textColor(0xFF32333B);

                    textSize(sp(16));
                    text("修改手势");

                    singleClick(view -> {
                        // The callback clears an existing pattern and returns false. If no pattern
                        // is stored when it runs, it returns true without changing anything.
                        RouterUtils.pushController(getRouter(), new GestureController().setCallback(() -> {
                            // 手势验证
                            if (!TextUtils.isEmpty(AppHelper.getLockPattern())) {
                                AppHelper.setLockPattern(null);
                                return false;
                            }

                            return true;
                        }));
                    });
                });
            }
        });
    }

}
