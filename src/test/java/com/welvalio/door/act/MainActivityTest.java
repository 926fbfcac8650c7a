/*
 * Drives MainActivity under Robolectric through the first-run flow and checks which page
 * controller is on top after each step. Each test gets its own CommunityServer on port 0, and
 * tearDown stops it. Every tap goes through the tap helper, which fails the test when Host.tap
 * finds no view with that text and then calls Host.settle, so each page assertion runs after the
 * tap's work. The second test keeps the ActivityController so it can recreate the activity and
 * check that the page stack survives.
 */
package com.welvalio.door.act;

import com.welvalio.door.ctrl.app.AgreementController;
import com.welvalio.door.ctrl.app.GuideController;
import com.welvalio.door.ctrl.app.GuidePermissionController;
import com.welvalio.door.ctrl.auth.LoginController;
import com.welvalio.door.ctrl.auth.WelcomeController;
import com.welvalio.door.standin.CommunityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private CommunityServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for any free port, so tests never clash over a fixed one; the
        // server Host.serve returns is kept so tearDown can stop it.
        server = Host.serve(CommunityServer.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start and resume, and Host.settle runs before
        // any page is read, as after every step here.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        return activity;
    }

    private static void tap(final MainActivity activity, final String text) {
        // The label is the assertion message, so a failed lookup names the text that was not on
        // screen.
        assertTrue(text, Host.tap(activity, text));
        Host.settle();
    }

    @Test
    public void firstRunGoesThroughTheGuideAndTheTermsToTheLoginEntry() {
        final MainActivity activity = start();
        // A fresh install opens on the guide pages.
        assertEquals(GuideController.class, Host.page(activity).getClass());

        tap(activity, "跳过");
        assertEquals(AgreementController.class, Host.page(activity).getClass());

        // the terms must be ticked first; the warning shows on the mask router's toast
        tap(activity, "我同意");
        assertEquals(AgreementController.class, Host.page(activity).getClass());
        assertEquals("请先查看并同意《隐私政策》及《服务协议》",
                Host.toast(activity));

        // Viewing and accepting the terms first is what lets the next 我同意 leave the agreement page
        // for the permission guide.
        tap(activity, "查看并同意");
        tap(activity, "我同意");
        assertEquals(GuidePermissionController.class, Host.page(activity).getClass());

        tap(activity, "我同意");
        // The grant can only be answered after the permission page has asked, and the flow only
        // reaches the welcome page after the settle that follows.
        assertTrue(Host.allowRequestedPermissions(activity));
        Host.settle();
        assertEquals(WelcomeController.class, Host.page(activity).getClass());
    }

    @Test
    public void aRecreatedActivityKeepsItsPages() {
        // The controller is kept, not only the activity, because recreate() replaces the activity;
        // every later step must fetch the current one through app.get().
        final ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        tap(app.get(), "跳过");
        tap(app.get(), "查看并同意");
        tap(app.get(), "我同意");
        tap(app.get(), "我同意");
        assertTrue(Host.allowRequestedPermissions(app.get()));
        Host.settle();
        // From the welcome page, the login page is pushed on top of it.
        tap(app.get(), "登录");
        assertEquals(LoginController.class, Host.page(app.get()).getClass());

        // a rotation: the login stays over the welcome page
        app.recreate();
        Host.settle();
        // After recreation the top page is still the login, not the welcome page underneath it.
        assertEquals(LoginController.class, Host.page(app.get()).getClass());
        // Winds the activity through the rest of its lifecycle so it does not stay alive into the
        // next test.
        app.pause().stop().destroy();
    }
}
