/*
 * Runs the SMS code verification screen for the stored account. On construction it works out how
 * many seconds remain of a 60-second resend cooldown from the saved send time, and it requests a
 * code at once when an account exists and no cooldown remains. A successful send saves the new
 * time and starts a countdown that re-renders on every tick. The code-entry widget's listener sets
 * verifyCode and btnEnable, which view() reads to enable the login button; a successful login
 * hands UserUtils.handleLoginResult a callback that makes PhoneController the router root. count,
 * btnEnable and verifyCode are shared by these callbacks and view(), and each change is followed
 * by render().
 */
package com.welvalio.door.ctrl.auth;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.animation.AnimatorUtils;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.narayanacharya.waveview.WaveView;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.home.PhoneController;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.UserUtils;
import com.welvalio.door.widget.VerifyCodeView2;

import static android.view.Gravity.CENTER;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.marginLeft;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.textStyle;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

/**
 * 手机验证页
 *
 */
public class CaptchaController extends AuthController {
    /**
     * Seconds left before another code may be requested; at 0, view() enables the resend button
     * and switches its label.
     */
    private int count = 0;
    /**
     * Set by a complete code entry and cleared by the invalid-content callback; drives the login
     * button's colours and enabled state.
     */
    private boolean btnEnable = false;

    // 短信验证码
    private String verifyCode;

    public CaptchaController() {
        long sendTime = UserUtils.getCaptchaSendTime();
        long now = System.currentTimeMillis();
        // Cooldown is 60,000 ms minus the time since the last send, floored at 0 and truncated to
        // whole seconds: a send 15,500 ms ago gives 44,500 / 1000 = 44, while a send 70,000 ms ago
        // gives a negative value, so 0.
        count = (int) (Math.max(1000 * 60 - now + sendTime, 0) / 1000);

        // A code is sent automatically only when an account is stored and count came out 0, that
        // is, less than one whole second of cooldown remains; reopening the screen soon after a
        // send does not trigger another request.
        if (UserUtils.getAccount() != null && count <= 0) {
            verifyCodeByPhone();
        }
    }

    private void loginByVerifyCode() {
        // A null code or one shorter than six characters makes the click a no-op, so no request is
        // sent for partial input.
        if (verifyCode == null || verifyCode.length() < 6) {
            return;
        }

        final String account = UserUtils.getAccount();

        AsyncRunner.submit(future -> {
            WebClient2.loginByCaptcha(account, verifyCode, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(String message, JSONObject content) {

                // handleLoginResult receives the response content together with a callback that
                // makes PhoneController the new root.
                UserUtils.handleLoginResult(content, () -> RouterUtils.setRootController(getRouter(), new PhoneController()));

                return true;
            }
        });
    }


    private void startCounter() {
        long sendTime = UserUtils.getCaptchaSendTime();
        long now = System.currentTimeMillis();
        // Recomputes the cooldown from the saved send time instead of starting at 60, so the
        // countdown is correct both after a fresh send and when view() reopens the screen
        // mid-cooldown.
        count = (int) (Math.max(1000 * 60 - now + sendTime, 0) / 1000);
        // With no cooldown left, nothing is started and count stays 0.
        if (count > 0) {
            // The animator counts from count down to 0, writing each value into count and
            // re-rendering so the resend button follows it; a duration of count seconds makes it
            // end together with the cooldown.
            ValueAnimator animator = AnimatorUtils.count(count, 0, cd -> {
                count = cd;
                render();
            }).setDuration(count * 1000L);
            animator.start();
        }
    }

    /**
     * Requests an SMS code for the stored account; the constructor and the resend button both call
     * it.
     */
    private void verifyCodeByPhone() {
        final String phone = UserUtils.getAccount();

        AsyncRunner.submit(future -> {
            WebClient2.sendCaptcha(phone, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(String message, JSONObject content) {
                // The send time is saved before startCounter because startCounter derives the
                // countdown from it; the few milliseconds in between make the new count 59 or 60.
                UserUtils.saveCaptchaSendTime(System.currentTimeMillis());
                startCounter();
                return true;
            }
        });
    }

    /**
     * Links the code-entry widget to controller state: a complete entry stores the code and
     * enables login, and an invalid entry disables login; both re-render.
     */
    private final VerifyCodeView2.InputCompleteListener _inputCompleteListener = new VerifyCodeView2.InputCompleteListener() {
        @Override
        public void inputComplete(final String content) {
            btnEnable = true;
            verifyCode = content;
            render();
        }

        @Override
        public void invalidContent() {
            btnEnable = false;
            render();
        }
    };

    @Override
    public void view() {
        super.view();

        backgroundColor(Color.WHITE);

        linearLayout(() -> {
            size(FILL, FILL);
            orientation(LinearLayout.VERTICAL);

            frameLayout(() -> {
                size(FILL, WRAP);

                v(WaveView.class, () -> {
                    size(FILL, dp(300));

                    Drawable d = DrawableMaker.linearGradient(
                            new int[]{0xFF415FD7, 0xFF5370E4},
                            0f, 0f);

                    background(d);
                    init(() -> {
                        WaveView wave = (WaveView) currentView();
                        wave.setAmplitude(6.25f);
                        wave.setBackgroundColor(0x00FFFFFF); // transparent
                        wave.setWaveColor(Color.WHITE);
                        wave.setDensity(5.0f);
                        wave.setNumberOfWaves(3);
                        wave.setWaveXAxisPositionMultiplier(0.5f);
                        wave.play();
                    });
                });

                imageView(() -> {
                    size(dp(115), dp(35));
                    marginTop(dp(55));
                    marginLeft(dp(20));
                    adjustViewBounds(true);
                    imageResource(R.drawable.auth_logo);
                });


                simpleDraweeView(() -> {
                    size(dp(40), dp(40));
                    gravity(CENTER);
                    scaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageResource(R.drawable.back_white);
                    singleClick(v -> RouterUtils.popController(getRouter(), this));
                });

                textView(() -> {
                    size(WRAP, WRAP);
                    text("验证短信已发送\n请输入验证码进行验证");
                    textColor(ResUtils.getColor(R.color.color_main_blue));
                    textSize(sp(20));
                    spacing(dp(3));
                    textStyle(Typeface.BOLD);

                    marginTop(dp(169));
                    marginLeft(dp(30));
                });

                linearLayout(() -> {
                    size(WRAP, WRAP);
                    orientation(LinearLayout.HORIZONTAL);

                    // Places the phone-number row at half of _screenHeight minus 71dp below the
                    // top of the header frame.
                    marginTop(_screenHeight / 2 - dp(71));
                    marginLeft(dp(30));

                    textView(() -> {
                        size(WRAP, WRAP);

                        textColor(0xFF999999);
                        layoutGravity(Gravity.CENTER_VERTICAL);

                        text(UserUtils.getAccount());
                    });

                    textView(() -> {
                        size(dp(100), dp(35));

                        Drawable enableBg = DrawableMaker.roundRect(dp(4), 0xFF5370E4);
                        Drawable disableBg = DrawableMaker.roundRect(dp(4), 0xFFF6F6F8);

                        gravity(CENTER);
                        marginLeft(dp(12));
                        textSize(sp(14));

                        // The resend button is clickable only at count 0; during the cooldown it
                        // shows resend_captcha formatted with the remaining seconds, on the
                        // disabled background.
                        enabled(count == 0);
                        text(count == 0 ? ResUtils.getString(R.string.send_captcha) : ResUtils.getString(R.string.resend_captcha, count));
                        textColor(count == 0 ? Color.WHITE : 0xFF999999);
                        background(count == 0 ? enableBg : disableBg);

                        // Resending restarts the cycle: a successful send saves a new time, and
                        // startCounter begins a fresh countdown.
                        singleClick(v -> verifyCodeByPhone());
                    });
                });
            });

            v(VerifyCodeView2.class, () -> {
                size(FILL, WRAP);

                init(() -> {
                    VerifyCodeView2 codeView = (VerifyCodeView2) currentView();
                    // The listener is attached in init, so it is set once when the widget is
                    // created rather than on every render.
                    codeView.setInputCompleteListener(_inputCompleteListener);
                });
            });

            textView(() -> {
                size(dp(188), dp(44));

                layoutGravity(Gravity.CENTER_HORIZONTAL);
                gravity(CENTER);

                marginTop(dp(30));

                Drawable enableBg = DrawableMaker.roundRect(dp(22), 0xFF5370E4);
                Drawable disableBg = DrawableMaker.roundRect(dp(22), 0xFFF6F6F8);

                // Background, enabled state and text colour all follow btnEnable, so the login
                // button responds only after a complete code entry.
                background(btnEnable ? enableBg : disableBg);

                enabled(btnEnable);

                text(R.string.login);
                textColor(btnEnable ? 0xFFFFFFFF : 0xFF999999);
                textSize(sp(17));
                textStyle(Typeface.BOLD);

                singleClick(v -> loginByVerifyCode());
            });
        });

        // Runs startCounter once when the layout is first built, resuming any cooldown left from a
        // send made before this controller was created.
        init(() -> startCounter());
    }
}
