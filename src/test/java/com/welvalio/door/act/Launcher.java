/*
 * Runs the app once end to end for a person to watch, with a local community server behind it, and
 * prints and photographs each screen it reaches. run() loads the world, points the first server
 * area at the local server, and starts MainActivity. It then plays each step and calls settle()
 * after every one. settle() keeps letting pending work and permission grants run until no request
 * is left, then builds a screen key from the page, its dialogs and visible texts. Only when that
 * key differs from the last one does it save a numbered PNG. The fields below carry the GPS fix
 * and this deduplication state across every settle() call.
 */
package com.welvalio.door.act;

import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.Controller;
import com.welvalio.door.model.Server;
import com.welvalio.door.standin.CommunityServer;
import com.welvalio.door.util.ServerUtils;
import com.welvalio.door.widget.VerifyEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program on this machine, Robolectric being the device: the stand-in community server
 * on loopback as the main server area, holding the world of world.json, then MainActivity through
 * its lifecycle on a phone-sized screen with its shared storage mounted and a GPS fix at the
 * world's community. Each screen shown is printed (its page, its dialogs and its texts) and saved
 * as target/screens/N-Page.png; each new toast is printed too.
 *
 * The user's part comes from -Dsteps, comma separated, done in turn: a text taps what shows it,
 * "hint=value" types the value into the field showing that hint, "@x:y" taps the point x:y (dp),
 * "sms" types the code of the SMS the stand-in last sent into the code field shown, as read off the
 * phone, and "restart" closes the app and starts it again with what it stored. Permission requests
 * are allowed as they come.
 *
 * mvn -q test -Dtest=Launcher -Dsteps=跳过,查看并同意,我同意,我同意
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class Launcher {
    /**
     * Output folder for the PNGs; each file name starts with the running count in shown.
     */
    private final File screens = new File("target/screens");
    /**
     * The first community's coordinates, fed to Host.locate on every settle pass so the app always
     * finds the phone at that community.
     */
    private double longitude, latitude;
    /**
     * Counts screens actually photographed, not steps, so numbers have no gaps when a step leaves
     * the screen unchanged.
     */
    private int shown;
    /**
     * last is the previous screen key and toast the last toast printed; both start empty so the
     * first screen and first toast are always reported.
     */
    private String last = "", toast = "";

    @Test
    public void run() throws Exception {
        final CommunityServer server = CommunityServer.start(0);
        // Only the first entry of the world's communities array sets the position; any others are
        // loaded but never located.
        final JSONObject community = server.load(CommunityServer.class.getResourceAsStream("world.json")).getJSONArray("communities").getJSONObject(0);
        longitude = community.getDoubleValue("longitude");
        latitude = community.getDoubleValue("latitude");
        // Enables the shadow GPS provider so the app's location lookups get the fix pushed by
        // Host.locate.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Copies the name and type of the first configured area but swaps in the local URL, so the
        // app sees its main area while every request goes to loopback.
        final Server main = ServerUtils.getServers().get(0);
        ServerUtils.setCurrentServer(new Server().setName(main.getName()).setUrl(server.url()).setType(main.getType()));
        System.out.println("community stand-in at " + server.url());
        try {
            ActivityController<MainActivity> app = start();
            final String steps = System.getProperty("steps", "");
            // The empty check matters because "".split(",") yields one empty string, which would
            // otherwise be played as a tap on an empty text.
            for (final String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
                System.out.println("> " + step);
                if ("restart".equals(step)) {
                    // Driving the old activity through pause, stop and destroy before building a
                    // new one mirrors a real relaunch, so only what the app persisted carries
                    // over.
                    app.pause().stop().destroy();
                    app = start();
                    continue;
                }
                // eq must be above zero, so a step beginning with '=' falls through to a plain tap
                // on that whole text.
                final int eq = step.indexOf('=');
                // "sms" is tested before the '=' and '@' forms, so it never reaches them.
                if ("sms".equals(step)) {
                    System.out.println("  types " + server.lastSms());
                    if (!sms(app.get(), server.lastSms())) System.out.println("  (no code field shows)");
                } else if (!(step.startsWith("@") ? touch(app.get(), step.substring(1).split(":"))
                        : eq > 0 ? Host.type(app.get(), step.substring(0, eq), step.substring(eq + 1)) : Host.tap(app.get(), step))) {
                    // A step that matches nothing is reported, not failed, and the run goes on to
                    // the next step.
                    System.out.println("  (nothing shows \"" + step + "\")");
                }
                // Settling even after a failed step still catches any screen change the attempt
                // caused.
                settle(app.get());
            }
        } finally {
            server.stop();
        }
    }

    private ActivityController<MainActivity> start() throws Exception {
        final ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        settle(app.get());
        return app;
    }

    /**
     * Lets the app finish what the last step started, allowing what it asks, and shows the screen
     * when it changed.
     */
    private void settle(final MainActivity activity) throws Exception {
        // Allowing one permission can start work that asks for another, so the loop repeats until
        // a pass grants nothing.
        do {
            Host.locate(longitude, latitude);
            Host.settle();
        } while (Host.allowRequestedPermissions(activity));

        final StringBuilder name = new StringBuilder(String.valueOf(simpleName(Host.page(activity))));
        final List<Controller> dialogs = Host.controllers(activity, true);
        final List<String> above = new ArrayList<>();
        // The first controller is taken as the page; subList from min(1, size) leaves the rest as
        // dialogs and stays valid when the list is empty.
        for (final Controller dialog : dialogs.subList(Math.min(1, dialogs.size()), dialogs.size())) {
            above.add(simpleName(dialog));
        }
        if (!above.isEmpty()) name.append(" + ").append(String.join(" + ", above));
        // The assignment inside the print records the toast, so each distinct toast is printed
        // once; nothing is printed while no controller is shown.
        if (!dialogs.isEmpty() && !Host.toast(activity).equals(toast)) System.out.println("  toast: " + (toast = Host.toast(activity)));
        final String screen = name + "\n  " + String.join("\n  ", Host.texts(activity));
        // Identical page, dialogs and texts mean nothing visible changed, so no picture or print
        // is made.
        if (screen.equals(last)) return;
        last = screen;

        // For example, the third changed screen on a LoginController page is saved as
        // target/screens/3-LoginController.png.
        final File png = new File(screens, ++shown + "-" + simpleName(Host.page(activity)) + ".png");
        Host.photograph(activity, png);
        // Only the first newline, the one after the name, becomes " ==\n", giving a "== Page +
        // Dialog ==" header above the indented texts.
        System.out.println("== " + screen.replaceFirst("\n", " ==\n"));
        System.out.println("  [" + png.getPath() + "]");
    }

    /**
     * A finger's tap at x:y (dp from the window's top left), where a picture shows no text.
     */
    private static boolean touch(final MainActivity activity, final String[] xy) {
        // dp are scaled by the display density; for example, "@100:50" at density 2 dispatches at
        // pixels 200,100.
        final float density = activity.getResources().getDisplayMetrics().density, x = Float.parseFloat(xy[0]) * density, y = Float.parseFloat(xy[1]) * density;
        final long now = SystemClock.uptimeMillis();
        final View window = activity.getWindow().getDecorView();
        // The non-short-circuit & always sends ACTION_UP even if ACTION_DOWN was not consumed, and
        // the result is true only when both were handled.
        return window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
                & window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Types the code into the field asking for it: the one hinting 验证码, or the six boxes' field.
     */
    private static boolean sms(final MainActivity activity, final String code) {
        // String.valueOf turns a missing hint into "null", so hintless fields are simply skipped,
        // but a VerifyEdit matches whatever its hint.
        final View field = Host.first(activity.getWindow().getDecorView(), v -> v instanceof EditText && v.isShown()
                && (String.valueOf(((EditText) v).getHint()).contains("验证码") || v instanceof VerifyEdit));
        if (field != null) ((EditText) field).setText(code);
        return field != null;
    }

    /**
     * A null page or controller prints as "-" instead of failing.
     */
    private static String simpleName(final Object o) {
        return null == o ? "-" : o.getClass().getSimpleName();
    }
}
