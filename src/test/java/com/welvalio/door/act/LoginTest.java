/*
 * Drives login flows through the real MainActivity against one local community server built once
 * for the class. world() seeds one community, one building and a room with a household for each of
 * three password accounts. UNKNOWN is deliberately never registered. Each test starts a fresh
 * activity, either jumping straight in with Host.signIn or walking the first-run screens via
 * toLogin(). It then checks the page shown, field errors, toasts, and what UserUtils and
 * Community2Utils stored. The local find() helpers look up visible fields by hint, since the flows
 * are driven by what the user sees.
 */
package com.welvalio.door.act;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.ctrl.auth.BeijingController;
import com.welvalio.door.ctrl.auth.CaptchaController;
import com.welvalio.door.ctrl.auth.GuestController;
import com.welvalio.door.ctrl.auth.LoginByPwdController;
import com.welvalio.door.ctrl.auth.LoginController;
import com.welvalio.door.ctrl.auth.NotRegistrationController;
import com.welvalio.door.ctrl.auth.WelcomeController;
import com.welvalio.door.ctrl.auth.WxLoginController;
import com.welvalio.door.ctrl.home.PhoneController;
import com.welvalio.door.model.Server;
import com.welvalio.door.standin.CommunityServer;
import com.welvalio.door.standin.LoginEndpoints;
import com.welvalio.door.util.Community2Utils;
import com.welvalio.door.util.ServerUtils;
import com.welvalio.door.util.UserUtils;
import com.welvalio.door.widget.VerifyCodeView2;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The login job from MainActivity's start: the server area, SMS code, password and WeChat logins,
 * their error branches, the login result kept across a restart, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The first three get accounts with password secret1 in world(); UNKNOWN is never added, which
     * drives the unregistered branches.
     */
    private static final String PWD_PHONE = "13800000001", SMS_PHONE = "13800000002", WX_PHONE = "13800000003", UNKNOWN = "13900000009";
    private static CommunityServer server;
    /**
     * The only community created, so a successful login must always land the user in it.
     */
    private static String communityUuid;

    @BeforeClass
    public static void world() throws Exception {
        server = CommunityServer.start(0);
        communityUuid = server.addCommunity("花园小区", 120.1, 30.2).getString("communityUuid");
        final String building = server.addNode(communityUuid, "1幢", 2).getString("nodeUuid");
        for (final String phone : new String[]{PWD_PHONE, SMS_PHONE, WX_PHONE}) {
            server.addAccount(phone, "secret1");
            // Each room is named from the phone's last three digits: "13800000001".substring(8)
            // gives "001", so the room is "001室".
            server.addHousehold(phone, server.addNode(building, phone.substring(8) + "室", 5).getString("nodeUuid"), 1);
        }
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Memory keeps its values in a static map, which outlives the storage Robolectric resets
     * between tests.
     */
    @Before
    public void setUp() throws Exception {
        Host.serve(server);
    }

    private static MainActivity start() {
        // setup() runs the activity through create, start and resume, and Host.settle then lets
        // the work that queued run before any check.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        return activity;
    }

    /**
     * A first run to the login entry, then its "登录".
     */
    private static MainActivity toLogin() {
        final MainActivity activity = start();
        // Skip the guide, tick and accept the terms, accept the permission guide, then open the
        // login entry, the same order MainActivityTest checks.
        for (final String text : new String[]{"跳过", "查看并同意", "我同意", "我同意", "登录"}) {
            Host.step(activity, text);
        }
        assertEquals(LoginController.class, Host.page(activity).getClass());
        return activity;
    }

    private static EditText field(final MainActivity activity, final String hint) {
        return find(activity.getWindow().getDecorView(), EditText.class, hint);
    }

    private static <T extends View> T find(final View view, final Class<T> type, final String hint) {
        // A hidden view cuts off its whole subtree, so fields on screens underneath are never
        // matched.
        if (view.getVisibility() != View.VISIBLE) return null;
        // A null hint matches any view of the type; otherwise the view is cast to TextView, so
        // hints are only checked on text views. String.valueOf turns a missing hint into "null".
        if (type.isInstance(view) && (null == hint || String.valueOf(((TextView) view).getHint()).contains(hint))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth first and returns the first match in child order.
                final T found = find(((ViewGroup) view).getChildAt(i), type, hint);
                if (null != found) return found;
            }
        }
        return null;
    }

    /**
     * Types the SMS code into the code boxes' hidden field.
     */
    private static void typeCode(final MainActivity activity, final String code) {
        final VerifyCodeView2 boxes = find(activity.getWindow().getDecorView(), VerifyCodeView2.class, null);
        // The boxes are filled through the first EditText found inside the code view, not through
        // any single box.
        find(boxes, EditText.class, null).setText(code);
        Host.settle();
    }

    private static void assertSignedIn(final MainActivity activity, final String phone) {
        // Index 0 of the non-mask controllers is the page at the root, so home must be the bottom
        // of the stack, not something pushed over login.
        assertEquals(PhoneController.class, Host.controllers(activity, false).get(0).getClass());
        assertTrue(UserUtils.hasAccountToken());
        assertEquals(phone, UserUtils.getCurrentUser().getMobile());
        assertEquals(communityUuid, Community2Utils.getCurrentCommunityId());
    }

    @Test
    public void passwordLoginReachesHome() {
        final MainActivity activity = start();
        Host.signIn(activity, PWD_PHONE, "secret1");
        assertSignedIn(activity, PWD_PHONE);
        // The signed-in phone is also kept as the remembered account.
        assertEquals(PWD_PHONE, UserUtils.getAccount());
    }

    @Test
    public void wrongPasswordOrUnknownAccountIsShownOnItsField() {
        final MainActivity activity = toLogin();
        Host.step(activity, "密码登录");
        Host.type(activity, "请输入手机号码", PWD_PHONE);
        Host.type(activity, "请输入密码", "wrong12");
        Host.step(activity, "登录");
        assertEquals(LoginByPwdController.class, Host.page(activity).getClass());
        assertEquals("密码错误", String.valueOf(field(activity, "请输入密码").getError()));
        // A failed password attempt still records the phone as the account, but no token is
        // issued.
        assertEquals(PWD_PHONE, UserUtils.getAccount());
        assertFalse(UserUtils.hasAccountToken());

        // Typing replaces the phone field's text on the same screen, so the second attempt differs
        // only by account.
        Host.type(activity, "请输入手机号码", UNKNOWN);
        Host.step(activity, "登录");
        assertEquals("账号未注册", String.valueOf(field(activity, "请输入手机号码").getError()));
    }

    @Test
    public void smsCodeLoginReachesHome() {
        final MainActivity activity = toLogin();
        Host.type(activity, "请输入手机号码", SMS_PHONE);
        Host.step(activity, "下一步");
        assertEquals(CaptchaController.class, Host.page(activity).getClass());

        // the code goes out as the screen opens
        typeCode(activity, server.smsCode(SMS_PHONE));
        Host.step(activity, "登录");
        assertSignedIn(activity, SMS_PHONE);
    }

    @Test
    public void emptyPhoneOrBadCodeStaysOnItsScreen() {
        final MainActivity activity = toLogin();
        Host.type(activity, "请输入手机号码", "");
        Host.step(activity, "下一步");
        assertEquals(LoginController.class, Host.page(activity).getClass());
        // An empty number never leaves the entry; the error is attached to the phone field instead
        // of a toast.
        assertEquals("请输入11位手机号码", String.valueOf(field(activity, "请输入手机号码").getError()));

        Host.type(activity, "请输入手机号码", SMS_PHONE);
        Host.step(activity, "下一步");
        final String sent = server.smsCode(SMS_PHONE);
        // Any code but the one sent will do: if "000000" was sent, "111111" is typed, otherwise
        // "000000".
        typeCode(activity, sent.equals("000000") ? "111111" : "000000");
        Host.step(activity, "登录");
        assertEquals(CaptchaController.class, Host.page(activity).getClass());
        assertEquals("验证码错误", Host.toast(activity));
        assertFalse(UserUtils.hasAccountToken());
    }

    @Test
    public void unknownPhoneGoesToGuestOnTheMainAreaAndToNotRegisteredElsewhere() {
        // On the main area, an unregistered phone goes straight to the guest page with no code
        // step.
        MainActivity activity = toLogin();
        Host.type(activity, "请输入手机号码", UNKNOWN);
        Host.step(activity, "下一步");
        assertEquals(GuestController.class, Host.page(activity).getClass());

        // the login entry follows the area chosen
        activity = start();
        Host.step(activity, "切换服务区");
        assertTrue(Host.texts(activity).contains("主服务区"));
        Host.step(activity, "北京服务区");
        assertEquals(BeijingController.class, Host.page(activity).getClass());
        assertEquals("北京服务区", ServerUtils.getServerName());
        // the area's server is this machine's stand-in
        ServerUtils.setCurrentServer(new Server().setName("北京服务区").setUrl(server.url()).setType(2));

        Host.step(activity, "登录");
        Host.type(activity, "请输入手机号码", UNKNOWN);
        Host.step(activity, "下一步");
        assertEquals(NotRegistrationController.class, Host.page(activity).getClass());
    }

    @Test
    public void wechatLoginBindsThePhoneFirstThenLogsInByItself() {
        MainActivity activity = toLogin();
        Host.step(activity, "微信登录");
        // Robolectric has no WeChat app installed, so the first tap only produces this toast.
        assertEquals("您的手机尚未安装微信客户端", Host.toast(activity));

        // Host.wechatAnswers delivers a WeChat auth code that the local server issued for the
        // WeChat user 小王, as if the client had returned it.
        Host.wechatAnswers(LoginEndpoints.wechatCode(server, "小王"));
        Host.settle();
        assertEquals(WxLoginController.class, Host.page(activity).getClass());
        Host.type(activity, "请输入手机号码", WX_PHONE);
        Host.step(activity, "获取验证码");
        typeCode(activity, server.smsCode(WX_PHONE));
        Host.step(activity, "完成绑定");
        assertEquals(WxLoginController.class, Host.page(activity).getClass());
        // Binding is refused until the agreement is ticked, and the page stays put.
        assertEquals("请先勾选同意《用户协议》", Host.toast(activity));
        Host.step(activity, "查看并同意");
        Host.step(activity, "完成绑定");
        assertSignedIn(activity, WX_PHONE);

        // bound: the next WeChat login needs no phone
        UserUtils.logout();
        activity = start();
        Host.step(activity, "登录");
        // The same WeChat user now maps to the bound phone, so no phone or code screen appears.
        Host.wechatAnswers(LoginEndpoints.wechatCode(server, "小王"));
        Host.settle();
        assertSignedIn(activity, WX_PHONE);
    }

    @Test
    public void aRestartWithTheStoredLoginStartsAtHome() {
        // The controller is kept so the activity can be destroyed properly before the second
        // start.
        final ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        Host.signIn(app.get(), PWD_PHONE, "secret1");
        app.pause().stop().destroy();

        final MainActivity activity = start();
        // Exactly one controller means the restart opens home directly, with no guide or login
        // screen left beneath it.
        assertEquals(1, Host.controllers(activity, false).size());
        assertSignedIn(activity, PWD_PHONE);
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToTheEntry() {
        Host.signIn(start(), PWD_PHONE, "secret1");
        // past the first login's guide, and the prompt about the contacts
        final MainActivity activity = start();
        Host.step(activity, "取消");
        Host.step(activity, "个人中心");
        Host.step(activity, "退出登录");
        try {
            Host.step(activity, "退 出 登 录");
        } catch (final AssertionError e) {
            // The rethrow adds the texts on screen to the failure message, showing what was there
            // instead of the button.
            throw new AssertionError(Host.texts(activity).toString(), e);
        }
        assertEquals(WelcomeController.class, Host.page(activity).getClass());
        assertFalse(UserUtils.hasAccountToken());
        assertNull(UserUtils.getCurrentUser());
        // Logout clears the token, the current user and the chosen community together.
        assertNull(Community2Utils.getCurrentCommunityId());
    }
}
