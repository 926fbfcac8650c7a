/*
 * Tests opening a door over Bluetooth from a home card, against a local community server and the
 * BluetoothDoor shadows of the GATT and adapter. One account lives for the whole class. Each test
 * gets its own community, building, room and household, with the Bluetooth, QR-code and
 * random-code menu options on. home() signs in to the home page. openByBluetooth() finds the card
 * by its text, climbs to its list row and clicks the icon button found by its drawable. It then
 * settles until the result toast appears. tearDown takes the simulated door out of range.
 */
package com.welvalio.door.act;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.home.MenuOpts;
import com.welvalio.door.model.Server;
import com.welvalio.door.standin.CommunityServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a door where the phone stands by it: by Bluetooth from a home card, by the QR code or
 * random code of the "more" page, and by scanning the door's QR code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothDoor.Gatt.class, BluetoothDoor.Adapter.class})
public class OpenAtTheDoorTest {
    private static final String PHONE = "13800000016", PASSWORD = "door16";
    // The address both the server device and the simulated door use, so the app's lookup of the
    // card's door reaches the shadow peer.
    private static final String MAC = "00:11:22:33:44:55";

    private static CommunityServer server;
    private static JSONObject account;
    private JSONObject building, room;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CommunityServer.start(0);
        account = server.addAccount(PHONE, PASSWORD);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        Host.serve(server);
        // The nano time suffix gives each test a new community name on the class-wide server.
        final JSONObject community = server.addCommunity("阳光小区" + System.nanoTime(), 116.4, 39.9);
        building = server.addNode(community.getString("communityUuid"), "1栋", 2);
        room = server.addNode(building.getString("nodeUuid"), "101", 5);
        server.addHousehold(PHONE, room.getString("nodeUuid"), 1);
        server.setting(community.getString("communityUuid")).put("phoneMenuAuthority",
                MenuOpts.combine(MenuOpts.BlueTooth, MenuOpts.QRCode, MenuOpts.RandomCode));
        // The adapter is switched on in the shadow so the app goes on to connect instead of asking
        // to enable Bluetooth.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
    }

    @After
    public void tearDown() {
        BluetoothDoor.outOfRange();
    }

    /**
     * Signs in and passes the first login's guide (its finish button) to the home page.
     */
    private static MainActivity home() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        Host.home(activity, PHONE, PASSWORD);
        return activity;
    }

    /**
     * Taps the card, allowing the Bluetooth and location permissions it asks for first, and lets
     * the attempt run until the toast says how it ended.
     */
    private static String openByBluetooth(final MainActivity activity, final String card) {
        // The first tap triggers the permission requests; after they are granted, the second tap
        // performs the attempt.
        tapOpen(activity, card);
        Host.allowRequestedPermissions(activity);
        tapOpen(activity, card);
        // The loop settles at most 15 times; if no toast starting with 蓝牙开门 shows by then, the
        // last toast seen is returned for the assert to report.
        for (int i = 0; i < 15 && !Host.toast(activity).startsWith("蓝牙开门"); i++) Host.settle();
        return Host.toast(activity);
    }

    /**
     * Taps the Bluetooth open button (an icon, no text) of the card that shows the door's name.
     */
    private static void tapOpen(final MainActivity activity, final String card) {
        View item = Host.find(activity.getWindow().getDecorView(), card, true);
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        final View button = find(item, R.drawable.open_ble);
        button.performClick();
        Host.settle();
    }

    private static View find(final View view, final int background) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // A view matches only if it is visible, clickable and has a background the shadow reports
        // as inflated from the given drawable id; the search is depth first.
        if (view.isClickable() && view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() == background) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), background);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aBluetoothCardOpensItsDoorByAddress() {
        final JSONObject device = server.addDevice(building.getString("nodeUuid"), "东门", MAC);
        // The door is placed in range with the key it uses, so the app's write can be received and
        // recorded.
        final BluetoothDoor door = BluetoothDoor.inRange(MAC, "YOUR_BLE_KEY_16B");
        final MainActivity activity = home();

        assertEquals("蓝牙开门成功", openByBluetooth(activity, "东门"));
        // Exactly one message must reach the door: the device code, room node uuid and account id
        // joined by '|'.
        assertEquals(Collections.singletonList(device.getString("deviceCode") + "|" + room.getString("nodeUuid") + "|"
                + account.getString("id")), door.received);
    }
}
