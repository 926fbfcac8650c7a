/*
 * Runs the account-and-password login screen. view() draws the animated wave header, logo, back
 * button and server name, then two input fields built through fieldView, and a login button.
 * Tapping the button first requests storage and phone-state permissions under request code 7.
 * login() then runs directly when requestPermissions returns true; otherwise it runs from
 * onPermissionsGranted, or is offered through the reject dialog from onPermissionsRefused. login()
 * validates _form, posts the credentials, maps some server error codes onto field errors, and on
 * success stores the account and makes PhoneController the router root.
 */
package com.welvalio.door.ctrl.auth;

import android.Manifest;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.view.ViewUtils;
import androidx.widget.TextViewUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.narayanacharya.waveview.WaveView;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.home.PhoneController;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.ServerUtils;
import com.welvalio.door.util.UserUtils;

import trikita.anvil.Anvil;

import static android.view.Gravity.CENTER;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.util.AnvilHelper.inputView;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginLeft;
import static trikita.anvil.DSLEx.marginRight;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.paddingHorizontal;
import static trikita.anvil.DSLEx.textStyle;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

/**
 * 账号密码登录
 *
 */
public class LoginByPwdController extends AuthController {

    /**
     * Passes input to inputView along with a block that sets 15dp horizontal padding and a
     * full-width 48dp size and then runs outer, if it is non-null, so outer's settings apply after
     * these defaults.
     */
    private void fieldView(Anvil.Renderable input, Anvil.Renderable outer) {
        inputView(input, () -> {
            paddingHorizontal(dp(15), dp(15));
            size(FILL, dp(48));
            if (outer != null) {
                outer.view();
            }
        });
    }

    private void login() {
        if (!_form.validate()) {
            return;
        }

        final String acc = _form.getValue(R.id.ACCOUNT);
        final String pwd = _form.getValue(R.id.PASSWORD);

        // Once validate passes, both values are expected to be present; a null stops the method
        // with AssertionError instead of sending a partial request.
        if (acc == null || pwd == null) {
            throw new AssertionError();
        }

        AsyncRunner.submit(future -> {
            WebClient2.login(acc, pwd, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean error(int code, String message, JSONObject response) {
                _busy.set(false);

                // Codes 210006 and 220001 put the server message on the account field, and 220002
                // puts it on the password field; each returns true, while any other code goes to
                // the inherited handling.
                switch (code) {
                    case 210006:
                    case 220001:
                        showError(_form.getEditText(R.id.ACCOUNT), message);
                        return true;
                    case 220002:
                        // Storing the typed account here means that the next time this screen
                        // opens, the account field is prefilled and the password field gets the
                        // soft keyboard.
                        UserUtils.setAccount(acc);
                        showError(_form.getEditText(R.id.PASSWORD), message);
                        return true;
                }

                return super.error(code, message, response);
            }

            // requestFocus comes before setError, so the cursor moves to the failing field and the
            // error attaches to the field that now has focus.
            private void showError(TextView input, String error) {
                input.requestFocus();
                input.setError(error);
            }

            @Override
            protected boolean success(String message, JSONObject content) {

                // The account is saved only inside the callback given to handleLoginResult,
                // together with the switch to PhoneController.
                UserUtils.handleLoginResult(content, () -> {
                    UserUtils.setAccount(acc);
                    RouterUtils.setRootController(getRouter(), new PhoneController());
                });
                return true;
            }
        });
    }

    @Override
    protected void onPermissionsGranted(int requestCode) {
        // Request code 7 matches the one used by the login button; other codes are ignored.
        if (requestCode == 7) {
            login();
        }
    }

    @Override
    protected void onPermissionsRefused(int requestCode) {
        if (requestCode == 7) {
            // On refusal, the reject dialog is shown with login passed as its action.
            AppHelper.showRejectDialog(
                    (FragmentActivity) getActivity(), TAG, this::login
            );
        }
    }

    @Override
    public void view() {
        super.view();
        backgroundColor(Color.WHITE);

        // 波浪背景
        v(WaveView.class, () -> {
            // -1 is Android's match-parent size, the same width that FILL gives elsewhere.
            size(-1, dp(300));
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

        // Logo
        imageView(() -> {
            size(dp(115), dp(35));
            marginTop(dp(55));
            marginLeft(dp(20));
            adjustViewBounds(true);
            imageResource(R.drawable.auth_logo);
        });

        // 返回
        simpleDraweeView(() -> {
            size(dp(40), dp(40));
            gravity(CENTER);
            scaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageResource(R.drawable.back_white);
            singleClick(v -> RouterUtils.popController(getRouter(), this));
        });

        textView(() -> {
            size(WRAP, WRAP);

            layoutGravity(Gravity.END);
            marginTop(dp(8));
            marginRight(dp(20));
            textSize(sp(16));
            textColor(Color.WHITE);
            // The server name from ServerUtils is shown in the top end corner over the header.
            text(ServerUtils.getServerName());
        });

        linearLayout(() -> {
            size(FILL, WRAP);
            orientation(LinearLayout.VERTICAL);

            marginTop(dp(236));
            gravity(Gravity.CENTER_HORIZONTAL);

            // 用户名
            fieldView(() -> {
                id(R.id.ACCOUNT);

                size(dp(205), dp(45));

                hint(R.string.hint_mobile);
                textColor(ResUtils.getColor(R.color.color_main_blue));
                inputType(InputType.TYPE_CLASS_NUMBER);
                imeOptions(EditorInfo.IME_ACTION_NEXT);

                init(() -> {
                    EditText et = (EditText) currentView();
                    // When the field is created, it is prefilled with the stored account, if there
                    // is one.
                    TextViewUtils.updateText(et, UserUtils.getAccount());
                    AppHelper.filterMobile(_form, et, false);
                });
            }, () -> {
                marginHorizontal(dp(30));// 水平方向的 margin 相等
                backgroundResource(R.drawable.input);
            });

            // 密码
            fieldView(() -> {
                id(R.id.PASSWORD);

                size(dp(205), dp(45));

                hint(R.string.hint_password);
                textColor(ResUtils.getColor(R.color.color_main_blue));
                inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                imeOptions(EditorInfo.IME_ACTION_DONE);

                init(() -> {
                    EditText et = (EditText) currentView();
                    AppHelper.filterPassword(_form, et);

                    // With a stored account, the password is the field left to fill: focus is
                    // cleared after the current layout pass, and 300 ms later the soft keyboard is
                    // shown for the password field.
                    if (!TextUtils.isEmpty(UserUtils.getAccount())) {
                        et.post(et::clearFocus);
                        et.postDelayed(() -> {
                            ViewUtils.showSoftInput(et, 1);
                        }, 300);

                    }
                });
            }, () -> {
                marginTop(dp(10));
                marginHorizontal(dp(30));
                backgroundResource(R.drawable.input);
            });
        });

        textView(() -> {
            size(dp(188), dp(44));

            layoutGravity(Gravity.CENTER_HORIZONTAL);
            gravity(CENTER);

            marginTop(_screenHeight / 2 + dp(61));

            Drawable bg = DrawableMaker.roundRect(dp(22), 0xFF5370E4);

            background(bg);

            text(R.string.login);
            textColor(0xFFFFFFFF);
            textSize(sp(17));
            textStyle(Typeface.BOLD);

            singleClick(v -> {
                // When requestPermissions returns true, login runs at once; otherwise login is
                // left to the code-7 permission callbacks above.
                if (requestPermissions(7,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)) {

                    login();
                }
            });
        });
    }
}
