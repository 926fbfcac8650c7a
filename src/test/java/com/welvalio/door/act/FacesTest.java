/*
 * Walks the resident app's face pages against one CommunityServer started for the whole class. It
 * covers listing rooms by whether they have faces, enrolling from a camera picture, editing a
 * remark, deleting, copying another room's faces, and the community's limit. Each test gets a new
 * phone number from the static counter and a new community, building, room and household. Pages
 * are reached with Host.step on a label and told apart by the class of Host.page.
 * ResidentEndpoints seeds and reads the faces the server holds for a household.
 */
package com.welvalio.door.act;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.ctrl.face.CameraController;
import com.welvalio.door.ctrl.face.FaceController;
import com.welvalio.door.ctrl.face.FacesController;
import com.welvalio.door.ctrl.face.ResultController;
import com.welvalio.door.ctrl.face.RoomController;
import com.welvalio.door.standin.CommunityServer;
import com.welvalio.door.standin.ResidentEndpoints;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Faces, from the home menu: the rooms and their faces, enrolling one with the camera, its remark,
 * removing it, reusing another room's faces, and the community's face limit.
 */
@RunWith(RobolectricTestRunner.class)
public class FacesTest {
    /**
     * Shared by every test, started once before them and stopped once after.
     */
    private static CommunityServer server;
    /**
     * Counts test instances; each one increments it, so phone numbers and community names differ
     * per test.
     */
    private static int accounts;

    /**
     * %04d pads the count, so the third test's number ends in 0003.
     */
    private final String phone = String.format("1390000%04d", ++accounts);
    private JSONObject community, room, household;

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
        community = server.addCommunity("阳光小区" + accounts, 120.1, 30.2);
        // A room node nested under a building node of the new community.
        room = server.addNode(server.addNode(community.getString("communityUuid"), "1栋", 2).getString("nodeUuid"), "101", 5);
        server.addAccount(phone, "secret1");
        // The household ties the new account to that room, giving it one room to show.
        household = server.addHousehold(phone, room.getString("nodeUuid"), 1);
    }

    /**
     * Signs in and opens the faces list from the home menu, where every test begins.
     */
    private MainActivity faces() {
        final MainActivity activity = Resident.home(phone, "secret1");
        Host.step(activity, "人脸录入");
        assertEquals(FacesController.class, Host.page(activity).getClass());
        return activity;
    }

    @Test
    public void enrollsAFaceWithThePhotoTaken() throws Exception {
        final MainActivity activity = faces();
        // no room has faces yet: no registered section
        assertTrue(Host.texts(activity).contains("未录入"));
        assertFalse(Host.texts(activity).contains("已录入"));

        Host.step(activity, "未录入");
        assertEquals(FaceController.class, Host.page(activity).getClass());
        Host.step(activity, "\u62cd\u6444\u4eba\u8138");
        Host.step(activity, "同意");
        // Two steps from the face page lead to the camera page.
        assertEquals(CameraController.class, Host.page(activity).getClass());

        // the camera hands over the picture it took
        final CameraController camera = (CameraController) Host.page(activity);
        final Field preview = CameraController.class.getDeclaredField("_preview");
        preview.setAccessible(true);
        // The camera's private _preview is set by reflection to a 720 by 1280 bitmap, so render
        // and the submit step have a picture without a real camera.
        preview.set(camera, Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        camera.render();
        // After submitting, the settling loop stops as soon as the page leaves the camera, after
        // at most ten rounds, instead of waiting a fixed time.
        Host.step(activity, "\u63d0\u4ea4");
        // the picture is cropped and compressed on a worker before it is sent
        for (int i = 0; i < 10 && Host.page(activity) instanceof CameraController; i++) Host.settle();
        assertEquals(ResultController.class, Host.page(activity).getClass());
        // The server now holds exactly one face for the household.
        assertEquals(1, ResidentEndpoints.faces(household).size());

        Host.step(activity, "确定");
        assertEquals(RoomController.class, Host.page(activity).getClass());
        assertTrue(Host.texts(activity).contains("人脸1"));
    }

    @Test
    public void remarksAndRemovesAFace() {
        // The face is seeded on the server before sign-in, so the list already shows the
        // registered section.
        ResidentEndpoints.addFace(household, "妈妈");
        final MainActivity activity = faces();
        assertTrue(Host.texts(activity).contains("已录入"));

        // The room's entry is labelled with its face count, here one.
        Host.step(activity, "1张");
        assertEquals(RoomController.class, Host.page(activity).getClass());
        Host.step(activity, "妈妈");
        assertEquals(FaceController.class, Host.page(activity).getClass());

        Host.step(activity, "妈妈");
        // type must succeed in finding the input with this hint, or the test fails here.
        assertTrue(Host.type(activity, "请输入备注", "奶奶"));
        Host.step(activity, "确定");
        // The new remark reached the server, not only the screen.
        assertEquals("奶奶", ResidentEndpoints.faces(household).get(0).getString("remark"));
        assertEquals(FaceController.class, Host.page(activity).getClass());
        assertTrue(Host.texts(activity).contains("奶奶"));

        Host.step(activity, "\u5220\u9664");
        Host.step(activity, "确定");
        assertTrue(ResidentEndpoints.faces(household).isEmpty());
        assertEquals(FacesController.class, Host.page(activity).getClass());
        // After the delete, the page returns to the list and the room is back among those without
        // faces.
        assertTrue(Host.texts(activity).contains("未录入"));
    }

    @Test
    public void stopsAtTheCommunityFaceLimit() {
        // phoneFaceCount is set to 1 before sign-in, so the one seeded face already fills the
        // room.
        server.setting(community.getString("communityUuid")).put("phoneFaceCount", 1);
        ResidentEndpoints.addFace(household, "妈妈");
        final MainActivity activity = faces();
        Host.step(activity, "1张");
        assertTrue(Host.texts(activity).contains("妈妈"));

        Host.step(activity, "新增人脸");
        // The add step is refused with this toast, and the room page stays.
        assertEquals("该房屋人脸数量已达上限", Host.toast(activity));
        assertEquals(RoomController.class, Host.page(activity).getClass());
    }

    @Test
    public void reusesTheFacesOfAnotherRoom() {
        // A second room, in another building of the same community and tied to the same account,
        // holds the face to reuse.
        final JSONObject other = server.addNode(server.addNode(community.getString("communityUuid"), "2栋", 2).getString("nodeUuid"), "202", 5);
        ResidentEndpoints.addFace(server.addHousehold(phone, other.getString("nodeUuid"), 1), "爸爸");
        final MainActivity activity = faces();

        Host.step(activity, "未录入");
        Host.step(activity, "\u4f7f\u7528\u5176\u4ed6\u623f\u5c4b\u4eba\u8138");
        Host.step(activity, "2栋202");
        Host.step(activity, "确定");
        assertEquals(FacesController.class, Host.page(activity).getClass());
        assertEquals("爸爸", ResidentEndpoints.faces(household).get(0).getString("remark"));
        // Confirming copies the face and its remark into this household on the server, and the
        // unregistered label disappears.
        assertFalse(Host.texts(activity).contains("未录入"));
    }
}
