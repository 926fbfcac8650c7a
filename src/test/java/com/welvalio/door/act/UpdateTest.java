/*
 * Robolectric tests of the update check that MainActivity runs when it starts, against a local
 * community server whose release each test sets. The start helper builds and sets up the activity,
 * and dialog reads the update dialog back by its fragment tag. The download helper publishes a
 * package built by aapt, grants storage and install rights, and then runs the WorkerService that
 * the update button starts. It returns whatever activity that service launched.
 */
package com.welvalio.door.act;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.update.Checker;
import androidx.update.WorkerService;

import com.welvalio.door.standin.CommunityServer;
import com.welvalio.door.standin.UpdateEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check at the start against the stand-in's release: the new-version dialog, a forced
 * update refused, and the package download checked against its MD5.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private CommunityServer server;

    /**
     * Each test gets a fresh server, stopped in tearDown, so a release set by one test never
     * reaches the next.
     */
    @Before
    public void setUp() throws Exception {
        server = Host.serve(CommunityServer.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MainActivity start() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        return activity;
    }

    /**
     * Returns null when the fragment is absent, has no dialog or its dialog is not showing, so
     * tests can assert on whether the dialog is gone as well as on its content.
     */
    private static View dialog(final MainActivity activity) {
        final DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MainActivity");
        return null == dialog || null == dialog.getDialog() || !dialog.getDialog().isShowing() ? null : dialog.getView();
    }

    /**
     * A package the update check can take: this app's package name at version 2.1.5 (215), built
     * by aapt as the build does.
     */
    private static byte[] apk() throws Exception {
        // The aapt command needs aapt on the path and the framework resources at the fixed path
        // below, and inheritIO sends its output to the test console. A non-zero exit fails the
        // test at the assertion.
        final File dir = Files.createTempDirectory("apk").toFile();
        Files.writeString(new File(dir, "AndroidManifest.xml").toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.welvalio.door\" android:versionCode=\"215\" android:versionName=\"2.1.5\"><application/></manifest>");
        final File apk = new File(dir, "door.apk");
        final Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", "AndroidManifest.xml", "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getName()).directory(dir).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return Files.readAllBytes(apk.toPath());
    }

    @Test
    public void aNewerReleaseOffersTheUpdateWithALaterButton() {
        // With the second number at 214 the dialog shows the later button, while
        // aForcedUpdateRefusedEndsTheApp passes 215 and finds it hidden.
        server.release(215, 214, "2.1.5");
        final MainActivity activity = start();
        final View dialog = dialog(activity);
        assertNotNull(dialog);
        assertTrue(((TextView) dialog.findViewById(com.welvalio.door.R.id.tv_version)).getText().toString().contains("2.1.5"));
        assertEquals(View.VISIBLE, dialog.findViewById(com.welvalio.door.R.id.tv_alert_late).getVisibility());

        dialog.findViewById(com.welvalio.door.R.id.tv_alert_late).performClick();
        Host.settle();
        // Tapping later closes the dialog but keeps the activity running.
        assertNull(dialog(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theUpdateOfferOutlivesARecreatedActivity() {
        server.release(215, 214, "2.1.5");
        final ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        // The dialog is looked up on the recreated activity from app.get(), so this checks that
        // the offer is shown again after recreation.
        app.recreate();
        Host.settle();
        final View dialog = dialog(app.get());
        assertTrue(((TextView) dialog.findViewById(com.welvalio.door.R.id.tv_version)).getText().toString().contains("2.1.5"));

        // the download asks for storage first
        dialog.findViewById(com.welvalio.door.R.id.btn_update).performClick();
        Host.settle();
        // No storage permission is granted in this test, so the click ends at a permission request
        // instead of a download.
        assertNotNull(shadowOf(app.get()).getLastRequestedPermission());
        app.pause().stop().destroy();
    }

    @Test
    public void theCurrentReleaseOffersNothing() {
        // No release is set here, so the server's default release produces no dialog.
        assertNull(dialog(start()));
    }

    @Test
    public void aForcedUpdateRefusedEndsTheApp() {
        server.release(215, 215, "2.1.5");
        final MainActivity activity = start();
        final View dialog = dialog(activity);
        assertEquals(View.GONE, dialog.findViewById(com.welvalio.door.R.id.tv_alert_late).getVisibility());

        // the download needs storage: the user refuses it, then the confirm's exit
        dialog.findViewById(com.welvalio.door.R.id.btn_update).performClick();
        Host.settle();
        final ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The denial is fed back through the activity's own callback with the request code and
        // permissions it asked for.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Host.settle();
        assertFalse(activity.isFinishing());
        // Denying alone leaves the app running, and only the exit step on the confirm dialog
        // finishes it.
        Host.step(activity, "退出");
        assertTrue(activity.isFinishing());
    }

    /**
     * The started array is an out parameter, so a caller can still reach the activity when the
     * returned intent is null.
     */
    private static Intent download(final String md5, final CommunityServer server, final MainActivity[] started) throws Exception {
        server.release(215, 214, "2.1.5");
        UpdateEndpoints.publish(server, apk(), md5);
        // Storage is mounted, permissions granted and installs allowed before start, so the update
        // button goes straight to the download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // Checker keeps the download folder of the first app it saw in a static field
        final Field folder = Checker.class.getDeclaredField("mDownloadFolder");
        folder.setAccessible(true);
        // It must be set before start, or the folder cached by an earlier test's application would
        // be used.
        folder.set(null, RuntimeEnvironment.getApplication().getExternalCacheDir());
        final MainActivity activity = start();
        started[0] = activity;
        dialog(activity).findViewById(com.welvalio.door.R.id.btn_update).performClick();
        Host.settle();
        Intent service;
        // Drains the started services until the WorkerService intent turns up. Other services
        // started along the way are skipped, and running out leaves null for the assertion.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (null != service && !WorkerService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull(service);
        // The service is run synchronously here so that its result is visible before the next
        // started activity is read.
        Robolectric.buildIntentService(WorkerService.class, service).create().handleIntent();
        Host.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theDownloadedPackageIsInstalledWhenItsMd5Matches() throws Exception {
        // With null as the checksum argument the download still leads to an install intent whose
        // data ends in the versioned file name.
        final Intent install = download(null, server, new MainActivity[1]);
        assertNotNull(install);
        assertTrue(String.valueOf(install.getData()), String.valueOf(install.getData()).endsWith("door-2.1.5.apk"));
    }

    @Test
    public void aPackageWithABadMd5IsRefused() throws Exception {
        final MainActivity[] activity = new MainActivity[1];
        // A well-formed but wrong 32-character checksum yields no install activity, only the toast
        // asserted below.
        assertNull(download("0123456789abcdef0123456789abcdef", server, activity));
        assertEquals("升级包校验有误，请切换网络或稍后重试",
                Host.toast(activity[0]));
    }
}
