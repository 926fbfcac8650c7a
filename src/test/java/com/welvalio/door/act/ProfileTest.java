/*
 * Exercises the user center pages after a password login, against a CommunityServer seeded in each
 * setUp with one community, a building with a door device, an account, and a household in room
 * 202. Each test starts on the profile page and then checks two things: what the screen shows, and
 * what the account and household JSON records returned by the server hold after the app has acted.
 * Camera, cropper and gallery answers are delivered by hand through Robolectric's ShadowActivity.
 * Pictures are drawn with java.awt and written through the activity's content resolver.
 */
package com.welvalio.door.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.DraweeView;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.app.ResultController;
import com.welvalio.door.ctrl.user.ConfigController;
import com.welvalio.door.ctrl.user.IdCardController;
import com.welvalio.door.ctrl.user.PeaceModeController;
import com.welvalio.door.ctrl.user.ProfileController;
import com.welvalio.door.standin.CommunityServer;
import com.welvalio.door.standin.LoginEndpoints;
import com.welvalio.door.standin.OssEndpoints;
import com.welvalio.door.standin.RegisterEndpoints;
import com.welvalio.door.util.AppSecUtils;
import com.welvalio.door.util.CommunityUtils;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user center's own settings, from the home page after a password login: the WeChat binding,
 * the avatar, do-not-disturb, feedback and the ID card of the personal info.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * One login, used both to create the account on the server and to sign in through Host.home.
     */
    private static final String PHONE = "13800000021", PASSWORD = "pass1234";

    private CommunityServer server;
    private ActivityController<MainActivity> app;
    private MainActivity activity;
    /**
     * Kept from setUp so tests can check the server's records after the app changes them, for
     * example the account's openid after a WeChat bind.
     */
    private JSONObject account, household, door;

    @Before
    public void setUp() throws Exception {
        server = Host.serve(CommunityServer.start(0));
        // Each add call returns the new record as JSON, and its uuid field links the next record
        // to it: community, then building, then the room under the building.
        final String community = server.addCommunity("翠苑小区", 120.1, 30.2).getString("communityUuid");
        final String building = server.addNode(community, "2幢", 2).getString("nodeUuid");
        door = server.addDevice(building, "2幢大门", "00:11:22:33:44:55");
        account = server.addAccount(PHONE, PASSWORD);
        // The household ties the account's phone to room 202 of building 2幢.
        household = server.addHousehold(PHONE, server.addNode(building, "202", 5).getString("nodeUuid"), 1);

        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        Host.settle();
        // Log in, dismiss the dialog that follows with 取消, then open the user center, so every
        // test starts on ProfileController.
        Host.home(activity, PHONE, PASSWORD);
        Host.step(activity, "取消");
        Host.step(activity, activity.getString(R.string.user_center));
        assertEquals(ProfileController.class, Host.page(activity).getClass());
    }

    @After
    public void tearDown() {
        // The activity is wound down first, before the file observers are unregistered and the
        // server is stopped.
        app.pause().stop().destroy();
        AppSecUtils.unregisterFileObservers();
        server.stop();
    }

    @Test
    public void bindsWechatFromTheProfileThenUnbinds() {
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).contains("暂无绑定微信"));
        // With no WeChat app installed the tap only shows a toast, so the test then feeds the
        // WeChat reply itself.
        Host.step(activity, "暂无绑定微信");
        // WeChat is not installed here; its answer comes as it would from the WeChat app
        assertEquals("您的手机尚未安装微信客户端", Host.toast(activity));
        Host.wechatAnswers(LoginEndpoints.wechatCode(server, "小张"));
        Host.settle();
        // The account on the server now carries the openid derived from the same user name, which
        // shows that the bind reached the server.
        assertEquals(LoginEndpoints.openid("小张"), account.getString("openid"));
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).contains("已绑定"));
        // the legacy home after the bind holds the community's door by its device id
        assertEquals(door.getString("deviceCode"), CommunityUtils.getCurrentComm().getDoorList().get(0).getDoorDeviceId());

        Host.step(activity, "已绑定");
        // Unbinding goes through a confirmation dialog.
        Host.step(activity, activity.getString(R.string.confirm));
        assertEquals("与微信账号解绑成功", Host.toast(activity));
        // After unbinding, the openid is gone from the account record, and the row returns to its
        // unbound text.
        assertNull(account.getString("openid"));
        assertTrue(Host.texts(activity).contains("暂无绑定微信"));
    }

    @Test
    public void aWechatUserBoundToAnotherAccountIsRefused() {
        // A second account already holds this WeChat user's openid, so the bind must be refused
        // and the logged-in account left without one.
        server.addAccount("13800000022", "other123").put("openid", LoginEndpoints.openid("小张"));
        Host.step(activity, "暂无绑定微信");
        Host.wechatAnswers(LoginEndpoints.wechatCode(server, "小张"));
        Host.settle();
        assertEquals("该微信已绑定其他账号", Host.toast(activity));
        assertNull(account.getString("openid"));
        assertTrue(Host.texts(activity).contains("暂无绑定微信"));
    }

    @Test
    public void aPhotoTakenAndCroppedBecomesTheAvatar() throws Exception {
        // the shared storage is mounted, its Pictures under its root as on a device
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Host.step(activity, "修改头像");
        Host.step(activity, activity.getString(R.string.take_from_camera));
        // the camera takes the photo into the file the app names, then the cropper crops it
        final ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        write(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture(640, 480, Color.ORANGE));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Host.settle();
        final ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The cropper's input is read back from the intent's data Uri, so the crop starts from the
        // file the app handed over.
        final BufferedImage taken = ImageIO.read(activity.getContentResolver().openInputStream(crop.intent.getData()));
        // The subimage takes x from 80 to 560 across the full 480 height of the 640x480 photo: a
        // centred square, since (640 - 480) / 2 = 80.
        write(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), taken.getSubimage(80, 0, 480, 480));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        Host.settle();

        // The cropped picture has been uploaded once the account record holds an avatar url.
        final String avatar = account.getString("avatarUrl");
        assertNotNull(avatar);
        // Back returns to the profile, and one of its image views must now load that url.
        activity.onBackPressed();
        Host.settle();
        assertEquals(ProfileController.class, Host.page(activity).getClass());
        assertTrue(shows(activity.getWindow().getDecorView(), avatar));
    }

    @Test
    public void doNotDisturbIsSwitchedOnAndShownOnTheProfile() {
        // the row's state beside its title opens it
        Host.step(activity, "已关闭");
        assertEquals(PeaceModeController.class, Host.page(activity).getClass());
        // The first CheckBox found in the view tree is the do-not-disturb switch; clicking it
        // turns the mode on.
        Host.first(activity.getWindow().getDecorView(), CheckBox.class::isInstance).performClick();
        Host.settle();
        // The server's account flag is switched, and the page shows a period ending at 23:59.
        assertEquals(true, account.getBoolean("shieldingVisitors"));
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).contains("23:59"));

        activity.onBackPressed();
        Host.settle();
        // The profile row now shows the whole-day range in place of 已关闭.
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).contains("00:00-23:59 免扰"));
    }

    @Test
    public void feedbackIsUploadedToTheObjectStorage() throws Exception {
        Host.step(activity, activity.getString(R.string.profile_feedback));
        // Picking a feedback type is required; feedbackWithNoTypeIsNotSent shows the refusal
        // without one.
        Host.step(activity, "门禁机损坏");
        Host.type(activity, activity.getString(R.string.hint_problems), "2幢大门开门很慢");
        Host.step(activity, activity.getString(R.string.submit));
        assertEquals(ResultController.class, Host.page(activity).getClass());
        assertTrue(Host.texts(activity).contains(activity.getString(R.string.submit_success)));

        // Exactly one object is stored: the whole feedback goes up as a single zip.
        final Map<String, byte[]> objects = OssEndpoints.objects(server);
        assertEquals(1, objects.size());
        final ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(objects.values().iterator().next()));
        // The loop only ends at an entry whose name ends in info.txt, so the test requires the zip
        // to hold one.
        for (ZipEntry entry = zip.getNextEntry(); ; entry = zip.getNextEntry()) {
            if (entry.getName().endsWith("info.txt")) {
                // the chosen type (门禁机损坏 is the second) above the description
                assertEquals("1\n2幢大门开门很慢", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                break;
            }
        }
    }

    @Test
    public void feedbackWithNoTypeIsNotSent() {
        Host.step(activity, activity.getString(R.string.profile_feedback));
        Host.type(activity, activity.getString(R.string.hint_problems), "2幢大门开门很慢");
        Host.step(activity, activity.getString(R.string.submit));
        assertEquals("请选择意见类型", Host.toast(activity));
        // Nothing reaches object storage when the type is missing.
        assertTrue(OssEndpoints.objects(server).isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theIdCardPictureFromTheGalleryIsSubmittedByItsKey() throws Exception {
        Host.step(activity, activity.getString(R.string.profile_config));
        Host.step(activity, "个人信息");
        // Personal info opens the ID card page through its verify button.
        Host.step(activity, "去验证");
        assertEquals(IdCardController.class, Host.page(activity).getClass());
        Host.step(activity, "点击上传");
        Host.step(activity, "从相册中选取");
        // the gallery hands over a photo of the card
        final File card = File.createTempFile("card", ".png");
        card.deleteOnExit();
        // The card's fields are joined by | into one string, which card() draws as cells.
        ImageIO.write(card("王五|男|110105194912310020|北京市朝阳区|1949-12-31|汉"), "png", card);
        final ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A gallery pick answers RESULT_OK with the chosen picture's Uri as the intent data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
        Host.settle();
        // the user pinches the card out until it fills the frame
        final GestureCropImageView crop = ((UCropView) Host.first(activity.getWindow().getDecorView(), UCropView.class::isInstance)).getCropImageView();
        // Zooming out to the minimum scale, then wrapping the crop bounds without animation, makes
        // the card fill the crop frame before 确定 is tapped.
        crop.zoomOutImage(crop.getMinScale());
        crop.setImageToWrapCropBounds(false);
        Host.step(activity, "确定");
        // cropped, then read by the OCR service, back on the page
        for (int i = 0; i < 5 && !(Host.page(activity) instanceof IdCardController); i++) Host.settle();
        assertEquals(IdCardController.class, Host.page(activity).getClass());
        // The upload prompt is gone once the card picture sits on the page.
        assertFalse(Host.texts(activity).contains("点击上传"));

        Host.step(activity, "确定");
        assertEquals("修改成功", Host.toast(activity));
        assertEquals(ConfigController.class, Host.page(activity).getClass());
        // The household's certFrontUrl is the key of the uploaded card picture, and the server
        // holds an upload under that key.
        assertNotNull(RegisterEndpoints.of(server).upload(household.getString("certFrontUrl")));
    }

    /**
     * A plain photo of one colour.
     */
    private static BufferedImage picture(final int width, final int height, final Color color) {
        // TYPE_INT_RGB has no alpha, so the image can be written as JPEG by write().
        final BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D graphics = picture.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        return picture;
    }

    /**
     * A card as the stand-in's OCR reads it: its text as dark cells on light, 50 to a row, led by
     * its length.
     */
    private static BufferedImage card(final String text) {
        final byte[] bytes = Host.cardBytes(text);
        // Each bit becomes a 17-pixel square, on a white image COLUMNS cells wide and 540 pixels
        // tall.
        final int cell = 17;
        final BufferedImage card = picture(RegisterEndpoints.COLUMNS * cell, 540, Color.WHITE);
        final Graphics2D graphics = card.createGraphics();
        graphics.setColor(Color.BLACK);
        // Bits are read most significant first: bit i is byte i / 8 masked with 0x80 >>> (i % 8),
        // so i = 9 tests byte 1 with 0x40. A set bit fills the cell at column i % COLUMNS and row
        // i / COLUMNS.
        for (int i = 0; i < bytes.length * 8; i++) {
            if ((bytes[i / 8] & 0x80 >>> i % 8) != 0) graphics.fillRect(i % RegisterEndpoints.COLUMNS * cell, i / RegisterEndpoints.COLUMNS * cell, cell, cell);
        }
        graphics.dispose();
        return card;
    }

    private void write(final Uri uri, final BufferedImage picture) throws IOException {
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            // Written as JPEG through the content resolver, so the bytes land wherever the Uri
            // points, as the camera or cropper would write them.
            ImageIO.write(picture, "jpg", out);
        }
    }

    /**
     * Whether an image view on the screen shows the picture at the url.
     */
    private static boolean shows(final View view, final String url) {
        // A DraweeView matches when its controller's string form contains the url. The search
        // walks ViewGroup children depth first and returns at the first match.
        if (view instanceof DraweeView && String.valueOf(((DraweeView<?>) view).getController()).contains(url)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), url)) return true;
        }
        return false;
    }
}
