/*
 * Exercises the home page end to end against a CommunityServer on a loopback port. setUp gives one
 * account a community, a building, a room it lives in and a door device on that building. Each
 * test drives MainActivity through Host to sign in and tap what the screen shows. Assertions read
 * the screen's texts and what the server recorded through HomeEndpoints, such as unlock requests.
 * Host.serve wipes the app's stored state before any activity is built, so every test starts as a
 * new install with its first-run screens.
 */
package com.welvalio.door.act;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvalio.door.ctrl.history.CallHistoryController;
import com.welvalio.door.ctrl.history.UnlockHistoryController;
import com.welvalio.door.ctrl.home.PhoneController;
import com.welvalio.door.ctrl.home.SwitchCommController;
import com.welvalio.door.standin.CommunityServer;
import com.welvalio.door.standin.HomeEndpoints;
import com.welvalio.door.util.UserUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The home page after a login: the door cards and online unlock, the community switch, the
 * announcement bar, and the call and unlock histories.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * PHONE and PASSWORD are the account setUp registers; OTHER is registered only by the test
     * that needs a resident without a door.
     */
    private static final String PHONE = "13800000011", PASSWORD = "secret11", OTHER = "13800000012";
    private CommunityServer server;
    private HomeEndpoints home;
    private String community, room, door;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port. Host.serve clears the app's stored values and
        // makes this server current, so it must run before any MainActivity is built.
        server = Host.serve(CommunityServer.start(0));
        home = HomeEndpoints.of(server);

        server.addAccount(PHONE, PASSWORD);
        // The community's uuid is kept so tests can add announcements and further buildings to it;
        // each add returns JSON carrying the generated uuid that the next level hangs from.
        community = server.addCommunity("花园小区", 120.1, 30.2).getString("communityUuid");
        final String building = server.addNode(community, "1幢", 2).getString("nodeUuid");
        room = server.addNode(building, "101室", 5).getString("nodeUuid");
        // The household ties the account to the room. The door is added to the building, not the
        // room, and the home page shows it for this resident.
        server.addHousehold(PHONE, room, 1);
        door = server.addDevice(building, "1幢大门", "AA:BB:CC:DD:EE:01").getString("deviceCode");
    }

    @After
    public void tearDown() {
        // Each test gets its own server, and stopping it frees its port.
        server.stop();
    }

    /**
     * Signs in and passes the first login's guide as its last page's button does.
     */
    private static MainActivity signIn() {
        // setup() runs create, start and resume; the settle lets the activity's first posted work
        // finish before the sign-in taps begin.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        Host.home(activity, PHONE, PASSWORD);
        return activity;
    }

    /**
     * Taps the open button of the card showing the door's name.
     */
    private static void open(final MainActivity activity, final String name) {
        // The door name's text view and the open button share the card as parent, and the button
        // is taken to be the card's fifth child, so reordering the card's layout breaks this
        // lookup.
        final View card = (View) find(activity.getWindow().getDecorView(), name).getParent();
        assertTrue(((ViewGroup) card).getChildAt(4).performClick());
        // A toast starting with "开门" marks the unlock answer. Since the request crosses a real
        // socket, up to eight settles (a second of looper time each) wait for it.
        for (int i = 0; i < 8 && !Host.toast(activity).startsWith("开门"); i++) Host.settle();
    }

    /**
     * Depth-first search for a text view whose whole text matches, returning the first in drawing
     * order; unlike Host.find it does not skip hidden views. Null when nothing matches.
     */
    private static TextView find(final View view, final String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aDoorCardOpensOnlineAndTheUnlockShowsInTheHistory() {
        final MainActivity activity = signIn();
        // Once the guide is passed, PhoneController is the page on top of the master router.
        assertEquals(PhoneController.class, Host.page(activity).getClass());
        assertTrue(Host.texts(activity).contains("1幢大门"));

        open(activity, "1幢大门");
        assertEquals("开门成功", Host.toast(activity));
        // The server saw exactly one unlock, and it names the device code setUp created.
        assertEquals(1, home.unlocks().size());
        assertEquals(door, home.unlocks().get(0).getString("deviceCode"));

        Host.step(activity, "开门记录");
        assertEquals(UnlockHistoryController.class, Host.page(activity).getClass());
        final List<String> texts = Host.texts(activity);
        // A history row joins the door name and "手机开门" with a newline, followed by more text;
        // texts is the failure message so a failure shows what the screen held.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("1幢大门\n手机开门 ")));
        assertFalse(texts.contains("您暂无开门记录"));
    }

    @Test
    public void withoutADoorTheCardAsksToCheckTheDevicesAndTheHistoryIsEmpty() throws Exception {
        // OTHER lives in a room under a second building with no device. The activity is built by
        // hand because signIn always uses PHONE.
        server.addAccount(OTHER, PASSWORD);
        server.addHousehold(OTHER, server.addNode(server.addNode(community, "2幢", 2).getString("nodeUuid"), "201室", 5).getString("nodeUuid"), 1);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        Host.home(activity, OTHER, PASSWORD);
        // With no door the card shows "检查设备是否启用" instead of a door name.
        assertTrue(Host.texts(activity).contains("检查设备是否启用"));
        assertFalse(Host.texts(activity).contains("1幢大门"));

        Host.step(activity, "开门记录");
        assertTrue(Host.texts(activity).contains("您暂无开门记录"));
    }

    @Test
    public void switchingTheCommunityChangesTheCards() {
        // A second community with its own room and door, plus one announcement per community, lets
        // the test check that both the cards and the announcement bar follow the switch.
        final String other = server.addCommunity("新村", 120.3, 30.4).getString("communityUuid");
        final String building = server.addNode(other, "9幢", 2).getString("nodeUuid");
        server.addHousehold(PHONE, server.addNode(building, "901室", 5).getString("nodeUuid"), 1);
        server.addDevice(building, "9幢大门", "AA:BB:CC:DD:EE:09");
        home.addAnnouncement(community, "花园小区停水");
        home.addAnnouncement(other, "新村停电");
        final MainActivity activity = signIn();
        // the first room listed is the current one; the title switches to the other
        final boolean garden = Host.texts(activity).contains("花园小区");
        // Which community is current is read from the title, and before and after are picked from
        // it. For example, if "花园小区" shows, the switch goes to "新村", and "9幢大门" must replace
        // "1幢大门".
        final String before = garden ? "花园小区" : "新村", after = garden ? "新村" : "花园小区";
        assertTrue(Host.texts(activity).contains(garden ? "1幢大门" : "9幢大门"));

        // Tapping the title opens SwitchCommController; tapping the other community's name there
        // returns to home with that community current.
        Host.step(activity, before);
        assertEquals(SwitchCommController.class, Host.page(activity).getClass());
        Host.step(activity, after);
        assertEquals(PhoneController.class, Host.page(activity).getClass());
        final List<String> texts = Host.texts(activity);
        assertTrue(texts.contains(after));
        assertTrue(texts.contains(garden ? "9幢大门" : "1幢大门"));
        assertFalse(texts.contains(garden ? "1幢大门" : "9幢大门"));
        // back from another page, home fetches the community's announcement anew
        Host.step(activity, "开门记录");
        // handleBack pops the history page, and the two settles give home time to fetch the
        // announcement from the server.
        Host.page(activity).getRouter().handleBack();
        Host.settle();
        Host.settle();
        // The bar shows the current community's announcement, for example "新村停电" after switching
        // away from "花园小区".
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).contains(after + (garden ? "停电" : "停水")));
        assertFalse(Host.texts(activity).contains(before + (garden ? "停水" : "停电")));
    }

    @Test
    public void theAnnouncementShowsUntilClosedAndStaysRead() {
        // The announcement exists before sign-in, so home's first fetch carries it; the extra
        // settle lets the bar fill.
        home.addAnnouncement(community, "明日停水");
        final MainActivity activity = signIn();
        Host.settle();
        assertTrue(Host.texts(activity).contains("明日停水"));

        // the close button beside the scrolling text
        assertTrue(((ViewGroup) find(activity.getWindow().getDecorView(), "明日停水").getParent()).getChildAt(1).performClick());
        // After the close, the bar's text is hidden and UserUtils holds the announcement as read.
        Host.settle();
        assertFalse(Host.texts(activity).contains("明日停水"));
        assertTrue(UserUtils.getAnnouncement().isRead());
    }

    @Test
    public void theCallHistoryLoadsPageByPageToItsLastPage() throws Exception {
        // Thirty calls alternating "开门" and "未接听" make two full pages of fifteen, and the first
        // load shows one page.
        for (int i = 0; i < 30; i++) home.addCall(door, room, "业主", i % 2 == 0 ? "开门" : "未接听");
        final MainActivity activity = signIn();
        Host.step(activity, "呼叫记录");
        assertEquals(CallHistoryController.class, Host.page(activity).getClass());
        final RecyclerView list = (RecyclerView) Host.first(Host.page(activity).getView(), RecyclerView.class::isInstance);
        assertEquals(15, list.getAdapter().getItemCount());

        // pulling up at the end loads the next page, then the empty one after it ends the list
        pullUp(list);
        assertEquals(30, list.getAdapter().getItemCount());
        // The third load returns nothing, which sets the refresh layout's no-more-data flag and
        // leaves the count at thirty.
        assertTrue(pullUp(list));
        assertEquals(30, list.getAdapter().getItemCount());
    }

    @Test
    public void aShortLastPageEndsTheCallHistory() throws Exception {
        // Twenty calls make a full page of fifteen and a short one of five. Loading the short page
        // already marks the end, so a single pull brings the count to twenty.
        for (int i = 0; i < 20; i++) home.addCall(door, room, "业主", "开门");
        final MainActivity activity = signIn();
        Host.step(activity, "呼叫记录");
        final RecyclerView list = (RecyclerView) Host.first(Host.page(activity).getView(), RecyclerView.class::isInstance);
        assertTrue(pullUp(list));
        assertEquals(20, list.getAdapter().getItemCount());
    }

    /**
     * Pulls up the list's refresh layout, as at the list's end, and tells whether it then has no
     * more to load.
     */
    private static boolean pullUp(final RecyclerView list) throws Exception {
        // The list's direct parent must be the SmartRefreshLayout. startLoadMore and mNoMoreData
        // are private to that library and reached by reflection, so renaming them there breaks
        // this helper.
        final SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        final Method startLoadMore = SmartRefreshLayout.class.getDeclaredMethod("startLoadMore");
        startLoadMore.setAccessible(true);
        startLoadMore.invoke(refresh);
        Host.settle();
        final Field noMore = SmartRefreshLayout.class.getDeclaredField("mNoMoreData");
        noMore.setAccessible(true);
        return (Boolean) noMore.get(refresh);
    }
}
