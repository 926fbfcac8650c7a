/*
 * Runs visitor pass flows through the app under Robolectric. Unlike the other tests here, one
 * CommunityServer serves the whole class, and Resident.reset is handed it before each test. Each
 * test also gets a fresh phone and a numbered community, so its records cannot collide with
 * earlier ones. share() goes from the home menu through making a pass to the share sheet and
 * answers the intent inside the chooser. The tests read the pass's password from that intent's
 * text, then walk the records list, a pass's details and its removal.
 */
package com.welvalio.door.act;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.ctrl.apmt.ApmtController;
import com.welvalio.door.ctrl.apmt.ApmtsController;
import com.welvalio.door.ctrl.apmt.CreateApmtController;
import com.welvalio.door.ctrl.apmt.ShareController;
import com.welvalio.door.standin.CommunityServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Visitor passes, from the home menu: making one for the current room, sharing its password,
 * the list of passes, a pass's details and its removal.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorPassTest {
    private static CommunityServer server;
    /**
     * This counter is static and JUnit makes a new instance per test, so each instance's phone
     * field takes the next number.
     */
    private static int accounts;

    /**
     * The count is padded to four digits, so the third test's phone is 13700000003.
     */
    private final String phone = String.format("1370000%04d", ++accounts);

    @BeforeClass
    public static void startServer() throws Exception {
        server = CommunityServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        Resident.reset(server);
        // The community name carries the counter too, so it differs from those left on the shared
        // server by earlier tests.
        final JSONObject community = server.addCommunity("阳光小区" + accounts, 120.1, 30.2);
        // A level-2 building "1栋" with a level-5 room "101" under it; the create page shows them
        // joined as "1栋101".
        final JSONObject room = server.addNode(server.addNode(community.getString("communityUuid"), "1栋", 2).getString("nodeUuid"), "101", 5);
        server.addAccount(phone, "secret1");
        server.addHousehold(phone, room.getString("nodeUuid"), 1);
    }

    /**
     * Makes a pass and shares it; answers the text the share sheet got.
     */
    private static Intent share(final MainActivity activity, final String name, final String mobile) {
        Host.step(activity, "访客预约");
        assertEquals(CreateApmtController.class, Host.page(activity).getClass());
        assertTrue(Host.texts(activity).contains("访客地点\n1栋101"));
        Host.type(activity, "请输入访客姓名", name);
        Host.type(activity, "请输入访客手机号", mobile);
        Host.step(activity, "立即预约");
        assertEquals(ShareController.class, Host.page(activity).getClass());

        Host.step(activity, "发送邀请");
        // The chooser wraps the real send intent in EXTRA_INTENT, and that inner intent is what
        // share() answers.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void makesSharesListsAndRemovesAPass() {
        final MainActivity activity = Resident.home(phone, "secret1");
        final Intent shared = share(activity, "张三", "13712345678");

        // The pattern matches the whole text and keeps only the digits after "访客密码为" up to the
        // closing "。". If the text did not match, replaceAll would leave it whole and the next
        // assertion would fail.
        final String password = shared.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().replaceAll(".*访客密码为(\\d+)。", "$1");
        assertTrue(Host.texts(activity).contains("访客开门密码\n" + password + "\n访客到达后，在门口机上输入此密码即可开门"));
        // The visitor's number goes into EXTRA_EMAIL as a tel: URI; with no number that extra is
        // absent, as the second test asserts.
        assertArrayEquals(new String[]{"tel:13712345678"}, shared.getStringArrayExtra(Intent.EXTRA_EMAIL));

        activity.onBackPressed();
        Host.settle();
        Host.step(activity, "预约记录");
        assertEquals(ApmtsController.class, Host.page(activity).getClass());
        Host.step(activity, "张三");
        assertEquals(ApmtController.class, Host.page(activity).getClass());
        assertTrue(Host.texts(activity).contains(password));

        Host.step(activity, "删除预约");
        Host.step(activity, "确定");
        assertEquals(ApmtsController.class, Host.page(activity).getClass());
        assertTrue(Host.texts(activity).contains("您暂无访客预约记录"));
    }

    @Test
    public void aPassWithoutNameOrPhoneSaysSo() {
        final MainActivity activity = Resident.home(phone, "secret1");
        final Intent shared = share(activity, "", "");
        assertNull(shared.getStringArrayExtra(Intent.EXTRA_EMAIL));

        activity.onBackPressed();
        Host.settle();
        Host.step(activity, "预约记录");
        // A pass without a name is listed as "未记录姓名", and its details show "未记录号码" for the missing
        // phone.
        Host.step(activity, "未记录姓名");
        assertEquals(ApmtController.class, Host.page(activity).getClass());
        assertTrue(Host.texts(activity).contains("未记录号码"));
    }
}
