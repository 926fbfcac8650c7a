/*
 * Drives AbsActivity through Robolectric with a subclass that records each callback as a string in
 * events. The tests cover messages sent through WeakHandlerUtils, which stop reaching the activity
 * once it is destroyed, intent actions dispatched on launch and on each new intent but not after
 * recreation, and permission requests that ask only for what is missing and report each result as
 * granted or refused.
 */
package androidx.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.os.WeakHandlerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AbsActivityTest {

    /**
     * Each hook appends a line to events, so a test checks both the order and the number of calls.
     */
    public static class TestActivity extends AbsActivity {
        final List<String> events = new ArrayList<>();

        @Override
        protected boolean handle(final Message msg) {
            // Only what 7 is taken; returning false for other codes leaves them unhandled here.
            if (msg.what != 7) {
                return false;
            }
            events.add("message " + msg.obj);
            return true;
        }

        @Override
        protected void onAction(final String action, final Bundle extras) {
            // Records the action with the "door" extra, or null when there are no extras.
            events.add(action + " " + (extras == null ? null : extras.getString("door")));
        }

        @Override
        protected void onCreateView(final Bundle savedInstanceState) {
            setContentView(new FrameLayout(this));
        }

        @Override
        protected void onPermissionsGranted(final int request) {
            events.add("granted " + request);
        }

        @Override
        protected void onPermissionsRefused(final int request) {
            events.add("refused " + request);
        }
    }

    /**
     * Builds a launch intent carrying the RECEIVE_INCALL action and the given door value.
     */
    private static Intent call(final String door) {
        return new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .setAction("RECEIVE_INCALL").putExtra("door", door);
    }

    @Test
    public void messagesReachTheActivityUntilItIsDestroyed() {
        final ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        final TestActivity activity = controller.get();

        // Sends one message the activity handles (7) and one it does not (8); only the first
        // leaves a trace.
        WeakHandlerUtils.sendMessage(7, "open");
        WeakHandlerUtils.sendMessage(8, "other");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("message open"), activity.events);

        // After destroy, a message sent to the same code no longer reaches the activity.
        controller.destroy();
        WeakHandlerUtils.sendMessage(7, "late");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("message open"), activity.events);
    }

    @Test
    public void intentActionsAreDispatchedOnceOnLaunchAndOnEachNewIntent() {
        // setup runs the launch, and the intent action is dispatched once during it.
        final ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, call("A")).setup();
        assertEquals(Collections.singletonList("RECEIVE_INCALL A"), controller.get().events);

        // A new intent dispatches its action again on the same instance.
        controller.newIntent(call("B"));
        assertEquals(Arrays.asList("RECEIVE_INCALL A", "RECEIVE_INCALL B"), controller.get().events);

        // a recreated activity has saved state and does not handle its launch intent again
        controller.recreate();
        // recreate gives a new instance with an empty list, and no action is dispatched to it.
        assertTrue(controller.get().events.isEmpty());
        controller.destroy();

        // a launch without action dispatches nothing
        final ActivityController<TestActivity> plain = Robolectric.buildActivity(TestActivity.class).setup();
        // A launch without an action adds no event.
        assertTrue(plain.get().events.isEmpty());
        plain.destroy();
    }

    @Test
    public void permissionResultsComeBackAsGrantedOrRefused() {
        final ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        final TestActivity activity = controller.get();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Returns true when every permission is already held, with no callback.
        assertTrue(activity.requestPermissions(21, Manifest.permission.CAMERA));
        assertTrue(activity.events.isEmpty());

        // Returns false when a permission is missing and asks the system for it under code 47.
        assertFalse(activity.requestPermissions(47, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
        // only the missing permission is asked for
        assertEquals(47, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Collections.singletonList(Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        final String[] asked = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        // All results granted for 47 give "granted 47".
        activity.onRequestPermissionsResult(47, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Any denied result makes request 21 "refused".
        activity.onRequestPermissionsResult(21, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // a cancelled request has no results
        activity.onRequestPermissionsResult(22, new String[0], new int[0]);
        // Events come in the order the results arrived, and the empty result for 22 counts as
        // refused.
        assertEquals(Arrays.asList("granted 47", "refused 21", "refused 22"), activity.events);
        controller.destroy();
    }
}
