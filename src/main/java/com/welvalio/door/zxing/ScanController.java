/*
 * Shows the camera preview on a surface and turns it into a code scanner. Once a surface exists,
 * initCamera opens the shared cameraManager and builds a ScanHandler, which starts the preview and
 * the decode loop and later calls passResult. The camera is released through closeCamera when the
 * surface is destroyed or the view is torn down; closeCamera may run more than once. hasSurface
 * keeps surfaceCreated from opening the camera twice, and the null-or-not state of handler is what
 * restartPreviewAfterDelay uses to tell whether the camera is running.
 */
package com.welvalio.door.zxing;

import android.graphics.Point;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.app.AppLog;
import androidx.app.ctrl.RenderableController;
import androidx.util.DisplayInfo;
import androidx.widget.ToastUtils;

import com.welvalio.door.R;

import java.io.IOException;

/**
 * A screen that scans codes with the camera. Subclasses draw a SurfaceView with id
 * {@link #surfaceViewId} (calling {@link #initCamera} when {@link #hasSurface}, or else adding this
 * controller as its holder's callback) and a {@link ScanView} with id {@link #scanViewId}; they get
 * the preview size in {@link #passPoint} and each text found in {@link #passResult}, after which
 * scanning waits until {@code handler.restartPreviewAndDecode()} or {@link #restartPreviewAfterDelay}.
 */
public abstract class ScanController extends RenderableController implements SurfaceHolder.Callback {

    /**
     * Generated once per controller instance, so the surface and scan views of two controllers
     * never share an id.
     */
    protected final int surfaceViewId = View.generateViewId();
    protected final int scanViewId = View.generateViewId();
    protected final int _screenWidth = DisplayInfo.getWidth();
    protected final CameraManager cameraManager = new CameraManager();
    /**
     * Null until the camera is running, and again once the surface is gone.
     */
    protected ScanHandler handler;
    protected boolean hasSurface = false;

    /**
     * Opens the camera on the surface and starts scanning; the preview size then goes to
     * passPoint. A camera that can't be opened is reported and the screen closes.
     */
    protected void initCamera(final SurfaceHolder surfaceHolder) {
        // Returns at once when the driver is already open, so a repeated call does not open it a
        // second time or build a second handler.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // The handler is built only after openDriver succeeds, because its constructor starts
            // the preview and asks for the first frame.
            handler = new ScanHandler(this, cameraManager);
            passPoint(cameraManager.getCameraResolution());
        } catch (IOException | RuntimeException e) {
            AppLog.e(TAG, e, "camera failed to open");
            // Releases whatever was opened before the failure; handler may still be null here,
            // which closeCamera allows.
            closeCamera();
            ToastUtils.show(R.string.access_camera_failed);
            finish();
        }
    }

    private void closeCamera() {
        // The null check lets closeCamera run from the error path, surfaceDestroyed and
        // onDestroyView in any order; after the first call handler is null and only closeDriver
        // runs again.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
    }

    @Override
    protected void onDestroyView(@NonNull final View view) {
        // Releases the camera when the view is destroyed even if surfaceDestroyed has not run
        // first.
        closeCamera();
        super.onDestroyView(view);
    }

    /**
     * The camera's preview size, in the camera's order (usually landscape).
     */
    protected abstract void passPoint(Point point);

    /**
     * The text of a code found, on the main thread.
     */
    protected abstract void passResult(String result);

    /**
     * Scans again after the delay, so a code still in view is not read again at once.
     */
    protected void restartPreviewAfterDelay(final long delayMS) {
        // While handler is null the camera is closed, so the call does nothing rather than
        // queueing a restart.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(ScanHandler.RESTART, delayMS);
        }
    }

    @Override
    public void surfaceCreated(@NonNull final SurfaceHolder holder) {
        // The flag makes a second surfaceCreated without a surfaceDestroyed between them a no-op.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(@NonNull final SurfaceHolder holder, final int format, final int width, final int height) {
    }

    /**
     * The camera is let go with the surface (leaving the screen or the app), and opened again when
     * the surface comes back.
     */
    @Override
    public void surfaceDestroyed(@NonNull final SurfaceHolder holder) {
        // Cleared before closing so that the next surfaceCreated opens the camera again.
        hasSurface = false;
        closeCamera();
    }
}
