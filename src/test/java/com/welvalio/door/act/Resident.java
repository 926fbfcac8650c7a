/*
 * Helpers that start a test as a resident who is already signed in. reset points the app at a
 * server and marks the first login as done so no guide appears. home then builds a fresh
 * MainActivity, signs in and dismisses the call number tip.
 */
package com.welvalio.door.act;

import com.welvalio.door.standin.CommunityServer;
import com.welvalio.door.util.AppHelper;

import org.robolectric.Robolectric;

/**
 * A resident of the stand-in world on a phone that has been logged in before: a fresh start of
 * the app, signed in, on the home screen with its first prompt put aside.
 */
final class Resident {
    private Resident() {
    }

    /**
     * Forgets what the app kept (Memory's static map outlives Robolectric's storage reset) and
     * points the app at the server.
     */
    static void reset(final CommunityServer server) throws ReflectiveOperationException {
        Host.serve(server);
        // no first-login guide
        AppHelper.setFirstLogin();
    }

    static MainActivity home(final String phone, final String password) {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        try {
            Host.signIn(activity, phone, password);
        } catch (final AssertionError e) {
            // A failed sign-in is thrown again with the current page and its texts, keeping the
            // original as the cause.
            throw new AssertionError(e.getMessage() + " on " + Host.page(activity) + " " + Host.texts(activity), e);
        }
        // the call number tip
        Host.step(activity, "取消");
        return activity;
    }

    /**
     * The text of the toast on the mask router.
     */
}
