/*
 * Base activity that fixes the order of creation steps and routes three kinds of input to
 * overridable hooks. onCreate registers a message callback with WeakHandlerUtils, then builds the
 * content, then runs onAfterCreate; onDestroy unregisters that same callback object. Intent
 * actions reach onAction from the launch intent, on first creation only, and from every later
 * onNewIntent. Permission requests ask only for what is not yet held and fold the per-permission
 * results into a single granted or refused call.
 */
package androidx.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.os.WeakHandlerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面基类：在 onCreateView 中建立内容，随后 onAfterCreate；经 WeakHandlerUtils 接收消息，
 * 经 Intent 的 action 接收动作，并汇总权限申请的结果
 */
public abstract class AbsActivity extends FragmentActivity {

    /**
     * Simple name of the concrete subclass, ready for use as a log tag.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Held in a field so the same callback instance is passed to both addCallback and
     * removeCallback.
     */
    private final Handler.Callback _callback = this::handle;
    private boolean _active = false;

    /**
     * Hands the intent's action and extras to onAction; an intent without action is skipped.
     */
    private void dispatchAction(final Intent intent) {
        if (intent != null && intent.getAction() != null) {
            // getExtras may return null, so onAction implementations must accept a null bundle.
            onAction(intent.getAction(), intent.getExtras());
        }
    }

    /**
     * Messages sent through WeakHandlerUtils while this activity exists; return true to consume
     * the message so no older callback sees it.
     */
    protected boolean handle(final Message msg) {
        // The default consumes nothing, so every message passes on to the other registered
        // callbacks.
        return false;
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isActive() {
        return _active;
    }

    /**
     * Runs on the main thread for the launch intent and for each new intent that carries an
     * action.
     */
    protected void onAction(final String action, final Bundle extras) {}

    /**
     * Runs once the content exists. The launch intent's action is dispatched here, so overrides
     * call super last, when whatever the action needs is in place. A recreated activity does not
     * dispatch it again.
     */
    protected void onAfterCreate(final Bundle savedInstanceState) {
        // A saved state means the activity is being recreated, for example after rotation, and its
        // launch intent was already handled the first time.
        if (savedInstanceState == null) {
            dispatchAction(getIntent());
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the content is built, so messages sent during onCreateView or
        // onAfterCreate already reach handle.
        WeakHandlerUtils.addCallback(_callback);
        // Subclasses must set their content here; onAfterCreate and any action dispatched from it
        // rely on the views existing.
        onCreateView(savedInstanceState);
        onAfterCreate(savedInstanceState);
    }

    /**
     * Builds the content and calls setContentView.
     */
    protected abstract void onCreateView(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so handle is not called on an activity that is
        // being torn down.
        WeakHandlerUtils.removeCallback(_callback);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so getIntent inside onAction and afterwards returns this intent
        // rather than the launch one.
        setIntent(intent);
        dispatchAction(intent);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause and set after super.onResume, so isActive is true only
        // while the activity is fully resumed.
        _active = false;
        super.onPause();
    }

    /**
     * Receives the code passed to requestPermissions once every permission in that request was
     * granted.
     */
    protected void onPermissionsGranted(final int request) {}

    /**
     * Receives the request code when at least one permission was denied or the dialog was
     * dismissed without results.
     */
    protected void onPermissionsRefused(final int request) {}

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
            final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request comes back with no results and counts as refused.
        boolean granted = grantResults.length > 0;
        for (final int result : grantResults) {
            // One denial is enough: results [GRANTED, DENIED] leave granted false and lead to
            // onPermissionsRefused.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            onPermissionsRefused(requestCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        _active = true;
    }

    /**
     * Returns true when every permission is already held and no request is sent; otherwise the
     * missing ones are requested and the answer comes through onPermissionsGranted or
     * onPermissionsRefused with the same request code.
     */
    protected boolean requestPermissions(final int request, final String... permissions) {
        final List<String> missing = new ArrayList<>();
        for (final String permission : permissions) {
            // Only permissions not yet held are collected, so the dialog never asks again for one
            // already granted.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions argument also ends here and returns true without a request.
        if (missing.isEmpty()) {
            return true;
        }
        // The answer arrives later through onRequestPermissionsResult with this request code.
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), request);
        return false;
    }
}
