/*
 * Covers home-page features other than doors. Each test gets a fresh CommunityServer, passed
 * through Host.serve, and one account with a single room. Each test signs in from a new
 * MainActivity, and the first login opens the new-user guide. So every test after the first taps
 * through the guide until the phone home page shows. The guide's button and the menu grid are
 * found by walking the view tree. The drag to sort menus calls the ItemTouchHelper callback
 * directly instead of sending touch events.
 */
package com.welvalio.door.act;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welvalio.door.ctrl.app.HelpGuideController;
import com.welvalio.door.ctrl.extra.MenuSortController;
import com.welvalio.door.ctrl.extra.NewGuideController;
import com.welvalio.door.ctrl.home.PhoneController;
import com.welvalio.door.standin.CommunityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What the home page opens besides doors: the new-user guide after the first login, the
 * sorting of the menus behind "more", and the help pages.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeExtrasTest {
    private static final String PHONE = "13800000017", PASSWORD = "pass1717";
    private CommunityServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test is needed because tearDown stops each one.
        server = Host.serve(CommunityServer.start(0));
        server.addAccount(PHONE, PASSWORD);
        final String community = server.addCommunity("和平里", 116.4, 39.9).getString("communityUuid");
        final String building = server.addNode(community, "1栋", 2).getString("nodeUuid");
        server.addHousehold(PHONE, server.addNode(building, "101", 5).getString("nodeUuid"), 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MainActivity signIn() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets startup work finish before signing in.
        Host.settle();
        Host.signIn(activity, PHONE, PASSWORD);
        return activity;
    }

    /**
     * Collects every visible SimpleDraweeView at or under view, depth first. Visibility is checked
     * on each view alone, so one inside a hidden parent still counts.
     */
    private static void images(final View view, final List<View> found) {
        if (view instanceof SimpleDraweeView && view.getVisibility() == View.VISIBLE) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) images(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /**
     * The one button the guide shows: next on its first pages, start on the last.
     */
    private static void tapGuideButton(final MainActivity activity) {
        final List<View> buttons = new ArrayList<>();
        images(Host.page(activity).getView(), buttons);
        // Exactly one visible image must be found, the guide's button; more or fewer fails the
        // test.
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();
        Host.settle();
    }

    @Test
    public void theFirstLoginShowsTheGuideUntilItsLastPage() {
        final MainActivity activity = signIn();
        assertEquals(NewGuideController.class, Host.page(activity).getClass());
        // Three taps leave the guide still showing; the fourth, on its last page, opens the phone
        // page.
        for (int page = 0; page < 3; page++) tapGuideButton(activity);
        assertEquals(NewGuideController.class, Host.page(activity).getClass());
        tapGuideButton(activity);
        assertEquals(PhoneController.class, Host.page(activity).getClass());
    }

    @Test
    public void aMenuDraggedToTheFrontComesOnTheHomePage() throws Exception {
        // Signs in and taps through the guide, however many pages it has, until the phone home
        // page shows.
        final MainActivity activity = signIn();
        while (!(Host.page(activity) instanceof PhoneController)) tapGuideButton(activity);
        // The menu starts off the home page, so seeing it there later shows the drag worked.
        assertFalse(Host.texts(activity).contains("房屋设置"));

        Host.step(activity, "更多功能");
        assertEquals(MenuSortController.class, Host.page(activity).getClass());
        final RecyclerView grid = find(Host.page(activity).getView());
        // Steps through the grid's children until the tv_content text matches. If no cell has it,
        // getChildAt runs past the end and the test fails with an exception.
        int from = 0;
        while (!((TextView) grid.getChildAt(from).findViewById(com.welvalio.door.R.id.tv_content)).getText().toString().equals("房屋设置")) from++;
        // ItemTouchHelper keeps its callback in the private mCallback. The helper is the grid's
        // first item decoration, and onMove from that cell onto position 0 does what dragging it
        // to the front would.
        final Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(grid.getItemDecorationAt(0))).onMove(grid,
                grid.getChildViewHolder(grid.getChildAt(from)), grid.getChildViewHolder(grid.getChildAt(0)));
        Host.settle();

        // Going back from the sorting page returns home, where the moved menu must come before the
        // one it displaced.
        Host.page(activity).getRouter().handleBack();
        Host.settle();
        assertEquals(PhoneController.class, Host.page(activity).getClass());
        assertTrue(Host.texts(activity).contains("房屋设置"));
        assertTrue(Host.texts(activity).indexOf("房屋设置") < Host.texts(activity).indexOf("社区公告"));
    }

    @Test
    public void theHelpPagesOpenFromTheUserCenter() {
        final MainActivity activity = signIn();
        while (!(Host.page(activity) instanceof PhoneController)) tapGuideButton(activity);
        // Each label is tapped in turn, from the user center down to the permission help page.
        for (final String text : new String[]{"个人中心", "帮助中心", "权限设置", "无法开启权限？"}) Host.step(activity, text);
        assertEquals(HelpGuideController.class, Host.page(activity).getClass());
    }

    @Test
    public void theNotificationHelpOfAPhoneOfNoKnownBrandShowsTheDefaultGuide() {
        final MainActivity activity = signIn();
        while (!(Host.page(activity) instanceof PhoneController)) tapGuideButton(activity);
        // Three taps from the home page reach the notification help.
        for (final String text : new String[]{"个人中心", "帮助中心", "收不到通知？"}) Host.step(activity, text);
        assertTrue(Host.texts(activity).contains("当前手机：魅族"));
    }

    /**
     * Depth-first search for the first RecyclerView at or under view; returns null when there is
     * none.
     */
    private static RecyclerView find(final View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (null != found) return found;
            }
        }
        return null;
    }
}
