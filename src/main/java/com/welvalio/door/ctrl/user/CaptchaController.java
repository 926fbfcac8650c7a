/*
 * Sends a captcha to the stored account and checks the entered code, then replaces this screen
 * with PasswordController. The count field drives the send button: while count is above zero the
 * button is disabled and shows the remaining seconds. startCounter derives count from the stored
 * send time, so a cooldown started earlier carries on when the screen is rebuilt. startCounter
 * runs on first render and after each successful send. Tapping next step shifts the stored send
 * time, then validates the form and submits it.
 */
package com.welvalio.door.ctrl.user;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.animation.AnimatorUtils;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.util.InputForm;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.UserUtils;

import java.util.Calendar;

import trikita.anvil.Anvil;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;

public class CaptchaController extends SubController {

    private static final int ID_CAPTCHA = 1;

    /**
     * Form that commit validates and reads the captcha from, using ID_CAPTCHA.
     */
    private final InputForm _form = new InputForm();
    /**
     * Read once at construction. The displayed number, the send request and the check all use this
     * value.
     */
    private final String _mobile = UserUtils.getAccount();

    @Override
    protected void content() {
        linearLayout(() -> {
            size(-1, -2);
            orientation(LinearLayout.VERTICAL);
            marginTop(Dimens.TitleBarHeight + dp(5));

            textView(() -> {
                size(-1, dp(60));
                backgroundColor(0xFFFFFFFF);
                gravity(Gravity.CENTER_VERTICAL);
                paddingLeft(dp(20));
                textSize(sp(14));
                textColor(0xFF333333);

                text(_mobile);
            });

            AnvilHelper.lineMargin(null);

            AnvilHelper.inputView(() -> {
                id(ID_CAPTCHA);
                hint(R.string.hint_captcha);
                inputType(InputType.TYPE_CLASS_NUMBER);
                imeOptions(EditorInfo.IME_ACTION_DONE);
                // The right margin leaves room for the send button at the row's right edge.
                marginRight(dp(164));
                marginLeft(dp(20));
                init(() -> {
                    EditText editText = (EditText) Anvil.currentView();

                    AppHelper.filterCaptcha(_form, editText);
                });
            }, () -> marginRight(dp(128)), () -> {
                clipToPadding(false);
                AnvilHelper.blueButton(() -> {
                    size(dp(99), dp(34));
                    layoutGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    marginRight(dp(20));
                    // The button is disabled during the countdown. Its label switches to the
                    // resend text, formatted with the remaining seconds.
                    enabled(count == 0);
                    text(count == 0 ? ResUtils.getString(R.string.send_captcha) : ResUtils.getString(R.string.resend_captcha, count));
                    textColor(count == 0 ? 0xFFFFFFFF : 0xFF9F9FA7);
                    textSize(sp(13));
                    Drawable logoutBg = DrawableMaker.linearGradient(new int[]{0xFF5C79F2, 0xFF516DE0}, 0, dp(4));
                    Drawable disBg = DrawableMaker.roundRect(dp(4), 0xFFF6F6F8);
                    background(count == 0 ? logoutBg : disBg);
                    singleClick(view -> sendCaptcha());
                });
            });
        });

        AnvilHelper.blueButton(() -> {
            text(R.string.next_step);
            layoutGravity(Gravity.CENTER);
            marginTop(dp(14));
            singleClick(view -> {
                // 将验证码发送时间提前一分钟
                Calendar calendar = Calendar.getInstance();
                // Example: a captcha sent 10 s ago is shifted to 70 s ago. Any later startCounter
                // then computes 60000 - 70000 < 0, giving count 0, so sending is available at
                // once. The shift happens before commit, whether or not validation then passes.
                calendar.setTimeInMillis(UserUtils.getCaptchaSendTime());
                calendar.add(Calendar.MINUTE, -1);
                UserUtils.saveCaptchaSendTime(calendar.getTimeInMillis());

                commit();
            });
        });

        // Runs once when the view is first built, resuming any cooldown from a send made less than
        // a minute ago.
        init(this::startCounter);
    }

    @Override
    protected int getTitleResId() {
        return R.string.modify_password;
    }

    /**
     * Seconds left in the resend cooldown. startCounter and the animator write it; the send button
     * reads it on each render.
     */
    private int count = 0;

    private void sendCaptcha() {
        AsyncRunner.submit(future -> {
            WebClient2.sendCaptcha(_mobile, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(String message, JSONObject content) {
                // 成功才开始计时
                UserUtils.saveCaptchaSendTime(System.currentTimeMillis());

                startCounter();
                return true;
            }
        });
    }

    private void startCounter() {
        long last = UserUtils.getCaptchaSendTime();
        long now = System.currentTimeMillis();
        // Remaining ms = 60000 - (now - last), floored at zero and truncated to whole seconds.
        // Example: a send 15.4 s ago gives 44600 ms, so count is 44 and the animator runs from 44
        // down to 0 over 44 s.
        count = (int) (Math.max(60_000 - now + last, 0) / 1000);
        if (count > 0) {
            // Each animation update writes the current value into count and re-renders, which
            // enables the button once it reaches 0.
            ValueAnimator animator = AnimatorUtils.count(count, 0, value -> {
                count = value;
                render();
            }).setDuration(count * 1000L);

            animator.start();
        }
    }

    private void commit() {
        // Invalid input stops here without sending any request.
        if (!_form.validate())
            return;

        String captcha = _form.getValue(ID_CAPTCHA);
        AsyncRunner.submit(future -> {
            WebClient2.checkCaptcha(_mobile, captcha, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean error(int code, String message, JSONObject content) {
                return super.error(code, message, content);
            }

            @Override
            protected boolean success(String message, JSONObject content) {
                // Replaces this screen with PasswordController instead of stacking the new screen
                // on top of it.
                RouterUtils.replaceTopController(getRouter(), new PasswordController());
                return true;
            }
        });
    }

}
