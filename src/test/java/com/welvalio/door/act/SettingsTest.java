/*
 * Runs the resident's settings flows through the app under Robolectric against a local
 * CommunityServer. setUp seeds one community whose menu shows members and room setting, and a
 * four-level node chain ending in a room shared by two accounts. It then logs in and declines the
 * contacts prompt, so every test starts on the home screen. step() taps by visible text and
 * settles; find() and findPattern() walk the view tree; draw() feeds touch events to the gesture
 * lock. Assertions read the page's controller class, its texts and the server's account record.
 * tearDown must destroy the activity and unregister the file observers before stopping the server.
 */
package com.welvalio.door.act;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.widget.LockPatternView;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.auth.WelcomeController;
import com.welvalio.door.ctrl.home.MenuOpts;
import com.welvalio.door.ctrl.room.MembersControlller;
import com.welvalio.door.ctrl.room.RoomEdtController;
import com.welvalio.door.ctrl.room.RoomsController;
import com.welvalio.door.ctrl.user.GestureController;
import com.welvalio.door.ctrl.user.PasswordController;
import com.welvalio.door.ctrl.user.ProfileController;
import com.welvalio.door.ctrl.user.UserController;
import com.welvalio.door.standin.CommunityServer;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.AppSecUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Room settings, room members and the profile's settings, from the home screen after a login.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String PHONE = "13800000001", PASSWORD = "pass1234";

    private CommunityServer server;
    private ActivityController<MainActivity> app;
    private MainActivity activity;
    /**
     * The record the server returned for the signed-in account; the password test reads the new
     * password back from it.
     */
    private JSONObject account;

    @Before
    public void setUp() throws Exception {
        server = Host.serve(CommunityServer.start(0));

        final String community = server.addCommunity("阳光小区", 120.1, 30.2).getString("communityUuid");
        // the menus of the community: the members and room setting entries among them
        server.setting(community).put("phoneMenuAuthority", MenuOpts.combine(MenuOpts.Members, MenuOpts.RoomSetting));
        // Each name becomes a child of the previous node at level 2+i: 1幢 at 2, 1单元 at 3, 3层 at 4,
        // 301 at 5. node ends as the room's uuid.
        String node = community;
        final String[] names = {"1幢", "1单元", "3层", "301"};
        for (int i = 0; i < names.length; i++) {
            node = server.addNode(node, names[i], 2 + i).getString("nodeUuid");
        }
        account = server.addAccount(PHONE, PASSWORD);
        account.put("name", "张三");
        // A second account in the same room, with tie value 2 against the first account's 1, gives
        // the members list two households.
        server.addAccount("13800000002", "other123").put("name", "李四");
        server.addHousehold(PHONE, node, 1);
        server.addHousehold("13800000002", node, 2);

        // The controller is kept so tearDown can take the activity through pause, stop and
        // destroy.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        Host.settle();
        Host.home(activity, PHONE, PASSWORD);
        // then the home asks once about the contacts; the user declines
        step("取消");
    }

    @After
    public void tearDown() {
        // the screens' views leave Anvil's mounts, which outlive the test otherwise
        app.pause().stop().destroy();
        // each test's application watches /proc anew; the watches are limited per user
        AppSecUtils.unregisterFileObservers();
        server.stop();
    }

    private String string(final int id) {
        return activity.getString(id);
    }

    private void step(final String text) {
        // A missing text fails with the screen's texts listed, not with a bare error. Settling
        // then repeats while permission requests keep being granted.
        if (!Host.tap(activity, text)) throw new AssertionError(text + " not in " + Host.texts(activity));
        do {
            Host.settle();
        } while (Host.allowRequestedPermissions(activity));
    }

    @Test
    public void roomSettingShowsTheRoomAndSetsItsPstnNumber() {
        // The room setting menu lists the rooms under their community's name. Tapping one opens
        // its editor, which shows "未设置" while no number is set.
        step(string(R.string.room_setting));
        assertEquals(RoomsController.class, Host.page(activity).getClass());
        step("阳光小区");
        assertEquals(RoomEdtController.class, Host.page(activity).getClass());
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).contains("未设置"));

        step("未设置");
        // the switch beside its label turns the number on
        final ViewGroup row = (ViewGroup) find(activity.getWindow().getDecorView(), "呼叫号码功能").getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof ImageView) row.getChildAt(i).performClick();
        }
        Host.settle();
        // The number field is found by its hint; confirming returns to the editor, which now shows
        // the number.
        Host.type(activity, "请输入电话号码", "13912345678");
        step("确定");
        assertEquals(RoomEdtController.class, Host.page(activity).getClass());
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).contains("13912345678"));

        // the server keeps it: the next visit reads it back
        activity.onBackPressed();
        Host.settle();
        step("阳光小区");
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).contains("13912345678"));
    }

    @Test
    public void membersListTheRoomsHouseholds() {
        // The members menu and then the community open the members page for the seeded room; both
        // accounts' names must appear in its texts.
        step(string(R.string.members));
        step("阳光小区");
        assertEquals(MembersControlller.class, Host.page(activity).getClass());
        final String shown = Host.texts(activity).toString();
        assertTrue(shown, shown.contains("张三") && shown.contains("李四"));
    }

    @Test
    public void passwordChangeChecksTheCodeAndBothEntriesThenLogsInAgain() {
        step(string(R.string.user_center));
        step(string(R.string.profile_config));
        step("安全设置");
        step(string(R.string.send_captcha));
        // The SMS code is read from the server and typed into the captcha field by its hint.
        Host.type(activity, string(R.string.hint_captcha), server.smsCode(PHONE));
        step(string(R.string.next_step));
        assertEquals(PasswordController.class, Host.page(activity).getClass());

        Host.type(activity, string(R.string.hint_set_password), "newpass123");
        // The two entries differ only in the last digit, so the change is refused and the password
        // page stays.
        Host.type(activity, string(R.string.hint_confirm_password), "newpass124");
        step(string(R.string.confirm_change));
        assertEquals(PasswordController.class, Host.page(activity).getClass());
        // the confirming field (id 2) tells of the mismatch
        assertEquals(string(R.string.different_password), String.valueOf(((EditText) Host.page(activity).getView().findViewById(2)).getError()));

        Host.type(activity, string(R.string.hint_confirm_password), "newpass123");
        step(string(R.string.confirm_change));
        assertTrue(Host.texts(activity).contains(string(R.string.success_modify_password)));
        // The change reaches the server: the account record kept from setUp now holds the new
        // password.
        assertEquals("newpass123", account.getString("password"));
        // Confirming the success message leads back to the profile page.
        step(string(R.string.ok));
        assertEquals(ProfileController.class, Host.page(activity).getClass());

        // the session's user after the login with the new password keeps the account's phone
        step(string(R.string.profile_config));
        step("安全中心");
        step("注销账号");
        step("下一步");
        // The second step of account deletion is used here only to read the bound phone it shows.
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).contains("当前绑定手机 " + PHONE));
    }

    @Test
    public void accountDeletionTakesTheSmsCodeAndLeavesForTheLoginEntry() {
        step(string(R.string.user_center));
        step(string(R.string.profile_config));
        step("安全中心");
        step("注销账号");
        step("下一步");
        step(string(R.string.send_captcha));
        // a wrong code is refused, and the code sent stays good
        final String code = server.smsCode(PHONE);
        // The wrong code is whichever of two six-digit strings differs from the one sent, so it
        // can never match by chance.
        Host.type(activity, string(R.string.hint_captcha), "000000".equals(code) ? "111111" : "000000");
        step("注销账号");
        assertEquals("验证码错误", Host.toast(activity));
        Host.type(activity, string(R.string.hint_captcha), code);
        step("注销账号");
        assertEquals(WelcomeController.class, Host.page(activity).getClass());
        // Once the account is deleted, the server holds no SMS code for the phone.
        assertEquals(null, server.smsCode(PHONE));
    }

    @Test
    public void personalInfoAsksForTheStoredGestureFirst() {
        // The pattern is stored before the profile is opened, so the personal info entry asks for
        // it first.
        AppHelper.setLockPattern("1236");
        step(string(R.string.user_center));
        step(string(R.string.profile_config));
        step("个人信息");
        assertEquals(GestureController.class, Host.page(activity).getClass());

        // the top row backwards is not the stored pattern; the error shows until a second passes
        draw(2, 0, 0, 0, 1, 0);
        assertTrue(Host.texts(activity).contains("与原手势密码不一致，请重新绘制"));
        assertEquals(GestureController.class, Host.page(activity).getClass());

        // This drawing goes through (0,0), (2,0) and (2,1). The extra settle lets the move to the
        // user page finish after the accepted drawing.
        draw(0, 0, 2, 0, 2, 1);
        Host.settle();
        assertEquals(UserController.class, Host.page(activity).getClass());
        // The user page shows the room as its node names joined with no separator.
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).toString().contains("1幢1单元3层301"));
    }

    /**
     * Draws through the dots at the given (column, row) pairs of the screen's pattern view.
     */
    private void draw(final int... cells) {
        final LockPatternView view = findPattern(activity.getWindow().getDecorView());
        // The view is treated as square, three cells to a side, with each dot at (column+0.5,
        // row+0.5) cells. In a 300-pixel view, dot (2,1) sits at (250, 150).
        final float cell = view.getWidth() / 3f;
        // All events share one down time, and each event's time rises with its pair index so it
        // comes after the one before.
        final long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i += 2) {
            // The first point is a DOWN and the rest are MOVEs; the last point is then repeated as
            // an UP to end the drawing. cells needs an even, non-zero count: an odd count indexes
            // past the end in the loop, and an empty one does so at the UP.
            view.onTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (cells[i] + .5f) * cell, (cells[i + 1] + .5f) * cell, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t + cells.length, MotionEvent.ACTION_UP,
                (cells[cells.length - 2] + .5f) * cell, (cells[cells.length - 1] + .5f) * cell, 0));
    }

    /**
     * Depth-first search for the first LockPatternView in the tree; it answers null when there is
     * none, and draw() then fails on it.
     */
    private static LockPatternView findPattern(final View view) {
        if (view instanceof LockPatternView) return (LockPatternView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final LockPatternView found = findPattern(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given one; it answers
     * null when none does.
     */
    private static View find(final View view, final String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
