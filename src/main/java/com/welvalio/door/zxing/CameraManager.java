package com.welvalio.door.zxing;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import androidx.util.DisplayInfo;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera with its preview turned upright on the portrait screen, hands single
 * preview frames to a handler on request, and maps the scan box between the screen and the frames.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    /**
     * The scan box is a centred square of this part of the screen's shorter side.
     */
    private static final float FRAME_RATIO = 0.6f;
    private static final long AUTO_FOCUS_INTERVAL = 2000L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable autoFocus = this::autoFocus;
    private final Camera.PreviewCallback previewCallback = this::onPreviewFrame;
    Camera camera;
    private Point cameraResolution;
    private Rect framingRect;
    private boolean previewing;
    private boolean autoFocusing;
    private Handler previewHandler;
    private int previewMessage;

    /**
     * Opens the camera on the surface, with the preview size whose shape is closest to the
     * screen's (the larger of equals). Throws when there is no camera or it can't be opened.
     */
    public synchronized void openDriver(final SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back-facing camera");
            }
        }
        final Camera.Parameters parameters = camera.getParameters();
        final Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(size.width, size.height);
        final List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        autoFocusing = Camera.Parameters.FOCUS_MODE_AUTO.equals(parameters.getFocusMode())
                || Camera.Parameters.FOCUS_MODE_MACRO.equals(parameters.getFocusMode());
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(holder);
        cameraResolution = new Point(size.width, size.height);
    }

    private static Camera.Size bestPreviewSize(final List<Camera.Size> sizes) {
        final float screen = ratio(DisplayInfo.getWidth(), DisplayInfo.getHeight());
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            final float diff = Math.abs(ratio(size.width, size.height) - screen);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        return best;
    }

    private static float ratio(final int a, final int b) {
        return (float) Math.max(a, b) / Math.min(a, b);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            if (autoFocusing) {
                autoFocus();
            }
        }
    }

    public synchronized void stopPreview() {
        mainHandler.removeCallbacks(autoFocus);
        if (camera != null && previewing) {
            camera.cancelAutoFocus();
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        previewHandler = null;
    }

    /**
     * Focuses again every two seconds while previewing, for cameras with no continuous focus.
     */
    private synchronized void autoFocus() {
        if (camera != null && previewing) {
            try {
                camera.autoFocus((success, cam) -> mainHandler.postDelayed(autoFocus, AUTO_FOCUS_INTERVAL));
            } catch (RuntimeException e) {
                // a camera that is already focusing refuses; the next round tries again
                mainHandler.postDelayed(autoFocus, AUTO_FOCUS_INTERVAL);
            }
        }
    }

    /**
     * Sends the next preview frame to the handler as message {@code message}, with the frame's
     * width and height in arg1 and arg2 and its NV21 bytes in obj. One frame per request.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    private void onPreviewFrame(final byte[] data, final Camera cam) {
        final Handler handler;
        synchronized (this) {
            handler = previewHandler;
            previewHandler = null;
        }
        if (handler != null) {
            handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
        }
    }

    /**
     * The preview size as the camera gives it (landscape: the longer side in x); null until opened.
     */
    public synchronized Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * The scan box on the screen, in screen pixels.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            final int width = DisplayInfo.getWidth();
            final int height = DisplayInfo.getHeight();
            final int side = (int) (Math.min(width, height) * FRAME_RATIO);
            final int left = (width - side) / 2;
            final int top = (height - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The scan box in frame pixels: the preview's shorter side spans the screen's width, and the
     * box stays centred when turned with the preview.
     */
    synchronized Rect getFramingRectInPreview(final int width, final int height) {
        final int side = Math.min(getFramingRect().width() * Math.min(width, height)
                / Math.min(DisplayInfo.getWidth(), DisplayInfo.getHeight()), Math.min(width, height));
        final int left = (width - side) / 2;
        final int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * The luminance of the scan box in a frame; the Y plane of NV21 is its first width x height
     * bytes.
     */
    PlanarYUVLuminanceSource buildLuminanceSource(final byte[] data, final int width, final int height) {
        final Rect rect = getFramingRectInPreview(width, height);
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
