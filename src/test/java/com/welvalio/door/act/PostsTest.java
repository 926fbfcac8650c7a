/*
 * Tests the community notice pages and a notice pushed through MQTT, against one local community
 * server shared by the class. Before each test, Resident.reset points the app at the server. A new
 * community and a new household account are then created, so earlier tests' notices never show.
 * The push test builds the message the app expects and hands it directly to the MQTT callback the
 * app registered, then checks that a notice mask is topmost.
 */
package com.welvalio.door.act;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.ctrl.post.NoticeController;
import com.welvalio.door.ctrl.post.PostController;
import com.welvalio.door.ctrl.post.PostsController;
import com.welvalio.door.standin.CommunityServer;
import com.welvalio.door.standin.ResidentEndpoints;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import androidx.mqtt.SyncClientManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The community's notices, from the home menu, and a notice pushed to the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {
    private static CommunityServer server;
    /**
     * Static so it keeps counting across test instances; each new instance bumps it while building
     * its phone number.
     */
    private static int accounts;

    /**
     * JUnit builds one instance per test, so the first test gets 13600000001, the next
     * 13600000002, and so on, each a fresh account.
     */
    private final String phone = String.format("1360000%04d", ++accounts);
    private JSONObject community;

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
        // The community name reuses the same counter, giving each test its own community and empty
        // notice list.
        community = server.addCommunity("阳光小区" + accounts, 120.1, 30.2);
        final JSONObject room = server.addNode(server.addNode(community.getString("communityUuid"), "1栋", 2).getString("nodeUuid"), "101", 5);
        server.addAccount(phone, "secret1");
        server.addHousehold(phone, room.getString("nodeUuid"), 1);
    }

    @Test
    public void readsANotice() {
        // The arguments are the title, body and publisher; the title is the text tapped in the
        // list.
        ResidentEndpoints.addNotice(server, community.getString("communityUuid"), "停水通知", "明日9时至12时停水。", "物业中心");
        final MainActivity activity = Resident.home(phone, "secret1");
        Host.step(activity, "社区公告");
        assertEquals(PostsController.class, Host.page(activity).getClass());

        Host.step(activity, "停水通知");
        assertEquals(PostController.class, Host.page(activity).getClass());
        final List<String> texts = Host.texts(activity);
        assertTrue(texts.contains("明日9时至12时停水。"));
        assertTrue(texts.contains("物业中心"));
    }

    @Test
    public void noNotices() {
        final MainActivity activity = Resident.home(phone, "secret1");
        Host.step(activity, "社区公告");
        // With no notice added, the list shows its empty-state text.
        assertTrue(Host.texts(activity).contains("您暂无公告内容"));
    }

    @Test
    public void aPushedNoticeShowsOverTheScreen() throws Exception {
        final MainActivity activity = Resident.home(phone, "secret1");
        // The true flag makes fastjson keep insertion order, so the serialized keys come out as
        // put.
        final JSONObject notice = new JSONObject(true);
        notice.put("title", "通知");
        notice.put("context", "电梯检修");
        notice.put("context_type", "1");
        final JSONObject push = new JSONObject(true);
        push.put("action", "201202");
        push.put("notify_message", "11");
        // The notice travels as a JSON string nested inside the push message, not as an object.
        push.put("notify_content", notice.toJSONString());

        // the broker hands the message to the callback DoorApp registered
        final Field callback = SyncClientManager.class.getDeclaredField("_callback");
        callback.setAccessible(true);
        ((MqttCallback) callback.get(null)).messageArrived("system/notify/phone", new MqttMessage(push.toJSONString().getBytes(StandardCharsets.UTF_8)));
        Host.settle();

        final List<?> masks = Host.controllers(activity, true);
        // The notice must be the last of the mask controllers, i.e. shown above everything else.
        assertEquals(NoticeController.class, masks.get(masks.size() - 1).getClass());
        assertTrue(Host.texts(activity).contains("电梯检修"));
    }
}
