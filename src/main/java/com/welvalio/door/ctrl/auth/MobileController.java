/*
 * Lets a user check an application's status using a mobile number and an SMS captcha. Both inputs
 * register with one InputForm under ids 1 and 2. sendCaptcha validates only the mobile and submit
 * validates both, which each achieves by setting whether field 2 is disabled before calling
 * validate. A successful send records the time and starts a countdown in count; every render reads
 * count to switch the send button between an enabled blue state and a gray, disabled resend label.
 * A confirmed captcha saves the mobile through RegisterUtils and opens ApplysController.
 */
package com.welvalio.door.ctrl.auth;

import static android.view.Gravity.CENTER;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.Gravity.CENTER_VERTICAL;
import static android.view.Gravity.END;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.animation.AnimatorUtils;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.util.InputForm;
import androidx.widget.TextViewUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.register.ApplysController;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.RegisterUtils;
import com.welvalio.door.util.UserUtils;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

public class MobileController extends SubController {
    /**
     * Field ids shared by the DSL.id calls and the InputForm lookups. submit and sendCaptcha also
     * use the literal 2 for the captcha field.
     */
    private static final int ID_CAPTCHA = 2;
    private static final int ID_MOBILE = 1;
    private final InputForm _form = new InputForm();
    /**
     * Seconds left before another captcha may be requested. At 0 the send button is blue, enabled
     * and shows the plain send label.
     */
    private int count = 0;

    @Override
    protected CharSequence getTitle() {
        return "申请情况";
    }

    @Override
    protected void content() {
        DSL.backgroundColor(0xFFFFFFFF);

        DSL.linearLayout(() -> {
            BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
            DSL.orientation(LinearLayout.VERTICAL);
            DSLEx.marginTop(Dimens.TitleBarHeight);

            DSL.textView(() -> {
                BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
                BaseDSL.layoutGravity(CENTER_HORIZONTAL);
                DSLEx.marginTop(dp(50));
                DSL.gravity(CENTER_HORIZONTAL);
                DSL.compoundDrawablePadding(dp(15));
                DSLEx.drawableTop(DrawableMaker.wrap(R.drawable.auth_mobile, dp(60), dp(60)));
                BaseDSL.textSize(sp(20));
                DSL.textColor(0xFF333333);
                DSL.text("请输入您的手机号查询申请情况");
            });

            AnvilHelper.inputView(() -> {
                DSL.id(ID_MOBILE);
                DSL.hint(R.string.hint_mobile);
                DSL.inputType(InputType.TYPE_CLASS_NUMBER);
                DSL.imeOptions(EditorInfo.IME_ACTION_NEXT);

                BaseDSL.init(() -> {
                    final EditText input = Anvil.currentView();
                    // The mobile saved by a successful submit is prefilled here, so a later visit
                    // starts with the last queried number.
                    TextViewUtils.updateText(input, RegisterUtils.getApplyMobile());
                    AppHelper.filterMobile(_form, input, false);
                });
            }, () -> {
                BaseDSL.size(MATCH_PARENT, dp(45));
                DSL.background(DrawableMaker.roundRect(dp(4), 0xFFF5F7FA, dp(1), 0xFFECEEF2));
                DSLEx.marginTop(dp(25));
                DSLEx.marginHorizontal(dp(30));
                DSLEx.paddingLeft(dp(20));
            });

            AnvilHelper.inputView(() -> {
                DSL.id(ID_CAPTCHA);
                DSL.hint(R.string.hint_captcha);
                DSL.inputType(InputType.TYPE_CLASS_NUMBER);
                DSL.imeOptions(EditorInfo.IME_ACTION_DONE);

                BaseDSL.init(() -> {
                    final EditText input = Anvil.currentView();
                    AppHelper.filterCaptcha(_form, input);
                });
            }, () -> {
                BaseDSL.size(MATCH_PARENT, dp(45));
                DSL.background(DrawableMaker.roundRect(dp(4), 0xFFF5F7FA, dp(1), 0xFFECEEF2));
                DSLEx.marginTop(dp(10));
                DSLEx.marginHorizontal(dp(30));
                DSLEx.paddingLeft(dp(20));
                // The 110 dp right padding keeps the typed text clear of the 100 dp send button.
                // The button's -105 dp right margin pulls it into that padding, and clipping is
                // turned off so the part outside the content area is still drawn.
                DSLEx.paddingRight(dp(110));
                DSL.clipToPadding(false);
                DSL.clipChildren(false);

                DSL.textView(() -> {
                    BaseDSL.size(dp(100), dp(35));
                    final Drawable backgroundBlue = DrawableMaker.roundRect(dp(4), 0xFF5370E4);
                    final Drawable backgroundGray = DrawableMaker.roundRect(dp(4), 0xFFF6F6F8);
                    DSL.background(0 == count ? backgroundBlue : backgroundGray);
                    BaseDSL.layoutGravity(CENTER_VERTICAL | END);
                    DSL.gravity(CENTER);
                    DSLEx.marginLeft(dp(12));
                    DSLEx.marginRight(-dp(105));
                    BaseDSL.textSize(sp(14));
                    DSL.enabled(0 == count);
                    // While counting, the resend string is formatted with the remaining seconds,
                    // so its label changes on each animator tick.
                    DSL.text(0 == count ? ResUtils.getString(R.string.send_captcha) : ResUtils.getString(R.string.resend_captcha, count));
                    DSL.textColor(0 == count ? 0xFFFFFFFF : 0xFF999999);
                    AnvilHelper.singleClick(view -> sendCaptcha());
                });
            });

            AnvilHelper.blueButton(() -> {
                BaseDSL.size(MATCH_PARENT, dp(44));
                DSLEx.marginHorizontal(dp(20));
                DSLEx.marginTop(dp(67));
                DSL.text("确定");
                AnvilHelper.singleClick(view -> submit());
            });
        });
    }

    private void submit() {
        // Re-enables field 2 so that validate checks the captcha too, since sendCaptcha may have
        // left it disabled.
        _form.setFieldDisabled(2, false);
        if (!_form.validate()) return;
        final String mobile = _form.getValue(1);
        final String captcha = _form.getValue(2);

        AsyncRunner.submit(future -> {
            WebClient2.checkCaptcha2(mobile, captcha, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(final String message, final JSONObject content) {
                RegisterUtils.setApplyMobile(mobile);
                // The mobile is stored only after the server accepts the captcha, so a wrong code
                // leaves the earlier prefill in place.
                RouterUtils.pushController(getRouter(), new ApplysController());

                return true;
            }
        });
    }

    /**
     * Derives the remaining wait from the saved send time instead of starting a fixed 60. For
     * example, a send 15,500 ms ago gives (60000 - 15500) / 1000 = 44 s. At 60 s or more, max
     * clamps the result to 0 and no animator starts. The animator steps count from its value down
     * to 0 over that many seconds, writing each value back and calling render so the button
     * follows.
     */
    private void startCounter() {
        final long last = UserUtils.getCaptchaSendTime();
        final long now = System.currentTimeMillis();
        // seconds left of the 60 s resend wait
        count = (int) (Math.max(60000L - now + last, 0) / 1000);

        if (count > 0) {
            final ValueAnimator animator = AnimatorUtils.count(count, 0, value -> {
                count = value;
                render();
            }).setDuration(count * 1000L);
            animator.start();
        }
    }

    private void sendCaptcha() {
        // Field 2 is disabled so that validation covers only the mobile, because no captcha exists
        // yet. The send time is saved only on server success, just before startCounter reads it.
        _form.setFieldDisabled(2, true);
        if (!_form.validate()) return;
        final String mobile = _form.getValue(ID_MOBILE);
        AsyncRunner.submit(future -> {
            WebClient2.sendCaptcha2(mobile, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(final String message, final JSONObject content) {
                UserUtils.saveCaptchaSendTime(System.currentTimeMillis());
                startCounter();

                return true;
            }
        });
    }
}
