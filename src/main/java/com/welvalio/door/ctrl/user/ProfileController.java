/*
 * Builds the user-centre screen with Anvil and runs its WeChat binding flow. The constructor
 * registers handle on the shared weak handler and, on the main server, queues a what-35 message
 * that makes handle call getWxBindInfo; the server's answer sets the static isBindWx flag and
 * queues a refresh that re-renders. Tapping the WeChat row while unbound sends a SendAuth request,
 * whose reply arrives as a what-8 message and goes through dealWithWxMsg and getOpenIdFromWX to
 * bindWx, which then reloads the user's community via loadCommDefHome. Tapping it while bound
 * opens a confirm dialog whose request code 50 leads to wxUnBind.
 */
package com.welvalio.door.ctrl.user;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.app.AppLog;
import androidx.content.ContextUtils;
import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.os.WeakHandlerUtils;
import androidx.util.DateUtils;
import androidx.util.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.ctrl.app.AboutController;
import com.welvalio.door.ctrl.app.FeedBackController;
import com.welvalio.door.ctrl.app.HelpController;
import com.welvalio.door.model.Comm;
import com.welvalio.door.model.User;
import com.welvalio.door.model.UserConfig;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncObjHandler;
import com.welvalio.door.service.BackendService;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.CommunityUtils;
import com.welvalio.door.util.DoorUtils;
import com.welvalio.door.util.PushUtils;
import com.welvalio.door.util.ServerUtils;
import com.welvalio.door.util.UserUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;

import trikita.anvil.Anvil;
import trikita.anvil.AnvilUtils;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;

public class ProfileController extends RejiaController {

    /**
     * The arg1 values carried by what-35 messages. TYPE_GET_INFO makes handle fetch the binding
     * state, and TYPE_REFRESH makes it re-render.
     */
    private static final int TYPE_GET_INFO = 1;
    private static final int TYPE_REFRESH = 2;
    /**
     * Static, so the bound state is shared by every ProfileController instance and outlives this
     * screen. getWxBindInfo, bindWx and wxUnBind write it, and each render reads it to pick the
     * WeChat row's label, colour, weight and click action.
     */
    private static boolean isBindWx = false;

    public ProfileController() {
        // Routes the shared handler's messages to handle. Both the binding fetch and the WeChat
        // auth reply reach this class only through this registration.
        WeakHandlerUtils.addCallback(this::handle);
        // Binding state is fetched only on the main server, which matches contentView showing the
        // WeChat row only there.
        if (ServerUtils.isMainServer()) {
            WeakHandlerUtils.sendNewMessage(35, TYPE_GET_INFO, -1, 500L);
        }
    }

    /**
     * Sends the account and the openid from WeChat to the server and parses the reply as a User.
     * On success the user goes to loadCommDefHome, which stores it and re-renders, and the flag is
     * set to true.
     */
    private void bindWx(final String openid) {
        AsyncRunner.submit(
                result -> {
                    WebClient.wxBind(UserUtils.getAccount(), openid, 1, null, result);
                    return true;
                },
                new AsyncObjHandler<User>(User.class) {
                    @Override
                    protected boolean success(final String path, final User user) {
                        // A successful bind must carry a User. A null one fails at once instead of
                        // reaching loadCommDefHome with nothing to store.
                        if (user == null) {
                            throw new AssertionError();
                        }
                        loadCommDefHome(user);
                        isBindWx = true;
                        return true;
                    }
                }
        );
    }

    /**
     * Two white cards under the header. The first holds the WeChat row (main server only) and the
     * do-not-disturb row, and the second holds the feedback, about and config links, each of which
     * pushes its controller on the router.
     */
    private void contentView() {
        DSL.linearLayout(() -> {
            BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
            DSL.backgroundColor(Color.WHITE);
            DSL.orientation(LinearLayout.VERTICAL);
            DSLEx.marginTop(Dimens.dp(20));
            DSLEx.paddingLeft(Dimens.dp(15));

            {
                if (ServerUtils.isMainServer()) {
                    // Uses the label-and-value overload, whose render block runs on every pass.
                    // The colour, weight and click action below therefore follow isBindWx each
                    // time render() is called.
                    itemView(R.drawable.setting_icon_wx, R.string.wx_unbind, isBindWx ? "已绑定" : "暂无绑定微信", () -> {
                        DSL.textColor(isBindWx ? 0xff9fa9c3 : 0xff5370e4);
                        DSLEx.textStyle(isBindWx ? Typeface.NORMAL : Typeface.BOLD);
                        AnvilHelper.singleClick(view -> {
                            // Bound: ask before unbinding. The dialog's request code 50 comes back
                            // through onConfirmResult to wxUnBind.
                            if (isBindWx) {
                                AppHelper.confirm(builder -> builder.setRequest(50)
                                        .setIconId(R.drawable.dialog_wechat)
                                        .setTitle("确认要解除绑定当前微信吗？")
                                        .setCancellable(true));
                            } else {
                                // The account is what getWxBindInfo and bindWx send to the server,
                                // so an empty account stops the flow here with a warning.
                                if (UserUtils.getAccount().isEmpty()) {
                                    AppHelper.warnToast("请先联系管理员绑定手机号");
                                } else if (isWXAppInstalledAndSupported()) {
                                    // The authorisation reply is not returned here. handle
                                    // receives it later as a what-8 message carrying a
                                    // SendAuth.Resp.
                                    final SendAuth.Req req = new SendAuth.Req();
                                    req.scope = "snsapi_userinfo";
                                    req.state = "welvalio_smartdoor";
                                    AppHelper.wxApi.sendReq(req);
                                }
                            }
                        });
                    });
                }
                AnvilHelper.line();
                // The value text comes from getPeaceInfo. This overload adds no arrow of its own,
                // so the render block adds the right arrow and its padding.
                itemView(R.drawable.setting_quiet_icon, R.string.drawer_alert, getPeaceInfo(), () -> {
                    DSLEx.drawableRight(R.drawable.arrow_dark);
                    DSL.compoundDrawablePadding(Dimens.dp(12));
                    AnvilHelper.singleClick(v -> RouterUtils.pushController(getRouter(), new PeaceModeController()));
                });
            }
        });
        DSL.linearLayout(() -> {
            BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
            DSL.backgroundColor(Color.WHITE);
            DSL.orientation(LinearLayout.VERTICAL);
            DSLEx.marginTop(Dimens.dp(10));
            DSLEx.paddingLeft(Dimens.dp(15));

            itemView(R.drawable.profile_feedback, R.string.profile_feedback, () -> AnvilHelper.singleClick(v -> RouterUtils.pushController(getRouter(), new FeedBackController())));
            AnvilHelper.line();
            itemView(R.drawable.profile_about, R.string.profile_about, () -> AnvilHelper.singleClick(v -> RouterUtils.pushController(getRouter(), new AboutController())));
            AnvilHelper.line();
            itemView(R.drawable.profile_config, R.string.profile_config, () -> AnvilHelper.singleClick(v -> RouterUtils.pushController(getRouter(), new ConfigController())));
        });
    }

    /**
     * Only ERR_OK continues, handing the authorisation code to getOpenIdFromWX. Cancel, denial,
     * unsupported and any other code end the flow with a log line and a warning toast.
     */
    private void dealWithWxMsg(SendAuth.Resp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:     //微信授权登录
                AppLog.i(TAG, "wechat auth is succeed");
                String wxCode = resp.code;
                getOpenIdFromWX(wxCode);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:    //用户取消
                AppLog.i(TAG, "wechat auth cancel by user");
                AppHelper.warnToast("微信授权登录被用户取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:    //用户拒绝授权
                AppLog.i(TAG, "wechat auth dented by wechat");
                AppHelper.warnToast("微信授权登录被用户拒绝");
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:    //不支持错误
                AppLog.i(TAG, "wechat happen unsupported error");
                AppHelper.warnToast("当前微信不支持微信授权登录");
                break;
            default:
                AppLog.i(TAG, "wechat unknown error");
                AppHelper.warnToast("微信登录发生未知错误");
                break;
        }
    }

    /**
     * Exchanges the authorisation code through WebClient. The reply text is parsed as JSON, and
     * its openid field goes to bindWx.
     */
    private void getOpenIdFromWX(final String wxCode) {
        AsyncRunner.<String>execute(
                result -> {
                    WebClient.getOpenIdFromWeChat(wxCode, result);
                    return true;
                },
                true,
                path -> {
                    JSONObject jsonObject = JSONObject.parseObject(path);
                    final String openid = jsonObject.getString("openid");
                    bindWx(openid);
                },
                error -> {
                }
        );
    }

    /**
     * Returns the off label unless blocking is enabled. Otherwise it returns "from-to 免扰", with
     * "次日 " put before the end whenever judgeCiRi finds the end is not after the start. For
     * example, 22:00 to 07:00 gives "22:00-次日 07:00 免扰", while 08:00 to 12:00 gives "08:00-12:00
     * 免扰".
     */
    private String getPeaceInfo() {
        String peaceInfo = "已关闭";
        UserConfig config = UserUtils.getUserConfig();
        if (config.isBlocked()) {
            peaceInfo = StringUtils.format("%s-%s 免扰", config.getBlockFrom(), judgeCiRi() ? StringUtils.format("次日 %s", config.getBlockTo()) : config.getBlockTo());
        }
        return peaceInfo;
    }

    /**
     * Asks the server for the account's WeChat binding and parses the message as JSON. isBindWx
     * becomes true only for a non-empty openid, so a missing or empty field reads as unbound. A
     * TYPE_REFRESH message then re-renders the row.
     */
    private void getWxBindInfo() {
        final String phone = UserUtils.getAccount();
        AsyncRunner.submit(
                result -> {
                    WebClient.getWxBindInfo(phone, result);
                    return true;
                },
                new AsyncObjHandler<String>(String.class) {
                    @Override
                    protected boolean success(final String path, final String msg) {
                        JSONObject jsonObject = JSONObject.parseObject(msg);
                        final String openid = jsonObject.getString("openid");
                        isBindWx = openid != null && !openid.isEmpty();
                        WeakHandlerUtils.sendNewMessage(35, TYPE_REFRESH, -1);
                        return false;
                    }
                }
        );
    }

    /**
     * Message 35 belongs to this class: arg1 chooses between fetching and re-rendering, and the
     * message is consumed whatever arg1 is. Message 8 holds the WeChat reply as a SendAuth.Resp.
     * Every other what goes to the superclass.
     */
    @Override
    protected boolean handle(final Message message) {
        if (message.what == 35) {
            switch (message.arg1) {
                case TYPE_GET_INFO:
                    getWxBindInfo();
                    break;
                case TYPE_REFRESH:
                    render();
                    break;
            }
            return true;
        }
        if (message.what == 8) {
            SendAuth.Resp resp = (SendAuth.Resp) message.obj;
            dealWithWxMsg(resp);
            return true;
        }
        return super.handle(message);
    }

    /**
     * Creates a new API object on every call, stores it in the shared AppHelper.wxApi and
     * registers the app before checking. Only isWXAppInstalled is checked, and a false result
     * shows a warning toast before returning.
     */
    private boolean isWXAppInstalledAndSupported() {
        AppHelper.wxApi = WXAPIFactory.createWXAPI(getActivity(), null);
        // 将该app注册到微信
        AppHelper.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        final boolean sIsWXAppInstalledAndSupported = AppHelper.wxApi.isWXAppInstalled();

        if (!sIsWXAppInstalledAndSupported) {
            AppHelper.warnToast("您的手机尚未安装微信客户端");
        }
        return sIsWXAppInstalledAndSupported;
    }

    /**
     * Single-TextView row with a bold title, the given icon on the left and an arrow on the right.
     * The render block runs inside BaseDSL.init, so Anvil applies it once when the view is
     * created, which is enough for the click bindings the callers pass.
     */
    private void itemView(final int icon, final int title, final Anvil.Renderable render) {
        DSL.textView(() -> {
            BaseDSL.size(MATCH_PARENT, Dimens.dp(60));
            DSLEx.paddingRight(Dimens.dp(15));
            DSL.gravity(Gravity.CENTER_VERTICAL);
            BaseDSL.textSize(Dimens.sp(15));
            DSL.textColor(ResUtils.getColor(R.color.color_second_gray));
            DSLEx.textStyle(Typeface.BOLD);

            DSL.text(title);

            DSL.compoundDrawablePadding(Dimens.dp(10));
            DSLEx.drawableLeft(icon);
            DSLEx.drawableRight(R.drawable.arrow_dark);
            BaseDSL.init(() -> {
                if (render != null) {
                    render.view();
                }
            });
        });
    }

    /**
     * Row with the title on the left and a grey value text on the right, inside a FrameLayout.
     * Unlike the other overload, render runs directly in the value view on every render pass, so
     * callers can restyle that text from the current state.
     */
    private void itemView(final int icon, final int title, final String text, final Anvil.Renderable render) {
        DSL.frameLayout(() -> {
            BaseDSL.size(MATCH_PARENT, Dimens.dp(60));
            DSL.gravity(Gravity.CENTER_VERTICAL);
            DSLEx.paddingRight(Dimens.dp(15));

            DSL.textView(() -> {
                BaseDSL.size(WRAP_CONTENT, Dimens.dp(60));
                DSL.gravity(Gravity.CENTER_VERTICAL);
                BaseDSL.textSize(Dimens.sp(15));
                DSL.textColor(ResUtils.getColor(R.color.color_second_gray));
                DSLEx.textStyle(Typeface.BOLD);

                DSL.text(title);

                BaseDSL.layoutGravity(Gravity.LEFT);
                DSL.compoundDrawablePadding(Dimens.dp(10));
                DSLEx.drawableLeft(icon);
            });
            DSL.textView(() -> {
                BaseDSL.size(WRAP_CONTENT, Dimens.dp(60));
                DSL.gravity(Gravity.CENTER_VERTICAL);
                BaseDSL.textSize(Dimens.sp(15));
                DSL.textColor(0xff9fa9c3);
                DSLEx.textStyle(Typeface.NORMAL);

                DSL.text(text);

                BaseDSL.layoutGravity(Gravity.RIGHT);
                if (render != null) {
                    render.view();
                }
            });
        });
    }

    /**
     * True when the end is not after the start as parsed "HH:mm" times, as in PeaceModeController.
     * The caller then adds "次日" (next day) to the end time.
     */
    private boolean judgeCiRi() {
        UserConfig userConfig = UserUtils.getUserConfig();
        final Date date1 = DateUtils.parse("HH:mm", userConfig.getBlockFrom());
        final Date date2 = DateUtils.parse("HH:mm", userConfig.getBlockTo());
        // Equal times also count as next day. Both 08:00 to 08:00 and 22:00 to 07:00 give true,
        // while 08:00 to 12:00 gives false.
        return !date2.after(date1);
    }

    /**
     * Loads the default community home for the just-bound user, passing the user id, the account
     * token and the current community id. On success, or on error 230001 or 230003, the user
     * becomes current and afterLogin runs. Any other error goes to the default handler.
     */
    private void loadCommDefHome(final User user) {
        AsyncRunner.submit(
                result -> {
                    WebClient.loadCommDefHome(user.getId(), UserUtils.getAccountToken(), CommunityUtils.getCommunityId(), result);
                    return true;
                },
                new AsyncObjHandler<Comm>(Comm.class) {
                    // Starts BackendService with the FETCH_MESSAGES action and initialises the
                    // push client. Both accepted outcomes below call it.
                    private void afterLogin() {
                        ContextUtils.startService(BackendService.class, "com.welvalio.door.action.FETCH_MESSAGES");
                        PushUtils.initPushClient(ContextUtils.getAppContext(), "upush");
                    }

                    @Override
                    protected boolean error(final int ec, final String em, final JSONObject content) {
                        // For these two codes the user is still stored and afterLogin still runs.
                        // A warning then asks for house registration, and the router pops to its
                        // root instead of re-rendering this screen.
                        if (ec == 230001 ||
                                ec == 230003) {
                            UserUtils.setCurrentUser(user);
                            afterLogin();
                            AppHelper.warnToast("请到物业管理处进行房屋登记");
                            RouterUtils.popToRoot(getRouter());
                            return true;
                        }
                        return super.error(ec, em, content);
                    }

                    @Override
                    protected boolean success(final String path, final Comm community) {
                        // The user is stored before the community null check, so it is set even
                        // when that check throws.
                        UserUtils.setCurrentUser(user);
                        if (community == null) {
                            throw new AssertionError();
                        }

                        // Saves the community and then loads its recent doors before starting
                        // services and re-rendering, so the rows show the new state.
                        CommunityUtils.saveCurrentComm(community);
                        DoorUtils.loadRecentDoors();

                        afterLogin();
                        render();
                        return true;
                    }
                }
        );
    }

    /**
     * Only request 50, the unbind dialog, is handled here. Other codes, including 28 from the
     * logout dialog in view, go to the superclass.
     */
    @Override
    protected boolean onConfirmResult(final int reqCode, final Object result) {
        if (reqCode == 50) {
            wxUnBind();
            return true;
        }
        return super.onConfirmResult(reqCode, result);
    }

    /**
     * Header drawn over the gradient: a transparent bar with back, title and help, then the
     * avatar, the account text and a button that opens AvatarController. The avatar URI is read
     * once per call and captured by the image block.
     */
    private void titleView() {
        DSL.linearLayout(() -> {
            BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
            DSL.orientation(LinearLayout.VERTICAL);
            DSL.frameLayout(() -> {
                BaseDSL.size(MATCH_PARENT, com.welvalio.door.app.Dimens.TitleBarHeight);
                DSL.backgroundColor(0x00ffffff);
                FrescoDSL.simpleDraweeView(() -> {
                    BaseDSL.size(Dimens.dp(44), MATCH_PARENT);
                    DSL.gravity(Gravity.CENTER);
                    DSL.scaleType(ImageView.ScaleType.CENTER_INSIDE);
                    DSL.imageResource(R.drawable.back_white);
                    AnvilHelper.singleClick(view -> finish());
                });
                DSL.textView(() -> {
                    BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
                    // Adding these flags gives the same result as OR-ing them, because
                    // CENTER_VERTICAL and LEFT use separate bits.
                    BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL + Gravity.LEFT);
                    // The 44dp left margin equals the back button's width, so the title starts
                    // just after it.
                    DSLEx.marginLeft(Dimens.dp(44));
                    AnvilUtils.singleLine();
                    BaseDSL.textSize(Dimens.sp(18));
                    DSL.textColor(Color.WHITE);
                    DSLEx.textStyle(Typeface.BOLD);
                    DSL.text(R.string.user_center);
                });
                DSL.textView(() -> {
                    BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
                    DSL.gravity(Gravity.CENTER_VERTICAL);
                    BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL + Gravity.RIGHT);
                    DSLEx.marginRight(Dimens.dp(16));
                    DSL.text(R.string.setting_help);
                    DSL.textColor(Color.WHITE);
                    BaseDSL.textSize(Dimens.sp(18));
                    DSLEx.drawableLeft(R.drawable.help_icon);
                    DSL.compoundDrawablePadding(Dimens.dp(6));
                    AnvilHelper.singleClick(v -> RouterUtils.pushController(getRouter(), new HelpController()));
                });
            });
            final Uri avatar = UserUtils.getAvatarUri();
            AnvilHelper.avatarView(() -> {
                BaseDSL.size(Dimens.dp(98), Dimens.dp(98));
                BaseDSL.layoutGravity(Gravity.CENTER);
                DSLEx.marginTop(Dimens.dp(15));
                FrescoDSL.imageURI(avatar);
            });
            DSL.textView(() -> {
                BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
                BaseDSL.textSize(Dimens.sp(18));
                DSL.textColor(Color.WHITE);
                DSL.text(UserUtils.getAccount());
                BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                DSLEx.marginTop(Dimens.dp(10));
            });
            DSL.textView(() -> {
                BaseDSL.size(Dimens.dp(90), Dimens.dp(22));
                BaseDSL.textSize(Dimens.sp(14));
                DSLEx.textStyle(Typeface.BOLD);
                DSL.textColor(0xff516de0);
                final Drawable background = DrawableMaker.roundRect(Dimens.dp(11), Color.WHITE);
                DSL.background(background);
                DSL.text("修改头像");
                BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                DSLEx.marginTop(Dimens.dp(5));
                DSL.gravity(Gravity.CENTER);
                AnvilHelper.singleClick(v -> RouterUtils.pushController(getRouter(), new AvatarController()));
            });
        });
    }

    /**
     * Draws the screen in layers: a 260dp gradient header with the me_bg image stretched over it,
     * then the scrolling title and content, then a logout button pinned to the bottom centre.
     */
    @Override
    public void view() {
        super.view();
        DSL.backgroundColor(0xfff5f7fa);
        FrescoDSL.simpleDraweeView(() -> {
            BaseDSL.size(MATCH_PARENT, Dimens.dp(260));
            Drawable userBg = DrawableMaker.linearGradient(new int[]{0xff5c79f2, 0xff516de0}, 0f);
            DSL.background(userBg);
            DSL.imageResource(R.drawable.me_bg);
            DSL.scaleType(ImageView.ScaleType.FIT_XY);
        });
        DSL.scrollView(() -> {
            DSL.verticalScrollBarEnabled(true);
            DSL.scrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Keeps the scroll area 98dp above the bottom, which is the band where the logout
            // button sits 24dp up.
            DSLEx.marginBottom(Dimens.dp(98));

            DSL.linearLayout(() -> {
                BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
                DSL.orientation(LinearLayout.VERTICAL);
                titleView();
                contentView();
            });
        });
        AnvilHelper.textButton(() -> {
            BaseDSL.size(Dimens.dp(160), com.welvalio.door.app.Dimens.ButtonHeight);
            DSL.background(DrawableMaker.roundRect(Dimens.dp(22), Color.WHITE));
            BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL + Gravity.BOTTOM);
            DSLEx.marginBottom(Dimens.dp(24));
            DSL.textColor(0xff80808a);
            BaseDSL.textSize(Dimens.sp(18));

            DSL.text(R.string.logout);
            // The logout dialog uses request 28, which this class's onConfirmResult passes on to
            // the superclass.
            AnvilHelper.singleClick(v -> AppHelper.confirm(builder -> builder.setRequest(28)
                    .setIconId(R.drawable.dialog_alert)
                    .setInfo(R.string.dialog_info_logout)
                    .setConfirm(StringUtils.insert(ResUtils.getString(R.string.logout), ' ', false))
                    .setCancellable(true)));
        });
    }

    /**
     * Asks the server to unbind. Success clears isBindWx and shows a toast, while failure shows
     * the error code. Both paths queue a TYPE_REFRESH message so the WeChat row is redrawn.
     */
    private void wxUnBind() {
        AsyncRunner.submit(
                result -> {
                    WebClient.wxUnbind(result);
                    return true;
                },
                new AsyncObjHandler<String>(String.class) {
                    @Override
                    public void fail(final int ec) {
                        AppHelper.warnToast("发生错误，解绑失败，错误码：" + ec);
                        WeakHandlerUtils.sendMessage(35, TYPE_REFRESH, -1);
                        super.fail(ec);
                    }

                    @Override
                    protected boolean success(final String path, final String msg) {
                        AppHelper.infoToast("与微信账号解绑成功");
                        isBindWx = false;
                        WeakHandlerUtils.sendMessage(35, TYPE_REFRESH, -1);
                        return false;
                    }
                }
        );
    }

}
