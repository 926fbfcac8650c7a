/*
 * Base controller that ties a Handler callback's lifetime to the controller and funnels its
 * teardown through one idempotent cleanUp. The callback is registered with WeakHandlerUtils in
 * both constructors and removed by onCleanUp. cleanUp can be reached from close, from an unhandled
 * back press and from onDestroy, but onCleanUp runs only once. View, activity and keyboard work is
 * delegated to ControllerUtils. Permission results are split into a granted hook and two refusal
 * hooks.
 */
package com.bluelinelabs.conductor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.app.PermissionUtils;
import androidx.content.res.ResUtils;
import androidx.os.WeakHandlerUtils;
import androidx.util.ArrayUtils;

import com.bluelinelabs.conductor.archlifecycle.LifecycleController;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ControllerEx
        extends LifecycleController {

    public final String TAG = getClass().getSimpleName();
    /**
     * Held in a field so addCallback and removeCallback receive the identical object.
     */
    private final Handler.Callback _callback = this::handle;
    /**
     * Flipped by getAndSet in cleanUp, so only the first caller, even across threads, reaches
     * onCleanUp.
     */
    private final AtomicBoolean _clean = new AtomicBoolean(false);

    protected ControllerEx() {
        WeakHandlerUtils.addCallback(_callback);
    }

    protected ControllerEx(final Bundle args) {
        super(args);
        WeakHandlerUtils.addCallback(_callback);
    }


    protected final void cleanUp() {
        if (!_clean.getAndSet(true)) {
            onCleanUp();
        }
    }


    public <T extends View> T findViewById(final int id) {
        return ControllerUtils.findViewById(this, id);
    }

    public void finish() {
        // An unhandled back has already run cleanUp inside handleBack, so popping here follows an
        // already cleaned controller.
        if (!handleBack()) {
            getRouter().popController(this);
        }
    }

    public void close() {
        // Unlike finish, this skips handleBack and always cleans up before popping.
        cleanUp();
        getRouter().popController(this);
    }

    public boolean finishActivity() {
        return ControllerUtils.finishActivity(this);
    }

    public String getString(final int resId, final Object... args) {
        Resources res = getResources();
        // Falls back to ResUtils when the controller has no Resources of its own.
        return res == null ? ResUtils.getString(resId, args) : res.getString(resId, args);
    }


    protected boolean handle(final Message msg) {
        // Returning false tells the handler the message was not consumed; subclasses override to
        // take messages.
        return false;
    }


    @Override
    public boolean handleBack() {
        boolean handled = super.handleBack();
        // Back that nothing below consumed is treated as leaving, so teardown starts here.
        if (!handled) {
            cleanUp();
        }
        return handled;
    }

    public boolean moveTaskToBack(final boolean nonRoot) {
        return ControllerUtils.moveTaskToBack(this, nonRoot);
    }


    @Override
    protected void onChangeStarted(final ControllerChangeHandler changeHandler, final ControllerChangeType changeType) {
        // Runs on every change start, push or pop, and does not call super.
        ControllerUtils.hideSoftInput(this);
    }

    protected void onCleanUp() {
        WeakHandlerUtils.removeCallback(_callback);
    }

    @Override
    protected View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
        // Only the container's Context is passed on, so container must be non-null.
        return onCreateView(container.getContext(), bundle);
    }

    protected abstract View onCreateView(Context context, final Bundle bundle);

    @Override
    protected void onDestroy() {
        cleanUp();
        super.onDestroy();
    }


    protected void onPermissionsGranted(final int requestCode) {}

    protected void onPermissionsRefused(final int requestCode, final String[] permissions) {
        // Default asks again for the permissions that passed the rationale filter, under the same
        // request code.
        requestPermissions(permissions, requestCode);
    }

    protected void onPermissionsRefused(final int requestCode) {}


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
            final int[] grantResults) {

        // Keeps the names whose results were not granted; an empty set means every permission was
        // granted.
        String[] subPermissions = PermissionUtils.checkPermissions(permissions, grantResults);
        if (ArrayUtils.isEmpty(subPermissions)) {
            onPermissionsGranted(requestCode);
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Narrows the denied names again; if none remain, the one-argument refusal hook runs,
        // otherwise the two-argument hook gets the survivors.
        subPermissions = PermissionUtils.shouldShowRequestPermissionRationale(
                activity, subPermissions);
        if (ArrayUtils.isEmpty(subPermissions)) {
            onPermissionsRefused(requestCode);
            return;
        }

        onPermissionsRefused(requestCode, subPermissions);
    }

    protected boolean requestPermissions(final int requestCode, final String... permissions) {
        // Returns true when nothing is missing; otherwise only missing permissions are requested
        // and the answer arrives later in onRequestPermissionsResult.
        String[] subPermissions = PermissionUtils.checkPermissions(permissions);
        if (ArrayUtils.isEmpty(subPermissions)) {
            return true;
        }

        requestPermissions(subPermissions, requestCode);
        return false;
    }
}
