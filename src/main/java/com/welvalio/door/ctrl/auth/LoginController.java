/*
 * Builds the phone-number login screen and runs two sign-in paths. Tapping next validates the
 * number and asks the server whether it exists, then routes to the captcha screen, the guest
 * screen or the not-registered dialog. The WeChat path appears only on the main server and sends
 * an auth request through the shared AppHelper.wxApi. The reply arrives in handle as message 8,
 * and dealWithWxMsg, getOpenIdFromWX, getWxUserInfo and wxLogin then run in that order, each one
 * started from the success callback of the one before. The openId and nickname fields keep the
 * WeChat result so that a later tap goes straight to wxLogin.
 */
package com.welvalio.door.ctrl.auth;

import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.Gravity.CENTER_VERTICAL;
import static android.view.Gravity.END;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.app.AppLog;
import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.widget.TextViewUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.narayanacharya.waveview.WaveView;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.home.PhoneController;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.ServerUtils;
import com.welvalio.door.util.UserUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;

public class LoginController extends AuthController {
    /**
     * Both fields are filled by the WeChat exchange and stay null until it succeeds. While openId
     * is null, the WeChat button starts a new auth request instead of logging in.
     */
    private String nickname = null;
    private String openId = null;

    /**
     * The row is anchored 65 dp above the bottom edge. It holds the WeChat entry only when
     * isMainServer is true, and the password entry is always present.
     */
    private void bottomView() {
        final boolean hasWechat = ServerUtils.isMainServer();
        DSL.linearLayout(() -> {
            BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
            BaseDSL.layoutGravity(BOTTOM | CENTER_HORIZONTAL);
            DSLEx.marginBottom(Dimens.dp(65));

            if (hasWechat) {
                DSL.textView(() -> {
                    BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
                    DSL.gravity(CENTER_VERTICAL);
                    DSL.compoundDrawablePadding(Dimens.dp(10));
                    DSLEx.drawableLeft(DrawableMaker.wrap(R.drawable.auth_wechat, Dimens.dp(30), Dimens.dp(30)));
                    BaseDSL.textSize(Dimens.sp(15));
                    DSL.textColor(0xFF33426B);
                    DSLEx.textStyle(Typeface.BOLD);
                    DSL.text("微信登录");
                    AnvilHelper.singleClick(view -> {
                        // A cached openId skips the WeChat round trip and logs in directly.
                        // Otherwise the installed check must run first, because that call assigns
                        // the AppHelper.wxApi that sendReq uses a few lines below.
                        if (null != openId) {
                            wxLogin(openId, nickname);
                        } else if (isWXAppInstalledAndSupported()) {
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "example_state";
                            AppHelper.wxApi.sendReq(req);
                        }
                    });
                });
            }

            DSL.textView(() -> {
                BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
                // The 58 dp gap is only needed when the WeChat entry sits to the left; with WeChat
                // hidden, the password entry stands alone with no margin.
                DSLEx.marginLeft(Dimens.dp(hasWechat ? 58 : 0));
                DSL.gravity(CENTER_VERTICAL);
                DSL.compoundDrawablePadding(Dimens.dp(10));
                DSLEx.drawableLeft(DrawableMaker.wrap(R.drawable.auth_password, Dimens.dp(30), Dimens.dp(30)));
                BaseDSL.textSize(Dimens.sp(15));
                DSL.textColor(0xFF33426B);
                DSLEx.textStyle(Typeface.BOLD);
                DSL.text("密码登录");
                // Password login is a separate screen pushed onto the same router, so Back returns
                // here.
                AnvilHelper.singleClick(view -> RouterUtils.pushController(getRouter(), new LoginByPwdController()));
            });
        });
    }

    /**
     * Only ERR_OK continues the flow, passing the response's code on to the token exchange.
     * Denial, unsupported, user cancel and any unlisted code end with a warning toast and leave
     * openId untouched.
     */
    private void dealWithWxMsg(final SendAuth.Resp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                AppLog.i(TAG, "wechat auth dented by wechat");
                AppHelper.warnToast("微信授权登录被用户拒绝");
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                AppLog.i(TAG, "wechat happen unsupported error");
                AppHelper.warnToast("当前微信不支持微信授权登录");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                AppLog.i(TAG, "wechat auth cancel by user");
                AppHelper.warnToast("微信授权登录被用户取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
                AppLog.i(TAG, "wechat auth is succeed");
                getOpenIdFromWX(resp.code);
                break;
            default:
                AppLog.i(TAG, "wechat unknown error");
                AppHelper.warnToast("微信登录发生未知错误");
                break;
        }
    }

    /**
     * Wraps AnvilHelper.inputView so the input sits half the screen height minus 111 dp from the
     * top, with 15 dp side padding and a 48 dp height. The outer block is applied after these
     * settings and may be null.
     */
    private void fieldView(final Anvil.Renderable input, final Anvil.Renderable outer) {
        AnvilHelper.inputView(input, () -> {
            DSLEx.marginTop(_screenHeight / 2 - Dimens.dp(111));
            DSLEx.paddingHorizontal(Dimens.dp(15), Dimens.dp(15));
            BaseDSL.size(MATCH_PARENT, Dimens.dp(48));
            if (null != outer) outer.view();
        });
    }

    /**
     * Exchanges the auth code through WebClient and reads openid and access_token from the JSON
     * body. openId is stored in the field before getWxUserInfo runs, so it is kept even if the
     * later steps fail.
     */
    private void getOpenIdFromWX(final String code) {
        AsyncRunner.<String>execute(future -> {
            WebClient.getOpenIdFromWeChat(code, future);
            return true;
        }, true, body -> {
            final JSONObject jsonObject = JSONObject.parseObject(body);
            openId = jsonObject.getString("openid");
            final String accessToken = jsonObject.getString("access_token");
            getWxUserInfo(accessToken, openId);
        }, apiCode -> {
        });
    }

    /**
     * The openId parameter shadows the field. The nickname read from the body is stored in its
     * field, then both values go to wxLogin.
     */
    private void getWxUserInfo(final String accessToken, final String openId) {
        AsyncRunner.<String>execute(future -> {
            WebClient.getWxUserInfo(accessToken, openId, future);
            return true;
        }, true, body -> {
            nickname = JSONObject.parseObject(body).getString("nickname");
            wxLogin(openId, nickname);
        }, apiCode -> {
        });
    }

    @Override
    protected boolean handle(final Message msg) {
        // Consumes only the WeChat response and arg1 values 17 and 21 of the second message: 17
        // shows the already-latest-version alert and 21 the network-timeout toast. Every other
        // message, and any other arg1, reaches return false.
        switch (msg.what) {
            // WeChat authorization response
            case 8:
                final SendAuth.Resp resp = (SendAuth.Resp) msg.obj;
                dealWithWxMsg(resp);
                return true;

            default:
                switch (msg.what) {
                    // notification carrying a status code in arg1
                    case 837242433:
                        switch (msg.arg1) {
                            case 17:
                                AppHelper.alert(0, R.string.already_latest_version, null);
                                return true;

                            case 21:
                                AppHelper.warnToast(R.string.error_network_timeout);
                                return true;
                        }
                        break;
                }

                break;
        }

        return false;
    }

    /**
     * Asks the server whether the phone exists, and the exist flag in content picks the route.
     * Only an existing number is saved with UserUtils.setAccount before CaptchaController is
     * pushed. An unknown number opens GuestController on the main server and
     * NotRegistrationController elsewhere, both with a fade.
     */
    private void isPhoneValid(final String phone) {
        AsyncRunner.submit(future -> {
            WebClient2.isPhoneValid(phone, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(final String message, final JSONObject content) {
                if (content.getBooleanValue("exist")) {
                    UserUtils.setAccount(phone);
                    RouterUtils.pushController(getRouter(), new CaptchaController());
                } else {
                    if (ServerUtils.isMainServer()) {
                        RouterUtils.pushController(getRouter(), new GuestController(), RouterUtils.Fade);
                    } else {
                        RouterUtils.pushController(getRouter(), new NotRegistrationController(), RouterUtils.Fade);
                    }
                }

                return true;
            }
        });
    }

    /**
     * Recreates the WeChat API handle on every call and stores it in AppHelper.wxApi before
     * registering it. The result comes only from isWXAppInstalled, and a false result also shows a
     * toast saying the client is not installed.
     */
    private boolean isWXAppInstalledAndSupported() {
        AppHelper.wxApi = WXAPIFactory.createWXAPI(getActivity(), null);
        AppHelper.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        final boolean sIsWXAppInstalledAndSupported = AppHelper.wxApi.isWXAppInstalled();
        if (!sIsWXAppInstalledAndSupported) {
            AppHelper.warnToast("您的手机尚未安装微信客户端");
        }

        return sIsWXAppInstalledAndSupported;
    }

    private void middleView() {
        DSL.linearLayout(() -> {
            BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
            DSL.orientation(LinearLayout.VERTICAL);
            BaseDSL.layoutGravity(CENTER_HORIZONTAL);
            // Measured from the same half-screen point as the phone field, which sits 111 dp above
            // it and is 48 dp tall. If both share one parent, the button therefore starts 111 - 48
            // - 22 = 41 dp below the field.
            DSLEx.marginTop(_screenHeight / 2 - Dimens.dp(22));

            DSL.textView(() -> {
                BaseDSL.size(Dimens.dp(188), Dimens.dp(44));
                DSL.gravity(CENTER);
                final Drawable background = DrawableMaker.roundRect(Dimens.dp(22), 0xFF5370E4);
                DSL.background(background);
                DSL.text(R.string.next_step);
                DSL.textColor(0xFFFFFFFF);
                BaseDSL.textSize(Dimens.sp(17));
                DSLEx.textStyle(Typeface.BOLD);

                AnvilHelper.singleClick(view -> {
                    // _form is inherited, and id 1 is the phone input declared in view. The id
                    // used here must match it.
                    if (!_form.validate()) return;
                    final String phone = _form.getValue(1);
                    isPhoneValid(phone);
                });
            });
        });
    }

    @Override
    public void view() {
        // The views are added in this order: wave header, logo, back button, server name, phone
        // field, next button, bottom row.
        super.view();

        DSL.backgroundColor(0xFFFFFFFF);

        BaseDSL.v(WaveView.class, () -> {
            BaseDSL.size(MATCH_PARENT, Dimens.dp(300));
            final Drawable background = DrawableMaker.linearGradient(new int[]{0xFF415FD7, 0xFF5370E4}, 0F, 0F);
            DSL.background(background);
            // Anvil runs an init block once, when the view is created, so the wave is configured
            // and started a single time rather than on every render.
            BaseDSL.init(() -> {
                final WaveView waveView = Anvil.currentView();
                waveView.setAmplitude(6.25F);
                waveView.setBackgroundColor(0xFFFFFF);
                waveView.setWaveColor(0xFFFFFFFF);
                waveView.setDensity(5F);
                waveView.setNumberOfWaves(3);
                waveView.setWaveXAxisPositionMultiplier(0.5F);
                waveView.play();
            });
        });

        DSL.imageView(() -> {
            BaseDSL.size(Dimens.dp(115), Dimens.dp(35));
            DSLEx.marginTop(Dimens.dp(55));
            DSLEx.marginLeft(Dimens.dp(20));
            DSL.adjustViewBounds(true);
            DSL.imageResource(R.drawable.auth_logo);
        });

        FrescoDSL.simpleDraweeView(() -> {
            BaseDSL.size(Dimens.dp(40), Dimens.dp(40));
            DSL.gravity(Gravity.CENTER);
            DSL.scaleType(ImageView.ScaleType.CENTER_INSIDE);
            DSL.imageResource(R.drawable.back_white);
            // Back pops this controller off the router.
            AnvilHelper.singleClick(view -> RouterUtils.popController(getRouter(), this));
        });

        DSL.textView(() -> {
            BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
            BaseDSL.layoutGravity(END);
            DSLEx.marginTop(Dimens.dp(8));
            DSLEx.marginRight(Dimens.dp(20));
            BaseDSL.textSize(Dimens.sp(16));
            DSL.textColor(0xFFFFFFFF);
            DSL.text(ServerUtils.getServerName());
        });

        fieldView(() -> {
            DSL.id(1);
            BaseDSL.size(Dimens.dp(205), Dimens.dp(45));
            DSL.hint(R.string.hint_mobile);
            DSL.inputType(InputType.TYPE_CLASS_NUMBER);
            DSL.imeOptions(EditorInfo.IME_ACTION_NEXT);
            // Runs once at creation: it prefills the last saved account and attaches the mobile
            // filter that registers the input with _form.
            BaseDSL.init(() -> {
                final EditText input = Anvil.currentView();
                TextViewUtils.updateText(input, UserUtils.getAccount());
                AppHelper.filterMobile(_form, input, false);
            });
        }, () -> {
            DSLEx.marginHorizontal(Dimens.dp(30));
            DSL.backgroundResource(R.drawable.input);
        });

        middleView();
        bottomView();
    }

    private void wxLogin(final String openId, final String nickname) {
        AsyncRunner.submit(future -> {
            WebClient.wxLogin(openId, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean error(final int code, final String msg, final JSONObject content) {
                _busy.set(false);
                switch (code) {
                    case 50001:
                        RouterUtils.pushController(getRouter(), new WxLoginController().setOpenId(openId));
                        break;
                }

                return false;
            }

            @Override
            protected boolean success(final String message, final JSONObject content) {
                if (null == content) throw new AssertionError();

                UserUtils.handleLoginResult(content, () -> {
                    UserUtils.setAccount(UserUtils.getCurrentUser().getMobile());
                    RouterUtils.setRootController(getRouter(), new PhoneController());
                });

                return true;
            }
        });
    }
}
