/*
 * Helpers for the legacy android.hardware.Camera API. They open a camera by facing, turn display
 * rotation into a preview angle, choose a supported size near a target, convert preview frame
 * bytes into a Bitmap, and release a camera. The setters that take a Camera.Parameters apply a
 * value only when the device's matching supported list contains it, and return the same object for
 * chaining. They change nothing on the camera until the caller passes the parameters to
 * camera.setParameters. setPreviewSize is the exception: it applies its size at once.
 */
package androidx.hardware;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

import androidx.content.ContextUtils;
import androidx.graphics.YuvImageUtils;
import androidx.util.CollectionUtils;
import androidx.util.MathUtils;

import java.util.List;

/**
 * Camera utils.
 *
 * <p>
 *     <code>
 *         &lt;uses-permission android:name="android.permission.CAMERA"/&gt;
 *         &lt;uses-feature android:name="android.hardware.camera"/&gt;
 *         &lt;uses-feature android:name="android.hardware.camera.autofocus"/&gt;
 *     </code>
 * </p>
 */
public final class CameraUtils {

    /**
     * Get back-facing camera.
     */
    public static Camera getBackFacingCamera() {
        // Returns null when no camera faces back; Camera.open inside getCamera can throw if that
        // camera is already in use.
        return getCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * Get bits per frame.
     */
    public static int getBitsPerFrame(final Camera.Parameters params) {
        // Uses the current preview size and format, and the division by 8 turns bits into bytes.
        // Example: 640x480 NV21 at 12 bits per pixel gives 640*480*12/8 = 460800 bytes per frame.
        Camera.Size size = params.getPreviewSize();
        return size.width * size.height * ImageFormat.getBitsPerPixel(params.getPreviewFormat()) / 8;
    }

    /**
     * Get camera.
     */
    private static Camera getCamera(final int position) {
        // Scans camera ids from 0 upward, reusing one CameraInfo, and opens the first whose facing
        // equals position. Later cameras with the same facing are never considered, and null means
        // none matched.
        int mNumberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < mNumberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == position) {
                return Camera.open(i);
            }
        }
        return null;
    }

    /**
     * Get camera info.
     *
     * <p>
     *     <code>
     *         CameraInfo info = getCameraInfo(cameraId);
     *         info.orientation; // orientation of the camera image.
     *     </code>
     * </p>
     */
    public static Camera.CameraInfo getCameraInfo(final int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info;
    }

    /**
     * Get camera rotation.
     */
    @SuppressWarnings("deprecation")
    public static int getCameraRotation(final int cameraId) {
        // Reads the display rotation on every call, so the result follows the device as it turns.
        int rotation = ContextUtils.getWindowManager().getDefaultDisplay().getRotation();
        // Each Surface rotation constant maps to 0, 90, 180 or 270 degrees; any other value leaves
        // degrees at 0.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        Camera.CameraInfo info = getCameraInfo(cameraId);
        int result;
        // Front camera images are mirrored, so the display angle is added and the sum negated.
        // Example: orientation 270 with the display at 90 gives (270+90)%360 = 0, then (360-0)%360
        // = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // For the back camera the display angle is subtracted, with 360 added before the
            // modulo so the result never goes negative. Example: orientation 90 with the display
            // at 270 gives (90-270+360)%360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Get default camera.
     */
    public static Camera getDefaultCamera() {
        // Camera.open() with no id opens the first back-facing camera and returns null if there is
        // none.
        return Camera.open();
    }

    /**
     * Get front-facing camera.
     */
    public static Camera getFrontFacingCamera() {
        return getCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Get optimal picture size.
     */
    public static Camera.Size getOptimalPictureSize(final Camera camera, final int w, final int h) {
        // Sizes come from the camera's current parameters; w and h are matched as getOptimalSize
        // describes.
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> list = parameters.getSupportedPictureSizes();
        return getOptimalSize(list, w, h);
    }

    /**
     * Get optimal preview size.
     */
    public static Camera.Size getOptimalPreviewSize(final Camera camera, final int w, final int h) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> list = parameters.getSupportedPreviewSizes();
        return getOptimalSize(list, w, h);
    }

    /**
     * Get optimal size.
     */
    public static Camera.Size getOptimalSize(final List<Camera.Size> list, final int w, final int h) {
        // Each size is normalized to short side over long side, so w/h should also be short over
        // long, as for a portrait target. Example: w=1080, h=1920 gives 0.5625.
        double targetRatio = (double) w / h;
        double aspectRatioTolerance = 0.1;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        // Each size's long side is compared against h, so h stands for the target's long
        // dimension.
        int targetHeight = h;
        for (Camera.Size newSize : list) {
            int width = MathUtils.min(newSize.width, newSize.height);
            int height = MathUtils.max(newSize.height, newSize.width);
            double aspectRatio = (double) width / height;
            // Sizes whose ratio is off by more than 0.1 are skipped. Example with target 0.5625:
            // 1920x1080 normalizes to 1080/1920 = 0.5625 and stays, while 1280x960 gives 0.75, off
            // by 0.1875, and is dropped.
            if (MathUtils.abs(aspectRatio - targetRatio) > aspectRatioTolerance) continue;
            // Strict less-than keeps the earlier size when two tie on height difference.
            if (MathUtils.abs(height - targetHeight) < minDiff) {
                optimalSize = newSize;
                minDiff = MathUtils.abs(height - targetHeight);
            }
        }
        // No size matches the aspect ratio: take the one closest in height.
        if (optimalSize == null) {
            // The fallback ignores ratio entirely and picks the size whose long side is closest to
            // h; an empty list leaves the result null.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size newSize : list) {
                if (MathUtils.abs(MathUtils.max(newSize.height, newSize.width) - targetHeight) < minDiff) {
                    optimalSize = newSize;
                    minDiff = MathUtils.abs(MathUtils.max(newSize.height, newSize.width) - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Get preview format.
     */
    public static int getPreviewFormat(final Camera camera) {
        // Returns an ImageFormat constant such as NV21, which describes the layout of the preview
        // frame bytes.
        return camera.getParameters().getPreviewFormat();
    }

    /**
     * Get preview frame.
     */
    public static Bitmap getPreviewFrame(final Camera camera, final byte[] data) {
        // Format and size are read from the camera's parameters now, so data must be a frame
        // captured under those same settings.
        Camera.Parameters params = camera.getParameters();
        int format = params.getPreviewFormat();
        Camera.Size size = params.getPreviewSize();
        return getPreviewFrame(data, format, size.width, size.height);
    }

    /**
     * Get preview frame.
     */
    public static Bitmap getPreviewFrame(final byte[] data, final int format, final int w, final int h) {
        Bitmap bm;
        switch (format) {
            // JPEG bytes are decoded directly, and a null result from BitmapFactory passes
            // straight through.
            case ImageFormat.JPEG:
                bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                break;
            // NV21 and YUY2, the two layouts android.graphics.YuvImage accepts, go to
            // YuvImageUtils.compressToJpeg with the frame dimensions.
            case ImageFormat.NV21:
            case ImageFormat.YUY2:
                bm = YuvImageUtils.compressToJpeg(data, format, w, h);
                break;
            default:
                // Any other format yields null, so callers must check the result.
                bm = null;
        }
        return bm;
    }

    /**
     * Camera supports auto focus?
     */
    public static boolean isAutoFocusSupported(final Camera camera) {
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFocusModes();
        // A null or empty focus-mode list counts as no autofocus.
        return !CollectionUtils.isEmpty(modes) && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    /**
     * Release camera.
     */
    public static void release(final Camera camera) {
        // Null is ignored, so teardown code can call this whether or not a camera was opened.
        if (camera == null) return;
        // Both preview callbacks are cleared before stopping, so no new frame reaches the app's
        // callback during teardown. The buffered variant exists only from FROYO on.
        camera.setPreviewCallback(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            camera.setPreviewCallbackWithBuffer(null);
        }
        // Preview stops before release, and after release this Camera object must not be used
        // again.
        camera.stopPreview();
        camera.release();
    }

    /**
     * A value missing from the supported list, or a null list, leaves params unchanged without any
     * error, so the caller cannot tell whether the setting took.
     */
    public static Camera.Parameters setAntibanding(final Camera.Parameters params,
                                                   final String antibanding) {
        List<String> list = params.getSupportedAntibanding();
        if (!CollectionUtils.isEmpty(list) && list.contains(antibanding)) {
            params.setAntibanding(antibanding);
        }
        return params;
    }

    public static Camera.Parameters setColorEffect(final Camera.Parameters params,
                                                   final String colorEffect) {
        List<String> list = params.getSupportedColorEffects();
        if (!CollectionUtils.isEmpty(list) && list.contains(colorEffect)) {
            params.setColorEffect(colorEffect);
        }
        return params;
    }

    /**
     * Devices without a flash report a null or empty list, so the requested mode is simply not
     * applied.
     */
    public static Camera.Parameters setFlashMode(final Camera.Parameters params,
                                                final String flashMode) {
        List<String> list = params.getSupportedFlashModes();
        if (!CollectionUtils.isEmpty(list) && list.contains(flashMode)) {
            params.setFlashMode(flashMode);
        }
        return params;
    }

    /**
     * Pair with isAutoFocusSupported when the mode is FOCUS_MODE_AUTO; both read
     * getSupportedFocusModes.
     */
    public static Camera.Parameters setFocusMode(final Camera.Parameters params,
                                                 final String focusMode) {
        List<String> list = params.getSupportedFocusModes();
        if (!CollectionUtils.isEmpty(list) && list.contains(focusMode)) {
            params.setFocusMode(focusMode);
        }
        return params;
    }

    /**
     * Formats are tried in the order given, and the first supported one wins. Example: with only
     * JPEG supported, passing NV21 then JPEG sets JPEG; if none match, nothing changes.
     */
    public static Camera.Parameters setPictureFormat(final Camera.Parameters params,
                                                     final int... pictureFormat) {
        List<Integer> list = params.getSupportedPictureFormats();
        if (!CollectionUtils.isEmpty(list)) {
            for (int format : pictureFormat) {
                if (list.contains(format)) {
                    params.setPictureFormat(format);
                    break;
                }
            }
        }
        return params;
    }

    /**
     * With a single int argument, Java picks this fixed-arity overload over the varargs one.
     */
    public static Camera.Parameters setPictureFormat(final Camera.Parameters params,
                                                     final int pictureFormat) {
        List<Integer> list = params.getSupportedPictureFormats();
        if (!CollectionUtils.isEmpty(list) && list.contains(pictureFormat)) {
            params.setPictureFormat(pictureFormat);
        }
        return params;
    }

    /**
     * Only an exact width and height pair from the supported list is applied; a request for
     * 1080x1920 does not match a listed 1920x1080.
     */
    public static Camera.Parameters setPictureSize(final Camera.Parameters params,
                                                   final int width, final int height) {
        List<Camera.Size> list = params.getSupportedPictureSizes();
        if (!CollectionUtils.isEmpty(list)) {
            for (Camera.Size size : list) {
                if (size.width == width && size.height == height) {
                    params.setPictureSize(width, height);
                    break;
                }
            }
        }
        return params;
    }

    public static Camera.Parameters setPreviewFormat(final Camera.Parameters params,
                                                     final int previewFormat) {
        List<Integer> list = params.getSupportedPreviewFormats();
        if (!CollectionUtils.isEmpty(list) && list.contains(previewFormat)) {
            params.setPreviewFormat(previewFormat);
        }
        return params;
    }

    /**
     * Uses the same first-match order as the varargs picture-format setter, checked against the
     * supported preview formats.
     */
    public static Camera.Parameters setPreviewFormat(final Camera.Parameters params,
                                                     final int... previewFormat) {
        List<Integer> list = params.getSupportedPreviewFormats();
        if (!CollectionUtils.isEmpty(list)) {
            for (int format : previewFormat) {
                if (list.contains(format)) {
                    params.setPreviewFormat(format);
                    break;
                }
            }
        }
        return params;
    }

    /**
     * previewFrameRate must equal one of the listed rates exactly; a nearby rate is not rounded
     * to.
     */
    public static Camera.Parameters setPreviewFrameRate(final Camera.Parameters params,
                                                        final int previewFrameRate) {
        List<Integer> list = params.getSupportedPreviewFrameRates();
        if (!CollectionUtils.isEmpty(list) && list.contains(previewFrameRate)) {
            params.setPreviewFrameRate(previewFrameRate);
        }
        return params;
    }

    /**
     * Applies the size at once through camera.setParameters with no support check, so the size
     * should come from the supported preview list, for example via getOptimalPreviewSize. The
     * platform throws if it rejects the parameters.
     */
    public static void setPreviewSize(final Camera camera, final Camera.Size size) {
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(size.width, size.height);
        camera.setParameters(params);
    }

    /**
     * Changing the scene mode can override other settings such as flash, focus or white balance,
     * so set it before those.
     */
    public static Camera.Parameters setSceneMode(final Camera.Parameters params,
                                                 final String sceneMode) {
        List<String> list = params.getSupportedSceneModes();
        if (!CollectionUtils.isEmpty(list) && list.contains(sceneMode)) {
            params.setSceneMode(sceneMode);
        }
        return params;
    }

    public static Camera.Parameters setWhiteBalance(final Camera.Parameters params,
                                                   final String whiteBalance) {
        List<String> list = params.getSupportedWhiteBalance();
        if (!CollectionUtils.isEmpty(list) && list.contains(whiteBalance)) {
            // Apply this after setSceneMode, since a scene mode can replace the white balance set
            // here.
            params.setWhiteBalance(whiteBalance);
        }
        return params;
    }

}
