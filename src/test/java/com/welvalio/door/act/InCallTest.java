/*
 * Drives incoming door calls into a signed-in MainActivity by three routes: a push pass-through
 * message, the MQTT broker, and the message list fetched on resume. It checks the answer the
 * server records for each. Class setup starts one CommunityServer and a mosquitto process on a
 * free loopback port, and registers an account, a room and a door once. Each test then resets the
 * app, signs in and pauses frames. Robolectric does not run started activities and services by
 * itself, so deliverStartedActivity and runService hand them over, and CallEndpoints.answers holds
 * what the phone replied.
 */
package com.welvalio.door.act;

import android.app.Application;
import android.content.Intent;

import androidx.mqtt.SyncClientManager;

import com.alibaba.fastjson.JSONObject;
import com.rejia.rjpush.RJPushClient;
import com.welvalio.door.DoorApp;
import com.welvalio.door.ctrl.call.InCallController;
import com.welvalio.door.ctrl.extra.NewGuideController;
import com.welvalio.door.service.BackendService;
import com.welvalio.door.service.FrontendService;
import com.welvalio.door.standin.CallEndpoints;
import com.welvalio.door.standin.CommunityServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Door calls reaching a signed-in phone through the MQTT broker, push and the message list, and the
 * answers going back to the stand-in server. The broker is Debian's mosquitto, started on a free
 * loopback port for this class.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallTest {
    private static final String PHONE = "13800000015", PASSWORD = "secret15";
    /**
     * These fields are shared by all tests and set once, so the account and door outlive each
     * test's reset of app storage.
     */
    private static CommunityServer server;
    private static Process mosquitto;
    private static String broker;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private static String door;

    @BeforeClass
    public static void startServers() throws Exception {
        server = CommunityServer.start(0);
        final int port;
        // Binding port 0 on loopback picks a free port; the socket is closed at once so mosquitto
        // can listen there.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        final File conf = File.createTempFile("mosquitto", ".conf");
        conf.deleteOnExit();
        Files.writeString(conf.toPath(), "listener " + port + " 127.0.0.1\nallow_anonymous true\npersistence false\n");
        // The absolute path is used when present; otherwise the name is looked up on PATH.
        final String exe = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
        // The hook reads the field only when it runs, so it stops the process started below even
        // if the JVM exits before stopServers.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> mosquitto.destroy()));
        mosquitto = new ProcessBuilder(exe, "-c", conf.getPath()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // The port is polled every 100 ms until a connection succeeds. It gives up after the
        // attempt with i equal to 100, about ten seconds, or at once when the process has exited.
        for (int i = 0; ; i++) {
            try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), port)) {
                break;
            } catch (final IOException e) {
                if (i == 100 || !mosquitto.isAlive()) throw new IllegalStateException("mosquitto did not start on " + port, e);
                Thread.sleep(100);
            }
        }
        broker = "tcp://127.0.0.1:" + port;

        server.addAccount(PHONE, PASSWORD);
        final JSONObject community = server.addCommunity("幸福小区", 116.4, 39.9);
        final JSONObject room = server.addNode(server.addNode(community.getString("communityUuid"), "1栋", 2).getString("nodeUuid"), "101", 5);
        server.addHousehold(PHONE, room.getString("nodeUuid"), 1);
        door = server.addDevice(community.getString("communityUuid"), "东门", "00:11:22:33:44:55").getString("deviceCode");
        // CallEndpoints then sends calls through this broker, the same one the MQTT test connects
        // to.
        CallEndpoints.of(server).broker(broker);
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        mosquitto.destroy();
    }

    /**
     * A resident of a room with a door device, signed in on a running MainActivity.
     */
    @Before
    public void signIn() throws Exception {
        // serve resets app storage but keeps the same server, so each test starts as a new install
        // with the account from class setup.
        Host.serve(server);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Host.settle();
        // signIn, unlike Host.home, leaves the first-login guide in place; the refusal test
        // finishes it by hand.
        Host.signIn(activity, PHONE, PASSWORD);
        // the call rings for its 30 s before it times out: frames wait for the clock, as on a device
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void resumeFrames() {
        // setPaused is static, so frames are resumed here to keep the pause out of later tests in
        // the same process.
        ShadowChoreographer.setPaused(false);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Hands the activity started since the last look (MqttUtils's RECEIVE_INCALL) to the running
     * MainActivity, as the system does for its single instance; false when none was started.
     */
    private boolean deliverStartedActivity() {
        // All started activities are drained and the last one aimed at MainActivity is kept; the
        // others are dropped.
        Intent started = null;
        for (Intent next; null != (next = shadowOf(app()).getNextStartedActivity()); ) {
            if (null != next.getComponent() && MainActivity.class.getName().equals(next.getComponent().getClassName())) started = next;
        }
        if (null == started) return false;
        // newIntent gives the intent to the existing instance, as for a single-instance activity,
        // and the settle lets it open the call page.
        controller.newIntent(started);
        Host.settle();
        return true;
    }

    private static ServiceController<?> runService(final Class<? extends android.app.Service> service, final String action) {
        // Started services are consumed in order; entries that don't match are dropped, and an
        // AssertionError follows when the queue holds no match.
        for (Intent next; null != (next = shadowOf(app()).getNextStartedService()); ) {
            if (service.getName().equals(next.getComponent().getClassName()) && action.equals(next.getAction())) {
                // The service runs through create and one start command, then settles; its
                // controller is returned so the caller can destroy it.
                final ServiceController<?> started = Robolectric.buildService(service, next).create().startCommand(0, 1);
                Host.settle();
                return started;
            }
        }
        throw new AssertionError("not started: " + action);
    }

    private JSONObject lastAnswer() {
        // answers gathers replies across tests on the shared server, so only the last entry
        // belongs to the current call; callers check its transaction_no.
        final java.util.List<JSONObject> answers = CallEndpoints.of(server).answers;
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    @Test
    public void callThroughPushOpensInCallAndIsRefused() throws Exception {
        final JSONObject call = CallEndpoints.of(server).call(PHONE, door, System.currentTimeMillis());
        // The push starts MainActivity with the call, which deliverStartedActivity hands over.
        assertTrue(RJPushClient.onPassThroughMsg(app(), call.toJSONString()));
        assertTrue(deliverStartedActivity());
        // The failure message lists the controllers and the last toast, showing where the app
        // landed.
        assertEquals(Host.controllers(activity, false) + " " + Host.toast(activity), InCallController.class, Host.page(activity).getClass());

        Host.step(activity, "拒绝");
        assertEquals(call.getString("transaction_no"), lastAnswer().getString("transaction_no"));
        // The server records handler_result "2" for the refusal and "1" for the opening below.
        assertEquals("2", lastAnswer().getString("handler_result"));
        // the room's call log holds the call with its answer
        ((NewGuideController) Host.page(activity)).finish();
        Host.step(activity, "呼叫记录");
        // The refused call's log line ends in ", 拒接".
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).stream().anyMatch(t -> t.endsWith(", 拒接")));
    }

    @Test
    public void callThroughTheBrokerOpensInCallAndTheDoor() throws Exception {
        // the foreground service MainActivity starts, and its restart after a clean-up starts MQTT
        final Method setUp = DoorApp.class.getDeclaredMethod("setUpMqtt", String.class);
        setUp.setAccessible(true);
        setUp.invoke(null, broker);
        final ServiceController<?> frontend = runService(FrontendService.class, FrontendService.ACTION_UPDATE_APP_WIDGET);
        // Destroying the first service lets the queued ACTION_START_MQTT start run next.
        frontend.destroy();
        final ServiceController<?> mqtt = runService(FrontendService.class, FrontendService.ACTION_START_MQTT);
        try {
            // The client connects on its own threads, so wall time is waited in 100 ms steps for
            // up to ten seconds; the extra 300 ms passes before the call is sent.
            for (int i = 0; i < 100 && !SyncClientManager.isConnected(); i++) Thread.sleep(100);
            assertTrue(SyncClientManager.isConnected());
            Thread.sleep(300);

            final JSONObject call = CallEndpoints.of(server).call(PHONE, door, System.currentTimeMillis());
            boolean delivered = false;
            // The call comes in on MQTT threads, so delivery is polled for up to five seconds,
            // each try draining and settling.
            for (int i = 0; i < 50 && !(delivered = deliverStartedActivity()); i++) Thread.sleep(100);
            assertTrue(delivered);
            assertEquals(InCallController.class, Host.page(activity).getClass());

            Host.step(activity, "开门");
            assertEquals(call.getString("transaction_no"), lastAnswer().getString("transaction_no"));
            assertEquals("1", lastAnswer().getString("handler_result"));
            // The unlock follows the answer, so up to thirty settles wait for the toast.
            for (int i = 0; i < 30 && !"开门成功".equals(Host.toast(activity)); i++) Host.settle();
            assertEquals("开门成功", Host.toast(activity));
        } finally {
            // The service and client are torn down in finally, so a failed assertion does not
            // leave a connection open for later tests.
            mqtt.destroy();
            SyncClientManager.disconnect();
            SyncClientManager.stop();
        }
    }

    @Test
    public void lastMessageFetchedOnResumeOpensInCall() throws Exception {
        final JSONObject call = CallEndpoints.of(server).call(PHONE, door, System.currentTimeMillis());
        // The pause and resume have to queue BackendService's ACTION_LAST_MESSAGE, since
        // runService throws when it is not started.
        controller.pause().resume();
        runService(BackendService.class, BackendService.ACTION_LAST_MESSAGE);
        assertTrue(deliverStartedActivity());
        assertEquals(InCallController.class, Host.page(activity).getClass());
        Host.step(activity, "拒绝");
        assertEquals(call.getString("transaction_no"), lastAnswer().getString("transaction_no"));
    }

    @Test
    public void duplicateOldAndUnknownPushesOpenNothing() throws Exception {
        final CallEndpoints calls = CallEndpoints.of(server);
        // Activities started during sign-in are cleared, so each null check below sees only what a
        // push started.
        shadowOf(app()).clearNextStartedActivities();

        // a call older than ten minutes
        RJPushClient.onPassThroughMsg(app(), calls.call(PHONE, door, System.currentTimeMillis() - 11 * 60 * 1000L).toJSONString());
        // A call eleven minutes old is past the ten-minute limit, so nothing starts.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // the same call twice rings once
        final String call = calls.call(PHONE, door, System.currentTimeMillis()).toJSONString();
        RJPushClient.onPassThroughMsg(app(), call);
        // The first delivery's activity is consumed here, so the repeat's null shows it started
        // nothing new.
        assertNotNull(shadowOf(app()).getNextStartedActivity());
        RJPushClient.onPassThroughMsg(app(), call);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // an unknown action is fetched from the message list and does nothing
        final JSONObject unknown = new JSONObject();
        unknown.put("action", "999999");
        // send carries the unknown action as a message; the push queues a fetch, which runs here,
        // and still no activity starts.
        RJPushClient.onPassThroughMsg(app(), calls.send(PHONE, unknown).toJSONString());
        runService(BackendService.class, BackendService.ACTION_FETCH_MESSAGE);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
