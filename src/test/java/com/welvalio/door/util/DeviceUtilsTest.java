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
import com.welvalio.door.standin.CommunityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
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

    private static String decode(final Bitmap bitmap) throws Exception {
        final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void qrCodeCarriesDeviceRoomAccountAndTimeAndScansBack() throws Exception {
        final long before = System.currentTimeMillis();
        final String content = DeviceUtils.createQRCode2("dev-1");
        final long after = System.currentTimeMillis();

        final String[] parts = content.split("\\|");
        assertEquals(Arrays.asList("dev-1", "r1", "u1"), Arrays.asList(parts).subList(0, 3));
        final long time = Long.parseLong(parts[3]);
        assertTrue(time >= before && time <= after);

        assertEquals(content, decode(DeviceUtils.createQRCodeBitmap(content, 300, 300)));
    }

    @Test
    public void randomCodeIsTwelveDigits() {
        assertTrue(DeviceUtils.createRandomCode2("dev-1").matches("\\d{12}"));
    }

    @Test
    public void noCodeWithoutAnAccountOrDevice() {
        assertNull(DeviceUtils.createQRCode2(""));
        UserUtils.setCurrentUser(null);
        assertNull(DeviceUtils.createQRCode2("dev-1"));
        assertNull(DeviceUtils.createRandomCode2("dev-1"));
    }

    /**
     * Waits, running the main looper where the answers arrive, until the callback has run.
     */
    private static void await(final AtomicInteger calls) throws InterruptedException {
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
        final CommunityServer server = CommunityServer.start(0);
        try {
            ServerUtils.setCurrentServer(new Server().setName("本机").setUrl(server.url()).setType(1));
            final Map<String, String> commands = new ConcurrentHashMap<>();
            server.on("control/device/v1/control", call -> {
                if (!call.string("deviceCode").startsWith("dev-")) throw new CommunityServer.Failure(CommunityServer.BAD_REQUEST, "设备不存在");
                commands.put(call.string("transactionNo"), call.string("deviceCode"));
                return null;
            });
            final List<String> asked = new CopyOnWriteArrayList<>();
            server.on("control/check/v1/event/log", call -> {
                final String transactionNo = call.string("transactionNo");
                asked.add(transactionNo);
                if (!commands.containsKey(transactionNo)) return null;
                final JSONObject event = new JSONObject();
                event.put("deviceCode", commands.get(transactionNo));
                return event;
            });

            final AtomicInteger opened = new AtomicInteger();
            DeviceUtils.open(new Device().setId("dev-1"), opened::incrementAndGet);
            await(opened);
            assertEquals(1, opened.get());
            final String transactionNo = commands.keySet().iterator().next();
            assertEquals("dev-1", commands.get(transactionNo));
            assertTrue(transactionNo.matches("a\\d{17}u1"));
            // the door's event was looked up by the same number, and found at once
            assertEquals(Arrays.asList(transactionNo), asked);

            final AtomicInteger refused = new AtomicInteger();
            DeviceUtils.open(new Device().setId("other"), refused::incrementAndGet);
            await(refused);
            assertEquals(1, refused.get());
            assertEquals(1, commands.size());
            assertEquals(1, asked.size());
        } finally {
            server.stop();
        }
    }
}
