/*
 * Presents a dimmed overlay with a white card where the current user cancels their account by SMS
 * captcha. The send button calls sendCaptcha, which on success stores the send time and starts a
 * countdown that disables the button and re-renders on each tick. The confirm button calls
 * unregister, which validates the form and on success resets navigation to the root controller
 * chosen by ServerUtils. The mobile number is read once, when the controller is constructed.
 */
package com.welvalio.door.ctrl.user;

import static android.text.InputType.TYPE_CLASS_NUMBER;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.LinearLayout.VERTICAL;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.animation.AnimatorUtils;
import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.util.InputForm;
import androidx.util.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.ServerUtils;
import com.welvalio.door.util.UserUtils;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

/**
 * 账号注销
 */
public class UnRegisterController extends RejiaController {
    /**
     * Used both as the captcha input's view id and as the key passed to _form.getValue, so both
     * uses must stay equal.
     */
    private static final int ID_CAPTCHA = 1;

    private final InputForm _form = new InputForm();
    /**
     * Evaluated once at construction, so the number shown and sent does not follow later changes
     * to the current user.
     */
    private final String _mobile = UserUtils.getCurrentUser().getMobile();
    /**
     * Remaining cooldown seconds. The value 0 enables the send button and shows the plain send
     * label; any other value shows the resend label with the count.
     */
    private int _seconds = 0;

    private void sendCaptcha() {
        AsyncRunner.submit(future -> {
            WebClient2.sendCaptcha(_mobile, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(final String message, final JSONObject content) {
                // Stored before startCounter runs, because startCounter derives the remaining time
                // from this saved value rather than from a parameter.
                UserUtils.saveCaptchaSendTime(System.currentTimeMillis());
                startCounter();
                return true;
            }
        });
    }

    private void startCounter() {
        long last = UserUtils.getCaptchaSendTime();
        long now = System.currentTimeMillis();
        // Whole seconds left of a 60-second cooldown, clamped at 0. Example: sent at last, now =
        // last + 12500 ms, so 60000 - 12500 = 47500 ms, and integer division gives 47. After more
        // than 60 seconds, max yields 0 and no animator is started.
        int i = (int) (Math.max(60000 - now + last, 0) / 1000);
        _seconds = i;
        if (i > 0) {
            // Counts from i toward 0 over i seconds. Each update stores the value and calls
            // render, so the button label and enabled state follow the count.
            ValueAnimator animator = AnimatorUtils.count(i, 0, value -> {
                _seconds = value;
                render();
            }).setDuration(_seconds * 1000L);
            animator.start();
        }
    }

    private void unregister() {
        // Returns without sending a request when form validation fails.
        if (!_form.validate())
            return;
        AsyncRunner.submit(future -> {
            WebClient2.unregister(_form.getValue(ID_CAPTCHA), future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(final String message, final JSONObject content) {
                // 账号注销成功，返回根控制器
                RouterUtils.setRootController(getRouter(), ServerUtils.getRootController());
                return true;
            }
        });
    }

    @Override
    public void view() {
        super.view();
        // The translucent black fills the whole controller and dims what lies behind the centered
        // card.
        DSL.backgroundColor(0x99000000);
        DSL.linearLayout(() -> {
            BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
            DSL.background(DrawableMaker.roundRect(Dimens.dp(10), Color.WHITE));
            BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);
            DSLEx.marginHorizontal(Dimens.dp(30));
            BaseDSL.padding(Dimens.dp(20));
            DSL.orientation(VERTICAL);
            DSL.textView(() -> {
                BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
                DSL.textColor(0xFF333333);
                BaseDSL.textSize(Dimens.sp(16));
                DSL.text(StringUtils.format("当前绑定手机 %s", _mobile));
            });
            DSL.frameLayout(() -> {
                BaseDSL.size(MATCH_PARENT, Dimens.dp(45));
                DSLEx.marginTop(Dimens.dp(25));
                AnvilHelper.inputView(() -> {
                    DSL.id(ID_CAPTCHA);
                    DSL.hint(R.string.hint_captcha);
                    DSL.inputType(TYPE_CLASS_NUMBER);
                    DSL.imeOptions(EditorInfo.IME_ACTION_DONE);
                    BaseDSL.init(() -> {
                        EditText input = (EditText) Anvil.currentView();
                        AppHelper.filterCaptcha(_form, input);
                    });
                }, () -> {
                    BaseDSL.size(MATCH_PARENT, Dimens.dp(45));
                    DSL.background(DrawableMaker.roundRect(Dimens.dp(4), 0xFFF6F6F8));
                    // The 110dp right margin leaves room for the 100dp send button aligned right
                    // in the same frame, with a 10dp gap between them.
                    DSLEx.marginRight(Dimens.dp(110));
                });
                AnvilHelper.blueButton(() -> {
                    BaseDSL.size(Dimens.dp(100), Dimens.dp(45));
                    DSL.background(DrawableMaker.roundRect(Dimens.dp(4), 0xFF5370E4));
                    BaseDSL.layoutGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    // Disabled while counting down, so a new captcha cannot be requested before
                    // the cooldown ends.
                    DSL.enabled(_seconds == 0);
                    DSLEx.marginHorizontal(0);
                    DSLEx.textStyle(Typeface.NORMAL);
                    BaseDSL.textSize(Dimens.sp(14));
                    DSL.text(_seconds == 0 ?
                            ResUtils.getString(R.string.send_captcha) :
                            ResUtils.getString(R.string.resend_captcha, _seconds));
                    AnvilHelper.singleClick(view -> sendCaptcha());
                });
            });
            AnvilHelper.blueButton(() -> {
                DSLEx.marginTop(Dimens.dp(50));
                DSLEx.marginHorizontal(0);
                DSL.text("注销账号");
                AnvilHelper.singleClick(view -> unregister());
            });
            AnvilHelper.textButton(() -> {
                DSLEx.marginHorizontal(0);
                DSL.textColor(0xFF9A9FA5);
                DSL.text("取消");
                // Closes the overlay without sending any request.
                AnvilHelper.singleClick(view -> close());
            });
        });
    }
}
