/*
 * Lets a user who signed in through WeChat bind a phone number, then logs them in with the result.
 * The send button first asks the server whether the phone is registered: if it is, a captcha is
 * requested and a 60-second cooldown starts, otherwise a guest or not-registered screen is pushed.
 * The code view enables the finish button, which needs the agreement box ticked and then posts
 * phone, openId and code. All view state lives in fields that Anvil re-reads on each render(), and
 * openId is only ever set through setOpenId.
 */
package com.welvalio.door.ctrl.auth;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.animation.AnimatorUtils;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.text.SpannableUtils;
import androidx.text.method.ClickableMovementMethod;
import androidx.text.style.ClickableLinkSpan;
import androidx.util.DisplayInfo;
import androidx.util.InputForm;
import androidx.widget.TextViewUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.app.PolicyController;
import com.welvalio.door.ctrl.app.PrivacyController;
import com.welvalio.door.ctrl.home.PhoneController;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.net.handler.AsyncObjHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.ServerUtils;
import com.welvalio.door.util.UserUtils;
import com.welvalio.door.widget.VerifyCodeView2;

import trikita.anvil.Anvil.Renderable;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.app.Dimens.TitleBarHeight;
import static com.welvalio.door.util.AnvilHelper.inputView;
import static java.lang.Math.max;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.drawableLeft;
import static trikita.anvil.DSLEx.marginLeft;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.paddingHorizontal;
import static trikita.anvil.DSLEx.textStyle;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

/**
 * Description: 微信登录绑定手机号
 */
public class WxLoginController extends SubController {


    /**
     * View id of the mobile field, also the key for reading and locating that field through _form.
     */
    private static final int ID_MOBILE = 1;
    /**
     * The mobile EditText is handed to this form in its init block, and validate() gates both the
     * registration check and the bind request.
     */
    private final InputForm _form = new InputForm();
    /**
     * Used to place the finish button just below mid-screen; for a 1920 px display with a 144 px
     * title bar this is 1776, so the button's top margin becomes 888 px plus 86dp.
     */
    private final int _screenHeight = DisplayInfo.getHeight() - Dimens.TitleBarHeight;
    /**
     * Flipped by tapping the agreement text, or set to true by message 24 in handle().
     */
    private boolean _agreed = false;
    private String openId;
    private String verifyCode;
    /**
     * True only while the code view reports a complete code; drives the finish button's enabled
     * state and colors.
     */
    private boolean btnEnable = false;
    /**
     * Seconds left in the captcha cooldown; 0 means a code may be sent again.
     */
    private int count = 0;

    /**
     * On complete input the code is stored and the button enabled; on invalid input only the
     * button is disabled, so verifyCode keeps its last value, but a disabled button cannot submit
     * it.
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


    /**
     * The layout lambdas run again on every render(), so colors, texts and enabled states follow
     * the current fields, while init blocks run only when a view is first created.
     */
    @Override
    protected void content() {
        frameLayout(() -> {
            size(-1, -1);
            marginTop(TitleBarHeight);
            backgroundColor(0xFFFFffff);

            topView();

            textView(() -> {
                size(-2, -2);
                layoutGravity(Gravity.CENTER_HORIZONTAL);
                marginTop(dp(73));
                // Every segment is 13sp, with the two login methods in a darker color than the
                // text around them.
                text(SpannableUtils.build(sb -> sb
                        .append("绑定后，您可用")
                        .setAbsoluteSize(sp(13), false).setForegroundColor(0xFF999999)
                        .append("微信帐号")
                        .setAbsoluteSize(sp(13), false).setForegroundColor(0xFF333333)
                        .append("或")
                        .setAbsoluteSize(sp(13), false).setForegroundColor(0xFF999999)
                        .append("手机号")
                        .setAbsoluteSize(sp(13), false).setForegroundColor(0xFF333333)
                        .append("登录睿视App")
                        .setAbsoluteSize(sp(13), false).setForegroundColor(0xFF999999)));
            });

            linearLayout(() -> {
                size(-1, -2);
                layoutGravity(Gravity.CENTER);
                orientation(LinearLayout.VERTICAL);

                linearLayout(() -> {
                    size(-2, -2);
                    orientation(LinearLayout.HORIZONTAL);
                    backgroundColor(0x00ffffff);
                    layoutGravity(Gravity.CENTER_HORIZONTAL);
                    fieldView(() -> {
                        id(ID_MOBILE);
                        hint(R.string.hint_mobile);
                        inputType(InputType.TYPE_CLASS_NUMBER);
                        imeOptions(EditorInfo.IME_ACTION_NEXT);
                        textSize(sp(16));
                        textColor(ResUtils.getColor(R.color.color_main_blue));
                        size(dp(205), dp(45));

                        // Runs once: prefills the stored account and attaches the mobile filter to
                        // _form.
                        init(() -> {
                            EditText editText = (EditText) currentView();
                            TextViewUtils.updateText(editText, UserUtils.getAccount());
                            AppHelper.filterMobile(_form, editText, false);
                        });
                    }, () -> {
                        size(dp(205), dp(45));
                        background(DrawableMaker.roundRect(dp(4), 0xFFF6F6F8));
                    });
                    textView(() -> {
                        size(dp(100), dp(45));
                        layoutGravity(Gravity.CENTER_VERTICAL);
                        gravity(Gravity.CENTER);
                        Drawable blueBg = DrawableMaker.roundRect(dp(4), 0xFF5370E4);
                        Drawable grayBg = DrawableMaker.roundRect(dp(4), 0xFFF6F6F8);
                        marginLeft(dp(10));
                        textSize(sp(14));
                        // With count 42 the button is disabled, gray, and shows the resend string
                        // formatted with 42; at count 0 it becomes the blue send button again.
                        enabled(count == 0);
                        text(count == 0 ? ResUtils.getString(R.string.send_captcha) : ResUtils.getString(R.string.resend_captcha, count));
                        textColor(count == 0 ? 0xFFffffff : 0xFF999999);
                        background(count == 0 ? blueBg : grayBg);

                        // Does not send a code directly; the registration check decides whether
                        // one is requested.
                        AnvilHelper.singleClick(clickable -> {
                            isPhoneRegistered();
                        });
                    });
                });

                v(VerifyCodeView2.class, () -> {
                    size(-1, -2);
                    layoutGravity(Gravity.CENTER);
                    marginTop(dp(10));
                    init(() -> {
                        VerifyCodeView2 codeView = (VerifyCodeView2) currentView();
                        codeView.setInputCompleteListener(_inputCompleteListener);
                    });
                });

                textView(() -> {
                    size(-2, -2);
                    marginTop(dp(10));
                    marginLeft(dp(25));
                    compoundDrawablePadding(dp(10));
                    // Swaps the checkbox icon with the agreement state.
                    drawableLeft(_agreed ?R.drawable.wechat_agree : R.drawable.wechat_disagree);
                    textSize(sp(14));
                    textColor(0xFF757577);
                    highlightColor(0x00ffffff);// 去点击高亮背景
                    // Needed so taps on the two link spans reach their ClickableLinkSpan handlers.
                    movementMethod(ClickableMovementMethod.getInstance());
                    text(SpannableUtils.build(sb -> sb
                            .append("查看并同意")
                            .append("《隐私政策》")
                            .setSpan(new ClickableLinkSpan(clickable -> {
                                RouterUtils.pushController(getRouter(), new PrivacyController());
                            }))
                            .setForegroundColor(0xFF5370E4)
                            .append(" 及 ")
                            .append("《服务协议》")
                            .setSpan(new ClickableLinkSpan(clickable -> {
                                RouterUtils.pushController(getRouter(), new PolicyController());
                            }))
                            .setForegroundColor(0xFF5370E4)
                    ));
                    // The toggle is skipped whenever the TextView reports a selection start or end
                    // other than -1; otherwise agreement flips and the icon re-renders.
                    AnvilHelper.singleClick(v -> {
                        TextView textView = (TextView) v;
                        if (textView.getSelectionStart() != -1 || textView.getSelectionEnd() != -1) {
                            return;
                        }
                        _agreed = !_agreed;
                        render();
                    });
                });
            });


            textView(() -> {
                size(dp(188), dp(44));
                marginTop(_screenHeight / 2 + dp(86));
                layoutGravity(Gravity.CENTER_HORIZONTAL);

                Drawable blueBg = DrawableMaker.roundRect(dp(22), 0xFF5370E4);
                Drawable grayBg = DrawableMaker.roundRect(dp(22), 0xFFF6F6F8);
                background(btnEnable ? blueBg : grayBg);
                enabled(btnEnable);
                text("完成绑定");
                textColor(btnEnable ? 0xFFffffff : 0xFF999999);
                textSize(sp(17));
                textStyle(Typeface.BOLD);
                gravity(Gravity.CENTER);
                // Registered once, but the handler reads _agreed and verifyCode at click time, so
                // it always sees the latest values.
                init(() -> {
                    AnvilHelper.singleClick(unused -> {
                        if (!_agreed) {
                            AppHelper.warnToast("请先勾选同意《用户协议》");
                            return;
                        }
                        doWxBind(verifyCode);
                    });
                });
            });
        });
        // On first creation the cooldown resumes from the saved send time, so reopening the screen
        // within 60 seconds of a send keeps the send button disabled.
        init(() -> {
            startCounter();
        });

    }



    /**
     * Validates the mobile field, then posts phone, openId, the constant 2 and the entered code in
     * the background.
     */
    private void doWxBind(final String verifyCode) {
      if(!_form.validate()) {
          return ;
      }

      String autoBindPhoneNO = _form.getValue(ID_MOBILE);

      AsyncRunner.submit(future-> {
          WebClient.wxBind(autoBindPhoneNO,openId,2,verifyCode,future);
          return true;
        }, new AsyncHandler() {
          @Override
          protected boolean success(final String message, final JSONObject jsonObject) {
              if (jsonObject== null)  throw new AssertionError();
              // After the login result is handled, the phone is saved as the account and
              // PhoneController replaces the whole stack, so back navigation cannot return here.
              UserUtils.handleLoginResult(jsonObject, ()->{
                  UserUtils.setAccount(autoBindPhoneNO);
                  RouterUtils.setRootController(getRouter(), new PhoneController());
              });
              return true;
          }

          @Override
          protected boolean error(final int ex, final String message, final JSONObject obj) {
              // These two codes are shown as an inline error on the mobile field, which gains
              // focus, and count as handled; any other code falls back to the default handling.
              switch (ex) {
                  case 210006:
                  case 220001:
                      showError(_form.getEditText(ID_MOBILE), message);
                      return true;
              }
              return super.error(ex, message, obj);
          }
          private void showError(TextView etInput, String error){
              etInput.requestFocus();
              etInput.setError(error);
          }
      });
    }




    /**
     * The EditText is configured by et, and its wrapper gets 15dp horizontal padding before wrap
     * runs, so settings in wrap win; wrap may be null.
     */
    private void fieldView(final Renderable et, final Renderable wrap) {
        inputView(() -> {
            et.view();
        }, () -> {
            paddingHorizontal(dp(15), dp(15));
            if (wrap != null) {
                wrap.view();
            }
        });
    }

    @Override
    protected CharSequence getTitle() {
        return "绑定手机号码";
    }


    /**
     * On success the send time is saved before startCounter runs, so the countdown begins at about
     * 60.
     */
    private void getWxVerifyCode(final String phone){
        AsyncRunner.submit(future -> {
            WebClient.wxVerifyCode(phone, openId, future);
            return true;
        }, new AsyncObjHandler<String>(String.class) {
            @Override
            protected boolean success(final String message, final String content) {
                UserUtils.saveCaptchaSendTime(System.currentTimeMillis());
                startCounter();
                return true;
            }
        });
    }

    /**
     * Message 24 ticks the agreement box; every case returns false.
     */
    @Override
    protected boolean handle(final Message message) {
        switch (message.what) {
            case 24:
                _agreed = true;
                render();
                return false;
        }
        return false;
    }

    /**
     * The phone is saved as the account before the request, whatever its outcome.
     */
    private void isPhoneRegistered() {
        if (!_form.validate()){
            return ;
        }

        String phone = _form.getValue(ID_MOBILE);
        UserUtils.setAccount(phone);

        AsyncRunner.submit(future -> {
            WebClient2.isPhoneValid(phone, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(final String message, final JSONObject content) {
                // The response's exist flag picks between sending a code and leaving this screen.
                boolean exist = content.getBooleanValue("exist");
                // 已注册则获取并发送验证码, 否则跳转到对应的未注册界面
                if (exist) {
                    getWxVerifyCode(phone);
                } else {
                    // The main server leads to the guest screen, any other server to the
                    // not-registered screen.
                    if (ServerUtils.isMainServer()) {
                        RouterUtils.pushController(getRouter(), new GuestController(), RouterUtils.Fade);
                    } else {
                        RouterUtils.pushController(getRouter(), new NotRegistrationController(), RouterUtils.Fade);
                    }
                }
                return false;
            }
        });
    }
    /**
     * Returns this so it can be chained onto the constructor.
     */
    public WxLoginController setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    /**
     * Remaining time is max(60000 - (now - sendTime), 0); a send 20,500 ms ago gives 39,500 ms and
     * count 39, then the animator steps count from 39 to 0 over 39.5 s, re-rendering at each
     * value. At 60 s or more count is 0 and no animator starts.
     */
    private void startCounter() {
        long sendTime = UserUtils.getCaptchaSendTime();
        long currTime = System.currentTimeMillis();
        long duration = max(60 * 1000 - currTime + sendTime, 0);
        count = (int) (duration / 1000);
        if (count > 0) {
            AnimatorUtils.count((int) (duration / 1000), 0, value -> {
                count = value;
                render();
            }).setDuration(duration).start();
        }
    }

    /**
     * Header row: the WeChat icon and the app icon at 45dp, with a 24x11dp link icon between them,
     * spaced 16dp apart.
     */
    private void topView(){
        linearLayout(()->{
            size(-2,-2);
            orientation(LinearLayout.HORIZONTAL);
            layoutGravity(Gravity.CENTER_HORIZONTAL);
            marginTop(dp(15));

            simpleDraweeView(()-> {
                size(dp(45), dp(45));
                backgroundResource(R.drawable.wechat_icon);
                layoutGravity(Gravity.CENTER_VERTICAL);
            });
            simpleDraweeView(()-> {
                size(dp(24), dp(11));
                backgroundResource(R.drawable.association_icon);
                layoutGravity(Gravity.CENTER_VERTICAL);
                marginLeft(dp(16));
            });
            simpleDraweeView(()-> {
                size(dp(45), dp(45));
                backgroundResource(R.drawable.wechat_rejia_icon);
                layoutGravity(Gravity.CENTER_VERTICAL);
                marginLeft(dp(16));
            });
          });
    }

}
