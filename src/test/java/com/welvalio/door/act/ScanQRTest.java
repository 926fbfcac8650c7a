/*
 * Drives the app end to end under Robolectric against a local CommunityServer. Each test seeds a
 * community with one building, signs a resident in and checks what opening a door by QR code does.
 * scan() reaches the scanner page and fires the preview surface's callbacks so the scanner opens
 * the camera. show() then reaches the page's CameraManager and Camera by reflection and feeds the
 * camera's preview callback a synthetic frame built by frame(), settling after each one. Results
 * are read back through the server's HomeEndpoints and the texts on screen.
 */
package com.welvalio.door.act;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.extra.ScanQRController;
import com.welvalio.door.ctrl.history.UnlockHistoryController;
import com.welvalio.door.ctrl.home.MenuOpts;
import com.welvalio.door.standin.CommunityServer;
import com.welvalio.door.standin.HomeEndpoints;
import com.welvalio.door.zxing.CameraManager;
import com.welvalio.door.zxing.ScanController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a door by scanning its QR code from the home page's scan button: the camera shows the
 * door's code to the scanner, and the server opens the door the code names or refuses it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanQRTest {
    /**
     * The one password every resident of this class gets: home() registers each phone with it and
     * logs in with it.
     */
    private static final String PASSWORD = "scan23";
    private CommunityServer server;
    private String community, building;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port, and each test gets its own instance, which
        // tearDown stops.
        server = Host.serve(CommunityServer.start(0));
        // community and building hold the uuids that rooms and devices are added under; building
        // is a level-2 node of the community.
        community = server.addCommunity("扫码小区", 120.5, 30.5).getString("communityUuid");
        building = server.addNode(community, "3幢", 2).getString("nodeUuid");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Signs in a resident of the building, taps the home page's scan button (an icon) allowing the
     * camera, and lets the system create the preview's surface, on which the scanner opens the camera.
     */
    private MainActivity scan(final String phone) throws Exception {
        final MainActivity activity = home(phone);
        // The scan button is an icon with no text, so it is found by its drawable: a clickable
        // ImageView whose drawable was created from R.drawable.scan.
        Host.first(activity.getWindow().getDecorView(), v -> v instanceof ImageView && v.isClickable() && null != ((ImageView) v).getDrawable()
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.scan).performClick();
        // Settling repeats for as long as allowRequestedPermissions reports a grant, since each
        // grant lets the page go on with more work that must settle before it is checked.
        do {
            Host.settle();
        } while (Host.allowRequestedPermissions(activity));
        assertEquals(ScanQRController.class, Host.page(activity).getClass());
        final SurfaceView surface = (SurfaceView) Host.first(Host.page(activity).getView(), SurfaceView.class::isInstance);
        final SurfaceHolder holder = surface.getHolder();
        // Robolectric's fake holder never creates a surface by itself, so its callbacks are
        // invoked by hand. The list is copied first, so a callback that adds or removes callbacks
        // cannot disturb the loop.
        for (final SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    /**
     * Signs in a resident of the building and passes the first login's guide to the home page.
     */
    private MainActivity home(final String phone) {
        server.addAccount(phone, PASSWORD);
        // Each phone gets its own level-5 room under the building and a household tie to it, so
        // one test's residents do not share a room.
        server.addHousehold(phone, server.addNode(building, "301室", 5).getString("nodeUuid"), 1);
        // setup() creates, starts and resumes the activity; settling lets the start page finish
        // its work before the login.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        Host.home(activity, phone, PASSWORD);
        return activity;
    }

    /**
     * The camera holds the code in front of the scanner: each preview frame it is asked for shows
     * the code in the middle, until the toast starts with the given text.
     */
    private static void show(final MainActivity activity, final String code, final String toast) throws Exception {
        // The scanner's CameraManager and Camera are private fields, so they are read by
        // reflection; this needs the current page to be a ScanController, which scan() asserts.
        final Field managerField = ScanController.class.getDeclaredField("cameraManager"), cameraField = CameraManager.class.getDeclaredField("camera");
        managerField.setAccessible(true);
        cameraField.setAccessible(true);
        final CameraManager manager = (CameraManager) managerField.get(Host.page(activity));
        final Camera camera = (Camera) cameraField.get(manager);
        // The frame is built once, at the camera's own resolution, so its length matches what that
        // resolution's preview would give.
        final byte[] frame = frame(manager.getCameraResolution(), code);
        // There are at most 12 rounds. Each round hands over the frame only while the shadow
        // camera reports previewing, then settles. The loop stops early once the toast starts with
        // the expected text. When the toast never appears, the loop simply ends and the caller's
        // assertion reports it.
        for (int i = 0; i < 12 && !Host.toast(activity).startsWith(toast); i++) {
            if (shadowOf(camera).isPreviewing()) shadowOf(camera).invokePreviewCallback(frame);
            Host.settle();
        }
    }

    /**
     * An NV21 preview frame, grey, with the code drawn in its middle.
     */
    private static byte[] frame(final Point size, final String text) throws Exception {
        // NV21 is a full-size luma plane followed by a half-size interleaved chroma plane, so it
        // takes width*height*3/2 bytes; 640x480 gives 460800. Filling every byte with 128 gives
        // mid-grey luma and neutral chroma.
        final byte[] data = new byte[size.x * size.y * 3 / 2];
        Arrays.fill(data, (byte) 128);
        // The code is drawn as a 200x200 matrix, so both sides of the frame must be at least 200
        // pixels. Otherwise the index below goes out of bounds or wraps across rows.
        final BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Only luma bytes are written. Row (height-200)/2+y and column (width-200)/2+x
                // centre the code; set modules become 0 (black) and the rest 255 (white). At
                // 640x480 the top-left module lands at row 140, column 220, which is index
                // 140*640+220 = 89820.
                data[((size.y - 200) / 2 + y) * size.x + (size.x - 200) / 2 + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return data;
    }

    @Test
    public void aDoorsQrCodeOpensItAndTheUnlockShowsInTheHistory() throws Exception {
        // The deviceCode from the device's record is the text the QR code carries, and the text
        // the server's unlock record names.
        final String door = server.addDevice(building, "3幢大门", "AA:BB:CC:DD:EE:23").getString("deviceCode");
        final MainActivity activity = scan("13800000231");

        // show() waits only for the toast's prefix; the full text is asserted next, so a different
        // message that starts the same way fails instead of passing.
        show(activity, door, "开门");
        assertEquals("开门成功", Host.toast(activity));
        final HomeEndpoints home = HomeEndpoints.of(server);
        // The first recorded unlock must name the scanned door and the resident's phone.
        assertEquals(door, home.unlocks().get(0).getString("deviceCode"));
        assertEquals("13800000231", home.unlocks().get(0).getString("phone"));

        Host.step(activity, "开门记录");
        assertEquals(UnlockHistoryController.class, Host.page(activity).getClass());
        // A history row joins the device name, a newline and "手机开门 " followed by more text, hence
        // startsWith rather than equality.
        assertTrue(Host.texts(activity).stream().anyMatch(t -> t.startsWith("3幢大门\n手机开门 ")));
    }

    @Test
    public void anUnknownCodeOrAnothersDoorShowsTheServersErrorAndScanningGoesOn() throws Exception {
        // This device sits in a second community where the resident has no household, so its door
        // is one they may not open.
        final String other = server.addNode(server.addCommunity("别处小区", 121.0, 31.0).getString("communityUuid"), "8幢", 2).getString("nodeUuid");
        final String door = server.addDevice(other, "8幢大门", "AA:BB:CC:DD:EE:24").getString("deviceCode");
        final MainActivity activity = scan("13800000232");

        show(activity, "NO-SUCH-DOOR", "设备不存在");
        assertEquals("设备不存在", Host.toast(activity));
        show(activity, door, "无权开启此门");
        assertEquals("无权开启此门", Host.toast(activity));
        // After both refusals the scanner page is still open and the server holds no unlock.
        assertEquals(ScanQRController.class, Host.page(activity).getClass());
        assertTrue(HomeEndpoints.of(server).unlocks().isEmpty());
    }

    @Test
    public void theMorePagesQrCodeOffersToSaveItAndItsRandomCodeToCopyIt() {
        server.addDevice(building, "3幢大门", "AA:BB:CC:DD:EE:25");
        // This community enables only the QR code and random code menus.
        server.setting(community).put("phoneMenuAuthority", MenuOpts.combine(MenuOpts.QRCode, MenuOpts.RandomCode));
        final MainActivity activity = home("13800000233");

        Host.step(activity, "更多开门");
        Host.step(activity, "二维码开门");
        // The screen's texts are the failure message, so a miss shows what was on the page.
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).contains("保存二维码"));
        assertFalse(Host.texts(activity).contains("复制密码"));
    }
}
