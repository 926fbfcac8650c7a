/*
 * Acts as the device and the user around MainActivity. settle advances the main looper in small
 * steps while real time passes for network threads, and texts, tap, type, find and first walk the
 * decor view tree. step joins a tap to settling and granting whatever permission requests follow,
 * and signIn and home chain steps through the first-run screens and the login. serve and forget
 * reset the app's static storage and make a CommunityServer current before an activity is built.
 * controllers, page and toast read Conductor's private routers by reflection.
 */
package com.welvalio.door.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.app.Disk;
import androidx.app.Memory;
import androidx.core.content.FileProvider;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.MaskableActivity;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welvalio.door.ctrl.extra.NewGuideController;
import com.welvalio.door.model.Server;
import com.welvalio.door.standin.CommunityServer;
import com.welvalio.door.util.ServerUtils;
import com.welvalio.door.wxapi.WXEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device and its user do around MainActivity under Robolectric: run the main thread until
 * the app's posted work, animations and server answers are through, read and tap what the screen
 * shows, answer the system's permission dialogs, and photograph the screen.
 */
final class Host {
    /**
     * This extra carries the permission names both in the request intent and in the result handed
     * back to the activity.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    private Host() {
    }

    /**
     * Runs the main looper, a second of its clock in small steps, giving worker threads and the
     * loopback server real time to answer in between.
     */
    static void settle() {
        // Twenty rounds of 50 ms advance the looper clock by one second in all. The 15 ms sleeps
        // add about 300 ms of wall time for sockets and worker threads to answer.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(15);
            } catch (final InterruptedException e) {
                // The interrupt flag is restored and settling stops early, leaving the remaining
                // looper time unrun.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * The controllers of the master router (pages) or of the mask router (dialogs, toasts), root
     * first.
     */
    static List<Controller> controllers(final MainActivity activity, final boolean mask) {
        final List<Controller> controllers = new ArrayList<>();
        try {
            // The routers are private to MaskableActivity, so a rename there surfaces as an
            // AssertionError here; mask selects the router holding dialogs and toasts.
            final Method getter = MaskableActivity.class.getDeclaredMethod(mask ? "getMaskRouter" : "getMasterRouter");
            getter.setAccessible(true);
            final Router router = (Router) getter.invoke(activity);
            // The backstack is ordered root first, so the last entry is the page on top.
            for (final RouterTransaction transaction : router.getBackstack()) {
                controllers.add(transaction.controller());
            }
        } catch (final ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return controllers;
    }

    /**
     * The page on top of the master router.
     */
    static Controller page(final MainActivity activity) {
        final List<Controller> pages = controllers(activity, false);
        // Null while the master router has no page yet.
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /**
     * The texts shown, in drawing order: each visible text view's text, or its hint while empty.
     */
    static List<String> texts(final MainActivity activity) {
        final List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(final View view, final List<String> texts) {
        // A hidden or gone view drops its whole subtree, so texts inside an invisible container
        // never appear.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            final TextView text = (TextView) view;
            // Only an empty EditText falls back to its hint, so an empty phone field contributes
            // "请输入手机号码". A plain TextView with empty text yields that empty text, which the blank
            // check drops.
            final CharSequence shown = text.length() > 0 || !(text instanceof EditText) ? text.getText() : text.getHint();
            // Texts are trimmed and blank ones dropped, so tests compare exact trimmed strings.
            if (shown != null && shown.toString().trim().length() > 0) texts.add(shown.toString().trim());
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /**
     * Taps the topmost visible view showing the text (the whole text first, else a part of it), or
     * its nearest clickable parent; false when none shows it.
     */
    static boolean tap(final MainActivity activity, final String text) {
        // The whole-text pass comes first, so "登录" picks the view showing exactly that rather than
        // "密码登录", which only contains it.
        View view = find(activity.getWindow().getDecorView(), text, true);
        if (view == null) view = find(activity.getWindow().getDecorView(), text, false);
        // A label is often a plain text view inside a clickable row. The walk climbs until it
        // reaches a clickable ancestor or the root, whose parent is not a View.
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) return false;
        view.performClick();
        return true;
    }

    /**
     * Types the value into the visible field whose hint or text shows the given text, replacing
     * what it held; false when none does.
     */
    static boolean type(final MainActivity activity, final String hint, final String value) {
        final List<EditText> fields = new ArrayList<>();
        fields(activity.getWindow().getDecorView(), fields);
        for (final EditText field : fields) {
            // String.valueOf turns a missing hint into "null", so a field without a hint matches
            // only through its text. The first visible field in drawing order wins.
            if (String.valueOf(field.getHint()).contains(hint) || field.getText().toString().contains(hint)) {
                // The field takes focus before its text is set, as when a user types into it.
                field.requestFocus();
                field.setText(value);
                return true;
            }
        }
        return false;
    }

    private static void fields(final View view, final List<EditText> fields) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) fields.add((EditText) view);
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) fields(group.getChildAt(i), fields);
        }
    }

    /**
     * The first view, in drawing order from the given one down, that the test picks.
     */
    static View first(final View view, final Predicate<View> which) {
        // Unlike texts and find, this search also visits hidden views and tests a parent before
        // its children.
        if (which.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final View found = first(((ViewGroup) view).getChildAt(i), which);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Children are searched last to first so the view drawn on top wins, for example a dialog's
     * button over the page beneath it. A hidden view hides its whole subtree.
     */
    static View find(final View view, final String text, final boolean whole) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                final View found = find(group.getChildAt(i), text, whole);
                if (found != null) return found;
            }
        }
        if (view instanceof TextView) {
            final String shown = ((TextView) view).getText().toString().trim();
            if (whole ? shown.equals(text) : shown.contains(text)) return view;
        }
        return null;
    }

    /**
     * Answers the pending permission request with the user's allow, as the system dialog would;
     * false when nothing was asked. Controllers ask through Conductor's fragment, whose request
     * reaches the system as an activity started for result.
     */
    static boolean allowRequestedPermissions(final MainActivity activity) {
        // peeked first: another activity started for result stays for the test to answer
        final ShadowActivity.IntentForResult asked = shadowOf(activity).peekNextStartedActivityForResult();
        // Any other activity started for result stays queued and false is returned.
        if (asked == null || !"android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.intent.getAction())) return false;
        // The request is consumed only now, once it is known to be a permission request.
        shadowOf(activity).getNextStartedActivityForResult();
        final String[] permissions = asked.intent.getStringArrayExtra(NAMES);
        // Granting in the shadow application makes later permission checks agree with the result
        // sent back.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        // Every permission asked for is answered granted, in the order of the request's names.
        final int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(NAMES, permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return true;
    }

    /**
     * Taps as the user would and lets the app answer, allowing what it asks meanwhile.
     */
    static void step(final MainActivity activity, final String text) {
        if (!tap(activity, text)) throw new AssertionError("nothing shows " + text);
        // A grant can lead the app to ask for more, so settling repeats until no request is
        // pending; a tap that asks for nothing settles once.
        do {
            settle();
        } while (allowRequestedPermissions(activity));
    }

    /**
     * The first run's guide and terms, then the password login of an account the server holds;
     * ends on what the app shows after a login.
     */
    static void signIn(final MainActivity activity, final String phone, final String password) {
        // The texts are tapped in this order: the guide's skip, the terms and two agreements, then
        // the login entry and its password tab. step throws when a text is not on screen, so a
        // changed first-run flow fails here.
        for (final String text : new String[]{"跳过", "查看并同意", "我同意", "我同意", "登录", "密码登录"}) {
            step(activity, text);
        }
        type(activity, "请输入手机号码", phone);
        type(activity, "请输入密码", password);
        // After this tap the app may show the first-login guide; home passes it, signIn leaves it.
        step(activity, "登录");
    }

    /**
     * The device's location service gets a GPS fix here, with its satellites and altitude as a
     * receiver gives them.
     */
    static void locate(final double longitude, final double latitude) {
        final Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(longitude);
        here.setLatitude(latitude);
        here.setAltitude(45);
        here.setAccuracy(5);
        final Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        here.setExtras(extras);
        // Time and elapsed realtime are set to now so the location reads as current.
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the location to the shadow LocationManager, which reports it to
        // its listeners and as the last known location.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /**
     * The text as the stand-in's ID card OCR reads it from a picture's cells: its UTF-8 bytes led
     * by their count in two bytes, a set bit a dark cell.
     */
    static byte[] cardBytes(final String text) {
        // Two leading bytes hold the UTF-8 length, high byte first; a 300-byte text starts with
        // 0x01, 0x2C. The length must fit in 16 bits.
        final byte[] utf8 = text.getBytes(StandardCharsets.UTF_8), bytes = new byte[utf8.length + 2];
        bytes[0] = (byte) (utf8.length >> 8);
        bytes[1] = (byte) utf8.length;
        System.arraycopy(utf8, 0, bytes, 2, utf8.length);
        return bytes;
    }

    /**
     * Signs in as {@link #signIn} does and passes the first login's guide (its last page's button
     * finishes it) to the home page.
     */
    static void home(final MainActivity activity, final String phone, final String password) {
        signIn(activity, phone, password);
        // When the guide is on top, finish ends it; otherwise the login already ended on the page
        // after it.
        if (page(activity) instanceof NewGuideController) {
            ((NewGuideController) page(activity)).finish();
            settle();
        }
    }

    /**
     * Forgets what the app stored, as a new install: Memory's values live in a static map that
     * outlives the storage Robolectric resets between tests, and Disk's files. FileProvider's
     * static roots, read once per process, would still name an earlier test's folders.
     */
    static void forget() throws ReflectiveOperationException {
        // sValues is private and static, so it is read by reflection and cleared in place.
        final Field values = Memory.class.getDeclaredField("sValues");
        values.setAccessible(true);
        ((Map<?, ?>) values.get(null)).clear();
        // deleteAll removes the files Disk wrote.
        Disk.deleteAll();
        // Clearing FileProvider's cached roots makes its next lookup read the current test's
        // folders.
        final Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * A new install of the app whose current server is the stand-in, on this machine.
     */
    static CommunityServer serve(final CommunityServer server) throws ReflectiveOperationException {
        forget();
        // The server is saved as current before MainActivity is built, so the app's first requests
        // already go to the loopback URL.
        ServerUtils.setCurrentServer(new Server().setName("本机").setUrl(server.url()).setType(1));
        return server;
    }

    /**
     * The text of the last toast: ToastController on the mask router animates to invisible within
     * one settle under Robolectric, so its view is read rather than the screen.
     */
    static String toast(final MainActivity activity) {
        // Relies on the toast being the mask router's root controller with a TextView as its view;
        // with no controller on the mask router, get(0) throws.
        return ((TextView) controllers(activity, true).get(0).getView()).getText().toString();
    }

    /**
     * WeChat is not on this machine: its answer to the app's authorization request reaches
     * WXEntryActivity as WeChat's intent would, for the user the stand-in issued the code to.
     */
    static void wechatAnswers(final String code) {
        // errCode 0 marks success in SendAuth.Resp; the code is what the app's login then sends to
        // the server.
        final SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        final Bundle answer = new Bundle();
        resp.toBundle(answer);
        // The extras copy how the WeChat SDK delivers an answer to an app's entry activity, and
        // setup runs WXEntryActivity through create, start and resume with them.
        final String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        final int sdk = 0x27000D41;
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 1)).setup();
    }

    /**
     * Saves what the window shows as a PNG.
     */
    static void photograph(final MainActivity activity, final File png) throws IOException {
        final View window = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least one pixel wide and high before layout, since
        // createBitmap rejects a zero size.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        // a first frame starts what fades in from its first draw (Fresco's pictures), as a display's frames would
        window.draw(new Canvas(bitmap));
        settle();
        // The second draw, after a second of looper time, captures what the first draw started
        // fading in.
        window.draw(new Canvas(bitmap));
        // mkdirs lets the PNG go into a folder that does not exist yet; PNG ignores the quality
        // argument.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
