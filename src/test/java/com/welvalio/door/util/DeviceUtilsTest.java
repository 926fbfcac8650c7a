/*
 * Covers DeviceUtils' offline door codes and its online open against a local CommunityServer.
 * setUp sets current user u1 and room r1, which the codes embed. tearDown clears both, so later
 * tests start without an account. The QR test splits the created text on | and scans the drawn
 * bitmap back with ZXing. The online test builds a community, a household and two devices on the
 * server, logs in on a worker thread, and opens each door with a counting callback.
 */
package com.welvalio.door.util;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.os.WeakHandlerUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvalio.door.model.Device;
import com.welvalio.door.model.Room2;
import com.welvalio.door.model.Server;
import com.welvalio.door.model.User;
import com.welvalio.door.net.AsyncResult;
import com.welvalio.door.net.WebEngine2;
import com.welvalio.door.standin.CommunityServer;
import com.welvalio.door.standin.HomeEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a door from the phone: online through the server, or by the codes a door reads, the QR
 * code's text and the random code for the keypad.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Before
    public void setUp() {
        UserUtils.setCurrentUser(new User().setId("u1"));
        Room2Utils.setCurrentRoom(new Room2().setId("r1"));
    }

    @After
    public void tearDown() {
        UserUtils.setCurrentUser(null);
        Room2Utils.clear();
    }

    /**
     * Copies the bitmap's ARGB pixels row by row, with the stride equal to the width, into a
     * luminance source and decodes it as a QR code. ZXing throws if no code is found.
     */
    private static String decode(final Bitmap bitmap) throws Exception {
        final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void qrCodeCarriesDeviceRoomAccountAndTimeAndScansBack() throws Exception {
        // The embedded time must fall between these two readings, so it is taken when the code is
        // made, in milliseconds.
        final long before = System.currentTimeMillis();
        final String content = DeviceUtils.createQRCode2("dev-1");
        final long after = System.currentTimeMillis();

        // The first four fields are device, room, account and time, so dev-1 gives
        // dev-1|r1|u1|<millis>.
        final String[] parts = content.split("\\|");
        assertEquals(Arrays.asList("dev-1", "r1", "u1"), Arrays.asList(parts).subList(0, 3));
        final long time = Long.parseLong(parts[3]);
        assertTrue(time >= before && time <= after);

        // Drawing the text at 300 by 300 and scanning it back must give the same text.
        assertEquals(content, decode(DeviceUtils.createQRCodeBitmap(content, 300, 300)));
    }

    @Test
    public void randomCodeIsTwelveDigits() {
        assertTrue(DeviceUtils.createRandomCode2("dev-1").matches("\\d{12}"));
    }

    @Test
    public void noCodeWithoutAnAccountOrDevice() {
        // An empty device id yields null even with a user set.
        assertNull(DeviceUtils.createQRCode2(""));
        UserUtils.setCurrentUser(null);
        // With no current user, both kinds of code are null.
        assertNull(DeviceUtils.createQRCode2("dev-1"));
        assertNull(DeviceUtils.createRandomCode2("dev-1"));
    }

    /**
     * Waits, running the main looper where the answers arrive, until the callback has run.
     */
    private static void await(final AtomicInteger calls) throws InterruptedException {
        // Unlike Backend.await, this returns quietly on timeout and leaves the count check to
        // fail.
        final long deadline = System.currentTimeMillis() + 15000;
        while (calls.get() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void onlineOpenCommandsTheDeviceAndEndsOnItsEventOrOnARefusal() throws Exception {
        // the app's start makes the shared handler on the main thread, where the answers are handled
        WeakHandlerUtils.getHandler();
        // Port 0 picks a free port. The try makes the token reset and stop run even when an
        // assertion fails.
        final CommunityServer server = CommunityServer.start(0);
        try {
            ServerUtils.setCurrentServer(new Server().setName("本机").setUrl(server.url()).setType(1));
            server.addAccount("13800000001", "secret1");
            // Each add returns a JSON object. The uuids and device codes read from it link the
            // community, buildings, room and devices together.
            final String community = server.addCommunity("花园小区", 120.1, 30.2).getString("communityUuid");
            final String building = server.addNode(community, "1幢", 2).getString("nodeUuid");
            // The account's household is a room under building 1, so that building's door is the
            // one it may open.
            server.addHousehold("13800000001", server.addNode(building, "101室", 5).getString("nodeUuid"), 1);
            final String door = server.addDevice(building, "1幢大门", "AA:BB:CC:DD:EE:01").getString("deviceCode");
            // The second door hangs under another building, where the account has no home.
            final String other = server.addDevice(server.addNode(community, "2幢", 2).getString("nodeUuid"), "2幢大门", "AA:BB:CC:DD:EE:02").getString("deviceCode");
            // the synchronous call answers on the main looper, so it waits on a thread of its own
            final FutureTask<AsyncResult> login = new FutureTask<>(() -> WebEngine2.request("auth/login", p -> {
                p.put("account", "13800000001");
                p.put("password", "secret1");
            }));
            // Idling the main looper in this loop is what lets the worker's blocking request
            // receive its answer.
            new Thread(login).start();
            while (!login.isDone()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            // open is then run with this login's token stored.
            UserUtils.setUserToken(login.get().getContent().getString("token"));

            final AtomicInteger opened = new AtomicInteger();
            // The callback fires once whether the open succeeds or is refused. Success is told
            // apart only by the server's unlock log.
            DeviceUtils.open(new Device().setId(door), opened::incrementAndGet);
            await(opened);
            assertEquals(1, opened.get());
            final List<JSONObject> unlocks = HomeEndpoints.of(server).unlocks();
            assertEquals(1, unlocks.size());
            assertEquals(door, unlocks.get(0).getString("deviceCode"));
            // The transaction number is a, then 17 digits, then the user id u1.
            assertTrue(unlocks.get(0).getString("transactionNo").matches("a\\d{17}u1"));

            // a door of a building the account does not live in is refused, and nothing is logged
            final AtomicInteger refused = new AtomicInteger();
            DeviceUtils.open(new Device().setId(other), refused::incrementAndGet);
            await(refused);
            assertEquals(1, refused.get());
            // Still one entry, so the refusal added nothing.
            assertEquals(1, HomeEndpoints.of(server).unlocks().size());
        } finally {
            UserUtils.setUserToken(null);
            server.stop();
        }
    }
}
