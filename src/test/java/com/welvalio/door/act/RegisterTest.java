/*
 * Walks room registration from the welcome page under Robolectric, against one CommunityServer
 * shared by the whole class. The server is seeded once with community 和园, holding 1栋, 1单元 and room
 * 101, plus a second community further off. Because records outlive a test, each test files under
 * its own phone number, and setUp resets the settings some tests change. Helpers stack up the
 * path: toCommunities, toStep1 (locate and pick the room), toStep2 (pick a role), then
 * registerWithoutFace. Cameras and location come from Robolectric shadows, with reflection into
 * the camera library.
 */
package com.welvalio.door.act;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.engine.CameraBaseEngine;
import com.otaliastudios.cameraview.size.Size;
import com.welvalio.door.ctrl.enroll.imaging.CameraController;
import com.welvalio.door.ctrl.enroll.imaging.ImageProcessor;
import com.welvalio.door.ctrl.auth.WelcomeController;
import com.welvalio.door.ctrl.register.ApplyController;
import com.welvalio.door.ctrl.register.ApplysController;
import com.welvalio.door.ctrl.register.CommunitiesController;
import com.welvalio.door.ctrl.register.LicenseController;
import com.welvalio.door.ctrl.register.Step1Controller;
import com.welvalio.door.ctrl.register.Step2Controller;
import com.welvalio.door.ctrl.register.Step3Controller;
import com.welvalio.door.ctrl.register.SuccessController;
import com.welvalio.door.model.Server;
import com.welvalio.door.standin.CommunityServer;
import com.welvalio.door.standin.RegisterEndpoints;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering a room from the login entry (community near the device, room, role, the applicant,
 * typed or read from the ID card's photo, and the face photo) and the applicant's own applications.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * The ID number that registration accepts; anInvalidIdNumberStopsStep2 shows the same number
     * ending in 4 refused.
     */
    private static final String ID_NO = "110101199003071233";
    /**
     * Started once in startServer and shared by every test, so applications filed by one test are
     * still on the server in the next.
     */
    private static CommunityServer server;
    private static JSONObject community;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CommunityServer.start(0);
        // The community sits at longitude 116.40, latitude 39.90, and toStep1's fix of 116.401,
        // 39.901 is about a hundred metres away; 远园 is a full degree of longitude east of it.
        community = server.addCommunity("和园", 116.40, 39.90);
        final JSONObject building = server.addNode(community.getString("communityUuid"), "1栋", 2);
        final JSONObject unit = server.addNode(building.getString("nodeUuid"), "1单元", 3);
        // Room 101 is the only leaf, so the room picker's path is fixed as 1栋, 1单元, 101.
        server.addNode(unit.getString("nodeUuid"), "101", 5);
        server.addCommunity("远园", 117.40, 39.90);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Called before each test even though the server is shared.
        Host.serve(server);
        // the device's back and front cameras
        final Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Both sensors report an orientation of 90 degrees.
        front.orientation = back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // the recording profiles a camera of the device names: lowest and highest, by their sizes
        final int[][] profiles = {{CamcorderProfile.QUALITY_LOW, 720, 480}, {CamcorderProfile.QUALITY_480P, 720, 480},
                {CamcorderProfile.QUALITY_720P, 1280, 720}, {CamcorderProfile.QUALITY_HIGH, 1280, 720}};
        // The same four profiles are registered for both camera ids, 0 and 1; each takes its
        // quality constant and its width and height from one row of the table.
        for (int id = 0; id < 2; id++) {
            for (final int[] p : profiles) {
                ShadowCamcorderProfile.addProfile(id, p[0], ShadowCamcorderProfile.createProfile(30, p[0], 2, 2, 12000000, 30, p[1], p[2], 3, 96000, 48000, 2));
            }
        }
        // Reset before every test because tests such as anOwnerWithoutTheLicencePhotoCannotGoOn
        // and the OCR tests change this setting on the shared server.
        final JSONObject setting = server.setting(community.getString("communityUuid"));
        setting.put("allowAppOcr", false);
        setting.put("isIdcard", true);
        setting.put("isCertificate", false);
    }

    @Test
    public void registeringRunsFromTheLoginEntryToTheSuccessPage() {
        registerWithoutFace("13800000012");
        // The server's applications filed under this phone: exactly one, with the typed name, the
        // ID number and the full room path.
        final List<JSONObject> applications = RegisterEndpoints.of(server).applications("13800000012");
        assertEquals(1, applications.size());
        assertEquals("赵六", applications.get(0).getString("sponsorName"));
        assertEquals(ID_NO, applications.get(0).getString("certNo"));
        assertEquals("1栋1单元101", applications.get(0).getString("fullNodeName"));
        // A new application waits in review.
        assertEquals(RegisterEndpoints.REVIEWING, applications.get(0).getIntValue("state"));
    }

    @Test
    public void leavingTheCommunitiesBeforeAFixStopsLocating() throws Exception {
        final MainActivity activity = toCommunities();
        final ShadowLocationManager location = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));

        // Backing out before any fix arrives must remove the location listener.
        activity.onBackPressed();
        // the location client lets go on a thread of its own
        for (int i = 0; i < 20 && !location.getLocationUpdateListeners().isEmpty(); i++) {
            Host.settle();
            Thread.sleep(100);
        }
        assertTrue(location.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void anInvalidIdNumberStopsStep2() throws Exception {
        final MainActivity activity = toStep2("家庭成员");
        // Ids 1, 2 and 3 are step 2's name, ID number and phone inputs, set directly by the type
        // helper.
        type(activity, 1, "王五");
        type(activity, 2, "110101199003071234");
        type(activity, 3, "13800000013");
        Host.step(activity, "下一步");
        assertEquals(Step2Controller.class, Host.page(activity).getClass());
        // The error sits on field 2, the ID number; the page stays, and nothing is filed under the
        // phone.
        assertEquals("身份证号无效", String.valueOf(((EditText) Host.page(activity).getView().findViewById(2)).getError()));
        assertTrue(RegisterEndpoints.of(server).applications("13800000013").isEmpty());
    }

    @Test
    public void anOwnerWithoutTheLicencePhotoCannotGoOn() throws Exception {
        // The community now requires a licence photo, so choosing 产权人 leads to the licence page.
        server.setting(community.getString("communityUuid")).put("isCertificate", true);
        final MainActivity activity = toStep1();
        Host.step(activity, "产权人");
        Host.step(activity, "下一步");
        assertEquals(LicenseController.class, Host.page(activity).getClass());

        // Going on without a photo keeps the licence page and shows a toast.
        Host.step(activity, "下一步");
        assertEquals(LicenseController.class, Host.page(activity).getClass());
        assertEquals("请上传有效证件", Host.toast(activity));
    }

    @Test
    public void myApplicationsShowsTheApplicationAndWithdrawsIt() throws Exception {
        final MainActivity activity = registerWithoutFace("13800000014");
        openMyApplications(activity, "13800000014");
        // Status labels are drawn one character per line, so their text holds newlines.
        assertTrue(Host.texts(activity).contains("审\n核\n中"));

        Host.step(activity, "1栋1单元101");
        assertEquals(ApplyController.class, Host.page(activity).getClass());
        Host.step(activity, "撤回此申请");
        Host.step(activity, "确定");
        // Withdrawing changes the server record's state, and the list shows the withdrawn label.
        assertEquals(RegisterEndpoints.WITHDRAWN, RegisterEndpoints.of(server).applications("13800000014").get(0).getIntValue("state"));
        assertEquals(ApplysController.class, Host.page(activity).getClass());
        assertTrue(Host.texts(activity).contains("已\n撤\n回"));
    }

    @Test
    public void aRefusedApplicationShowsWhyAndCanBeDeleted() throws Exception {
        final MainActivity activity = registerWithoutFace("13800000015");
        final JSONObject application = RegisterEndpoints.of(server).applications("13800000015").get(0);
        // The application is refused on the server with a reason code string and a note; the
        // detail page must show a reason text and the note itself.
        RegisterEndpoints.of(server).refuse(application.getString("authorityUuid"), "1,0", "照片模糊");
        openMyApplications(activity, "13800000015");
        assertTrue(Host.texts(activity).contains("不\n通\n过"));

        Host.step(activity, "1栋1单元101");
        assertTrue(Host.texts(activity).contains("身份证信息不清晰"));
        assertTrue(Host.texts(activity).contains("照片模糊"));
        Host.step(activity, "删除此申请");
        Host.step(activity, "确定");
        // Deleting removes the application from the server, leaving the empty-list message.
        assertTrue(RegisterEndpoints.of(server).applications("13800000015").isEmpty());
        assertTrue(Host.texts(activity).contains("您暂未申请新房屋"));
    }

    @Test
    public void theIdCardIsReadAndTheFacePhotographedOnTheWayToTheSuccessPage() throws Exception {
        // With OCR allowed, the camera icon of the ID number field leads to the card camera.
        server.setting(community.getString("communityUuid")).put("allowAppOcr", true);
        final MainActivity activity = toStep2("家庭成员");
        // The card's name and ID number land in fields 1 and 2; the phone must still be typed.
        photographCard(activity, "孙七|男|" + ID_NO + "|北京市东城区和园1栋101|1990-03-07|汉");
        assertEquals(Step2Controller.class, Host.page(activity).getClass());
        assertEquals("孙七", field(activity, 1));
        assertEquals(ID_NO, field(activity, 2));

        type(activity, 3, "13800000016");
        Host.step(activity, "下一步");
        assertEquals(Step3Controller.class, Host.page(activity).getClass());
        Host.step(activity, "去开通");
        Host.step(activity, "拍照");
        // A 300x400 bitmap of one colour serves as the face photo.
        final Bitmap face = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xFFE0B090);
        shoot(activity, face);
        // Face verification settles over several rounds; up to five are allowed before checking
        // for 认证完成, then up to five more for the success page.
        for (int i = 0; i < 5 && !Host.texts(activity).contains("认证完成"); i++) Host.settle();
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).contains("认证完成"));
        for (int i = 0; i < 5 && !(Host.page(activity) instanceof SuccessController); i++) Host.settle();
        assertEquals(SuccessController.class, Host.page(activity).getClass());

        final JSONObject application = RegisterEndpoints.of(server).applications("13800000016").get(0);
        assertEquals("孙七", application.getString("sponsorName"));
        assertEquals(ID_NO, application.getString("certNo"));
        // Both the face photo and the card front were uploaded, and the server holds them under
        // the urls the application records.
        assertNotNull(RegisterEndpoints.of(server).upload(application.getString("faceUrl")));
        assertNotNull(RegisterEndpoints.of(server).upload(application.getString("certFrontUrl")));
    }

    @Test
    public void aPictureWithoutTheCardFillsNothing() throws Exception {
        server.setting(community.getString("communityUuid")).put("allowAppOcr", true);
        final MainActivity activity = toStep2("家庭成员");
        // With null the frame is painted plain white with no cells, so no card is found.
        photographCard(activity, null);
        assertEquals("未识别到身份证", Host.toast(activity));
        // the camera is ready for another picture; the user goes back to step 2 instead
        assertEquals(CameraController.class, Host.page(activity).getClass());
        assertTrue(Host.texts(activity).contains("拍摄"));
        activity.onBackPressed();
        Host.settle();
        assertEquals(Step2Controller.class, Host.page(activity).getClass());
        // Both fields stay empty: nothing was filled from the failed read.
        assertEquals("", field(activity, 1));
        assertEquals("", field(activity, 2));
    }

    /**
     * The camera icon of the ID number field, the camera, and a picture of the card's portrait
     * side in the frame, its fields printed as the stand-in's reader takes them (none for null).
     */
    private static void photographCard(final MainActivity activity, final String fields) throws Exception {
        // The parent row of the ID number field; its last child is the camera icon clicked next.
        final ViewGroup row = (ViewGroup) Host.page(activity).getView().findViewById(2).getParent();
        row.getChildAt(row.getChildCount() - 1).performClick();
        Host.settle();
        Host.step(activity, "拍照");
        assertEquals(CameraController.class, Host.page(activity).getClass());
        final View preview = (CameraView) Host.first(Host.page(activity).getView(), CameraView.class::isInstance);
        // The scene has the preview's size, so the frame bounds, read from the page, fall inside
        // it.
        final Bitmap scene = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        scene.eraseColor(0xFF8090A0);
        // mBounds is the camera page's private frame rectangle; reading it by reflection puts the
        // card exactly inside that frame.
        final Field frame = CameraController.class.getDeclaredField("mBounds");
        frame.setAccessible(true);
        final RectF bounds = (RectF) frame.get(Host.page(activity));
        paint(scene, bounds.left, bounds.top, bounds.right, bounds.bottom, Color.WHITE);
        if (fields != null) {
            final byte[] bytes = Host.cardBytes(fields);
            // The cell size is the frame's width, truncated to whole pixels, divided by COLUMNS,
            // so one row of cells spans the frame; a frame 600.7 wide and 50 columns would give
            // 12-pixel cells.
            final float cell = (int) (bounds.right - bounds.left) / (float) RegisterEndpoints.COLUMNS;
            for (int i = 0; i < bytes.length * 8; i++) {
                // Same bit order as the profile test's card: most significant bit first, with
                // clear bits skipped.
                if ((bytes[i / 8] & 0x80 >>> i % 8) == 0) continue;
                // The frame's left and top are truncated to whole pixels before the cell offsets
                // are added.
                final float x = (int) bounds.left + i % RegisterEndpoints.COLUMNS * cell, y = (int) bounds.top + i / RegisterEndpoints.COLUMNS * cell;
                paint(scene, x, y, x + cell, y + cell, Color.BLACK);
            }
        }
        shoot(activity, scene);
        // Up to five settles while the image processor page is still on top.
        for (int i = 0; i < 5 && Host.page(activity) instanceof ImageProcessor; i++) Host.settle();
    }

    /**
     * Paints a rectangle of the picture pixel by pixel (Robolectric's legacy canvas draws nothing).
     */
    private static void paint(final Bitmap picture, final float left, final float top, final float right, final float bottom, final int color) {
        // Corners round to the nearest pixel; the right and bottom edges are exclusive.
        for (int x = Math.round(left); x < Math.round(right); x++) {
            for (int y = Math.round(top); y < Math.round(bottom); y++) picture.setPixel(x, y, color);
        }
    }

    /**
     * The shutter, the camera's delivery of the picture it took through the picture recorder's
     * callback (the preview that would record the snapshot does not run here), and the user's
     * confirmation.
     */
    private static void shoot(final MainActivity activity, final Bitmap picture) throws Exception {
        // The shutter is pressed first so that the camera page is waiting for a picture.
        Host.step(activity, "拍摄");
        final CameraView view = (CameraView) Host.first(Host.page(activity).getView(), CameraView.class::isInstance);
        // mCameraEngine is private to CameraView; reflection reaches it so that a picture result
        // can be handed in.
        final Field field = CameraView.class.getDeclaredField("mCameraEngine");
        field.setAccessible(true);
        // PictureResult.Stub's no-argument constructor is not public.
        final Constructor<PictureResult.Stub> stubs = PictureResult.Stub.class.getDeclaredConstructor();
        stubs.setAccessible(true);
        final PictureResult.Stub stub = stubs.newInstance();
        final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG at quality 95, with the size and format matching the bitmap.
        picture.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        stub.data = jpeg.toByteArray();
        stub.size = new Size(picture.getWidth(), picture.getHeight());
        stub.format = PictureFormat.JPEG;
        stub.isSnapshot = true;
        ((CameraBaseEngine) field.get(view)).onPictureResult(stub, null);
        // Waits until 重拍 appears, which shows the taken picture is up for review, then confirms
        // with 确定.
        for (int i = 0; i < 5 && !Host.texts(activity).contains("重拍"); i++) Host.settle();
        Host.step(activity, "确定");
    }

    private static String field(final MainActivity activity, final int id) {
        // Reads an input of the top page by its view id.
        return ((EditText) Host.page(activity).getView().findViewById(id)).getText().toString();
    }

    /**
     * The first run, then the login entry's own application, its terms, and the community and the
     * room picked near the device.
     */
    private static MainActivity toStep1() {
        final MainActivity activity = toCommunities();
        // The fix is about a hundred metres from 和园.
        locate(activity, 116.401, 39.901);
        // a fix the location service takes as stale on a busy machine finds nothing: the user locates again
        for (int i = 0; i < 2 && Host.texts(activity).contains("您附近暂无小区"); i++) {
            Host.step(activity, "重新定位");
            locate(activity, 116.401, 39.901);
        }
        // Tapping the community name picks it, and the page then shows 和园.
        assertTrue(Host.texts(activity).toString(), Host.tap(activity, "和园"));
        Host.settle();
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).contains("和园"));
        Host.step(activity, "请选择");
        // The room picker is opened with 请选择, then takes building, unit and room in that order, as
        // seeded.
        for (final String node : new String[]{"1栋", "1单元", "101"}) Host.step(activity, node);
        assertEquals(Step1Controller.class, Host.page(activity).getClass());
        // Step 1 shows the chosen path joined by slashes.
        assertTrue(Host.texts(activity).contains("1栋/1单元/101"));
        return activity;
    }

    /**
     * The first run, then the login entry's own application and its terms, to the list of the
     * communities near the device.
     */
    private static MainActivity toCommunities() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        // The first run: skip the guide, view and accept the terms, agree to them, then agree on
        // the permission page.
        for (final String text : new String[]{"跳过", "查看并同意", "我同意", "我同意"}) Host.step(activity, text);
        assertEquals(WelcomeController.class, Host.page(activity).getClass());
        Host.step(activity, "自主申请");
        // Location consent comes before step 1 and its community picker, which locates the device.
        Host.step(activity, "同意获取您的位置信息");
        Host.step(activity, "下一步");
        assertEquals(Step1Controller.class, Host.page(activity).getClass());

        Host.step(activity, "请选择小区");
        assertEquals(CommunitiesController.class, Host.page(activity).getClass());
        return activity;
    }

    /**
     * Fixes the device here until the page's locating is done.
     */
    private static void locate(final MainActivity activity, final double longitude, final double latitude) {
        // Up to 15 rounds of sending the fix and settling, stopping as soon as the refreshing text
        // is gone.
        for (int i = 0; i < 15; i++) {
            Host.locate(longitude, latitude);
            Host.settle();
            if (!Host.texts(activity).contains("正在刷新...")) break;
        }
    }

    private static MainActivity toStep2(final String role) {
        final MainActivity activity = toStep1();
        // The role picked here decides the next page; 家庭成员 goes straight to step 2.
        Host.step(activity, role);
        Host.step(activity, "下一步");
        assertEquals(Step2Controller.class, Host.page(activity).getClass());
        return activity;
    }

    /**
     * An application typed by hand, sent without a face.
     */
    private static MainActivity registerWithoutFace(final String phone) {
        final MainActivity activity = toStep2("家庭成员");
        type(activity, 1, "赵六");
        type(activity, 2, ID_NO);
        type(activity, 3, phone);
        Host.step(activity, "下一步");
        assertEquals(Step3Controller.class, Host.page(activity).getClass());
        // Skipping the face photo asks for confirmation, which 残忍放弃 gives, and the application is
        // sent.
        Host.step(activity, "不用了，直接提交");
        Host.step(activity, "残忍放弃");
        assertEquals(SuccessController.class, Host.page(activity).getClass());
        return activity;
    }

    /**
     * From the success page back to the login entry, and its "申请情况" with the SMS code.
     */
    private static void openMyApplications(final MainActivity activity, final String phone) {
        Host.step(activity, "返回首页");
        assertEquals(WelcomeController.class, Host.page(activity).getClass());
        Host.step(activity, "申请情况");
        // The phone input is found by its label and the SMS code input by its hint.
        Host.type(activity, "手机", phone);
        Host.step(activity, "获取验证码");
        // The code the server issued for this phone is typed back.
        Host.type(activity, "请输入验证码", server.smsCode(phone));
        Host.step(activity, "确定");
        assertEquals(ApplysController.class, Host.page(activity).getClass());
    }

    private static void type(final MainActivity activity, final int id, final String value) {
        ((EditText) Host.page(activity).getView().findViewById(id)).setText(value);
    }

}
