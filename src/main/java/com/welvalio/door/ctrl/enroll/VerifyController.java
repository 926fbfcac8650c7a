/*
 * Verifies the account's phone number with a captcha during enrollment, then moves to the next
 * enrollment step. The mobile field is filled from the account and locked. sendCaptcha validates
 * only that field, requests a code and, on success, stores the send time and starts a countdown.
 * count holds the seconds left of a 60-second cooldown, derived in startCounter from the stored
 * send time, and on every render it drives the enabled state and label of both send controls.
 * commit validates both fields, checks the code with the server and calls confirm, which records
 * the number and routes by household role; the skip item calls confirm directly.
 */
package com.welvalio.door.ctrl.enroll;

import android.animation.ValueAnimator;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.animation.AnimatorUtils;
import androidx.content.res.ResUtils;
import androidx.util.InputForm;
import androidx.widget.TextViewUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Drawables;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.UserUtils;

import java.util.Calendar;

import trikita.anvil.Anvil;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.net.AsyncRunner.submit;
import static com.welvalio.door.util.AnvilHelper.actionMenuItem;
import static com.welvalio.door.util.AnvilHelper.blueButton;
import static com.welvalio.door.util.AnvilHelper.inputView;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static com.welvalio.door.util.EnrollUtils.getCurrentEnroll;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.margin;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.dividerDrawable;
import static trikita.anvil.DSL.enabled;
import static trikita.anvil.DSL.focusable;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.hint;
import static trikita.anvil.DSL.imeOptions;
import static trikita.anvil.DSL.inputType;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.showDividers;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;

public class VerifyController extends BreakableController {
    /**
     * These are used both as view ids and as the keys under which _form validates and returns
     * field values.
     */
    private static final int ID_MOBILE = 1;
    private static final int ID_CAPTCHA = 2;

    private final InputForm _form = new InputForm();

    /**
     * Seconds remaining before another captcha may be sent; 0 means the send controls are enabled.
     */
    private int count = 0;

    @Override
    protected CharSequence getTitle() {
        return "验证手机";
    }

    @Override
    protected void title() {
        super.title();

        actionMenuItem(() -> {
            text(R.string.skip);
            DSL.textColor(0xFF5370E4);
            // Skipping bypasses captcha verification and confirms with the account number as is.
            singleClick(view -> confirm(UserUtils.getAccount()));
        });
    }

    @Override
    protected void content() {
        linearLayout(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            orientation(LinearLayout.VERTICAL);
            DSLEx.marginTop(dp(70));
            dividerDrawable(Drawables.divider());
            showDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

            inputView(() -> {
                DSL.id(ID_MOBILE);
                hint(R.string.hint_mobile);
                inputType(InputType.TYPE_CLASS_PHONE);
                imeOptions(EditorInfo.IME_ACTION_NEXT);
                // The field is neither focusable nor enabled; its text is set once from the
                // account in init below.
                focusable(false);
                enabled(false);

                init(() -> {
                    EditText input = (EditText) Anvil.currentView();
                    TextViewUtils.updateText(input, UserUtils.getAccount());
                    AppHelper.filterMobile(_form, input, false);
                });
            }, null);

            inputView(() -> {
                DSL.id(ID_CAPTCHA);
                hint(R.string.hint_captcha);
                inputType(InputType.TYPE_CLASS_NUMBER);
                imeOptions(EditorInfo.IME_ACTION_DONE);
                DSLEx.marginRight(dp(144));

                init(() -> {
                    EditText input = (EditText) Anvil.currentView();
                    AppHelper.filterCaptcha(_form, input);
                });
            }, () -> {
                DSLEx.marginRight(dp(108));
            }, () -> {
                DSL.clipToPadding(false);

                blueButton(() -> {
                    size(dp(120), dp(30));
                    layoutGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    // The negative margin pulls the button 22dp to the right, and
                    // clipToPadding(false) on its container keeps the overhanging part visible.
                    DSLEx.marginRight(-dp(22));
                    enabled(count == 0);
                    // While counting, the label shows the remaining seconds through the resend
                    // string, e.g. 34 after a send about 26 seconds ago.
                    text(count == 0 ? ResUtils.getString(R.string.send_captcha) : ResUtils.getString(R.string.resend_captcha, count));
                    singleClick(view -> sendCaptcha(1));
                });
            });

            textView(() -> {
                size(MATCH_PARENT, MATCH_PARENT);
                margin(dp(30), dp(10));
                enabled(count == 0);
                textColor(count == 0 ? 0xFF5370E4 : 0xFF80808A);
                textSize(sp(14));
                text(R.string.info_voice_captcha);
                // This passes 2 where the button passes 1, and both controls share the same
                // cooldown through count.
                singleClick(view -> sendCaptcha(2));
            });
        });

        frameLayout(() -> {
            size(MATCH_PARENT, dp(64));
            DSL.backgroundColor(0xFFFFFFFF);
            DSLEx.paddingVertical(dp(12));
            layoutGravity(Gravity.BOTTOM);

            blueButton(() -> {
                size(dp(155), dp(40));
                text(R.string.next_step);
                singleClick(view -> {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(UserUtils.getCaptchaSendTime());
                    // This moves the stored send time one minute earlier, so a later startCounter
                    // treats the cooldown as expired. For a send at T with now at T+20s, delta
                    // becomes (T-60s)+60s-(T+20s) = -20s, which is clamped to 0. The shift runs
                    // before commit validates the form.
                    c.add(Calendar.MINUTE, -1);
                    UserUtils.saveCaptchaSendTime(c.getTimeInMillis());
                    commit();
                });
            });
        });

        // This runs once, when the view is created, and restores any cooldown still pending from
        // the stored send time.
        init(() -> startCounter());
    }

    /**
     * Example: a stored send time of 1,000,000 ms and a current time of 1,025,500 ms give delta =
     * 1,060,000 - 1,025,500 = 34,500. count is then 34, and the animator counts down to 0 over 34
     * seconds, re-rendering at each value. A send time more than 60 seconds old clamps delta to 0
     * and starts no animator.
     */
    private void startCounter() {
        long _60s = 60 * 1000;

        long lastSendTime = UserUtils.getCaptchaSendTime();
        long now = System.currentTimeMillis();

        long delta = lastSendTime + _60s - now;
        if (delta < 0) delta = 0;

        count = (int) (delta / 1000);
        if (count > 0) {
            final ValueAnimator animator = AnimatorUtils.count(count, 0, value -> {
                count = value;
                render();
            });
            animator.setDuration(count * 1000L);
            animator.start();
        }
    }

    private void sendCaptcha(int captchaType) {
        // 发送验证码时不校验验证码输入框
        _form.setFieldDisabled(ID_CAPTCHA, true);
        if (!_form.validate()) return;

        final String mobile = _form.getValue(ID_MOBILE);

        submit(future -> {
            WebClient.sendCaptcha(mobile, 2, captchaType, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(String message, JSONObject content) {
                // 发送成功后，记录验证码发送时间
                UserUtils.saveCaptchaSendTime(System.currentTimeMillis());
                // delta is now just under 60,000 ms, e.g. 59,998, so integer division starts count
                // at 59 and disables both send controls.
                startCounter();
                return true;
            }
        });
    }

    private void commit() {
        // 提交验证码时,禁用的表单项可以重新启用
        _form.setFieldDisabled(ID_CAPTCHA, false);
        // With the captcha field re-enabled, the form validates both entries before the code is
        // sent for checking.
        if (!_form.validate()) return;

        final String mobile = _form.getValue(ID_MOBILE);
        final String captcha = _form.getValue(ID_CAPTCHA);

        submit(future -> {
            WebClient.verifyCode(mobile, captcha, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(String message, JSONObject content) {
                // Only a successful verification proceeds, and it records the mobile value
                // captured before the request.
                confirm(mobile);
                return true;
            }
        });
    }

    private void confirm(String mobile) {
        // The number is stored on the shared enrollment before routing; roles other than 1 to 3
        // store it but push no controller.
        getCurrentEnroll().setPhoneNumber(mobile);

        // 产权人(1)、承租人(3)进入证件页，家庭成员(2)进入照片页
        switch (getCurrentEnroll().getHouseholdRole()) {
            case 1:
            case 3:
                RouterUtils.pushController(getRouter(), new LicenseController());
                break;
            case 2:
                RouterUtils.pushController(getRouter(), new PicturesController());
                break;
        }
    }
}
