package com.welvalio.door.act;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.ctrl.auth.WelcomeController;
import com.welvalio.door.ctrl.register.ApplyController;
import com.welvalio.door.ctrl.register.ApplysController;
import com.welvalio.door.ctrl.register.LicenseController;
import com.welvalio.door.ctrl.register.Step1Controller;
import com.welvalio.door.ctrl.register.Step2Controller;
import com.welvalio.door.ctrl.register.Step3Controller;
import com.welvalio.door.ctrl.register.SuccessController;
import com.welvalio.door.model.Server;
import com.welvalio.door.standin.CommunityServer;
import com.welvalio.door.standin.RegisterEndpoints;
import com.welvalio.door.util.ServerUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering a room from the login entry (community near the device, room, role, the applicant)
 * and the applicant's own applications.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String ID_NO = "110101199003071233";
    private static CommunityServer server;
    private static JSONObject community;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CommunityServer.start(0);
        community = server.addCommunity("和园", 116.40, 39.90);
        final JSONObject building = server.addNode(community.getString("communityUuid"), "1栋", 2);
        final JSONObject unit = server.addNode(building.getString("nodeUuid"), "1单元", 3);
        server.addNode(unit.getString("nodeUuid"), "101", 5);
        server.addCommunity("远园", 117.40, 39.90);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        Host.forget();
        ServerUtils.setCurrentServer(new Server().setName("本机").setUrl(server.url()).setType(1));
        final JSONObject setting = server.setting(community.getString("communityUuid"));
        setting.put("allowAppOcr", false);
        setting.put("isIdcard", true);
        setting.put("isCertificate", false);
    }

    @Test
    public void registeringRunsFromTheLoginEntryToTheSuccessPage() {
        registerWithoutFace("13800000012");
        final List<JSONObject> applications = RegisterEndpoints.of(server).applications("13800000012");
        assertEquals(1, applications.size());
        assertEquals("赵六", applications.get(0).getString("sponsorName"));
        assertEquals(ID_NO, applications.get(0).getString("certNo"));
        assertEquals("1栋1单元101", applications.get(0).getString("fullNodeName"));
        assertEquals(RegisterEndpoints.REVIEWING, applications.get(0).getIntValue("state"));
    }

    @Test
    public void anInvalidIdNumberStopsStep2() throws Exception {
        final MainActivity activity = toStep2("家庭成员");
        type(activity, 1, "王五");
        type(activity, 2, "110101199003071234");
        type(activity, 3, "13800000013");
        Host.step(activity, "下一步");
        assertEquals(Step2Controller.class, Host.page(activity).getClass());
        assertEquals("身份证号无效", String.valueOf(((EditText) Host.page(activity).getView().findViewById(2)).getError()));
        assertTrue(RegisterEndpoints.of(server).applications("13800000013").isEmpty());
    }

    @Test
    public void anOwnerWithoutTheLicencePhotoCannotGoOn() throws Exception {
        server.setting(community.getString("communityUuid")).put("isCertificate", true);
        final MainActivity activity = toStep1();
        Host.step(activity, "产权人");
        Host.step(activity, "下一步");
        assertEquals(LicenseController.class, Host.page(activity).getClass());

        Host.step(activity, "下一步");
        assertEquals(LicenseController.class, Host.page(activity).getClass());
        assertEquals("请上传有效证件", Host.toast(activity));
    }

    @Test
    public void myApplicationsShowsTheApplicationAndWithdrawsIt() throws Exception {
        final MainActivity activity = registerWithoutFace("13800000014");
        openMyApplications(activity, "13800000014");
        assertTrue(Host.texts(activity).contains("审\n核\n中"));

        Host.step(activity, "1栋1单元101");
        assertEquals(ApplyController.class, Host.page(activity).getClass());
        Host.step(activity, "撤回此申请");
        Host.step(activity, "确定");
        assertEquals(RegisterEndpoints.WITHDRAWN, RegisterEndpoints.of(server).applications("13800000014").get(0).getIntValue("state"));
        assertEquals(ApplysController.class, Host.page(activity).getClass());
        assertTrue(Host.texts(activity).contains("已\n撤\n回"));
    }

    @Test
    public void aRefusedApplicationShowsWhyAndCanBeDeleted() throws Exception {
        final MainActivity activity = registerWithoutFace("13800000015");
        final JSONObject application = RegisterEndpoints.of(server).applications("13800000015").get(0);
        RegisterEndpoints.of(server).refuse(application.getString("authorityUuid"), "1,0", "照片模糊");
        openMyApplications(activity, "13800000015");
        assertTrue(Host.texts(activity).contains("不\n通\n过"));

        Host.step(activity, "1栋1单元101");
        assertTrue(Host.texts(activity).contains("身份证信息不清晰"));
        assertTrue(Host.texts(activity).contains("照片模糊"));
        Host.step(activity, "删除此申请");
        Host.step(activity, "确定");
        assertTrue(RegisterEndpoints.of(server).applications("13800000015").isEmpty());
        assertTrue(Host.texts(activity).contains("您暂未申请新房屋"));
    }

    /**
     * The first run, then the login entry's own application, its terms, and the community and the
     * room picked near the device.
     */
    private static MainActivity toStep1() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        for (final String text : new String[]{"跳过", "查看并同意", "我同意", "我同意"}) Host.step(activity, text);
        assertEquals(WelcomeController.class, Host.page(activity).getClass());
        Host.step(activity, "自主申请");
        Host.step(activity, "同意获取您的位置信息");
        Host.step(activity, "下一步");
        assertEquals(Step1Controller.class, Host.page(activity).getClass());

        Host.step(activity, "请选择小区");
        locate(activity, 116.401, 39.901);
        // a fix the location service takes as stale on a busy machine finds nothing: the user locates again
        for (int i = 0; i < 2 && Host.texts(activity).contains("您附近暂无小区"); i++) {
            Host.step(activity, "重新定位");
            locate(activity, 116.401, 39.901);
        }
        assertTrue(Host.texts(activity).toString(), Host.tap(activity, "和园"));
        Host.settle();
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).contains("和园"));
        Host.step(activity, "请选择");
        for (final String node : new String[]{"1栋", "1单元", "101"}) Host.step(activity, node);
        assertEquals(Step1Controller.class, Host.page(activity).getClass());
        assertTrue(Host.texts(activity).contains("1栋/1单元/101"));
        return activity;
    }

    /**
     * The device's location service gets a GPS fix here, with its satellites and altitude as a
     * receiver gives them.
     */
    private static void locate(final MainActivity activity, final double longitude, final double latitude) {
        final Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(longitude);
        here.setLatitude(latitude);
        here.setAltitude(45);
        here.setAccuracy(5);
        final Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        here.setExtras(extras);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        final LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 15; i++) {
            shadowOf(locations).simulateLocation(here);
            Host.settle();
            if (!Host.texts(activity).contains("正在刷新...")) break;
        }
    }

    private static MainActivity toStep2(final String role) {
        final MainActivity activity = toStep1();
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
        Host.type(activity, "手机", phone);
        Host.step(activity, "获取验证码");
        Host.type(activity, "请输入验证码", server.smsCode(phone));
        Host.step(activity, "确定");
        assertEquals(ApplysController.class, Host.page(activity).getClass());
    }

    private static void type(final MainActivity activity, final int id, final String value) {
        ((EditText) Host.page(activity).getView().findViewById(id)).setText(value);
    }

}
