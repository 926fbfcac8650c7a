/*
 * Opens the first camera whose lens faces the requested way, front or back, and passes the
 * caller's StateCallback and Handler straight to the CameraManager. Nothing is returned, so the
 * outcome is seen only through the callback.
 */
package androidx.hardware2;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import androidx.content.ContextUtils;

public final class CameraDeviceUtils
{
    public static void openBackFacingCamera(final CameraDevice.StateCallback callback, final Handler handler)
    {
        openCamera(CameraCharacteristics.LENS_FACING_BACK, callback, handler);
    }

    private static void openCamera(final int lensFacing, final CameraDevice.StateCallback callback, final Handler handler)
    {
        final CameraManager manager = ContextUtils.getCameraManager();

        try
        {
            // Cameras are checked in the order the manager lists them and the search stops at the
            // first match; if none matches, nothing is opened and the callback is never called.
            for (final String id : manager.getCameraIdList())
            {
                final CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);

                if (characteristics.get(CameraCharacteristics.LENS_FACING) == lensFacing)
                {
                    manager.openCamera(id, callback, handler);
                    return;
                }
            }
        }
        catch (CameraAccessException | NullPointerException e)
        {
            // A camera with no LENS_FACING value makes the unboxing in the comparison throw
            // NullPointerException, which lands here and ends the search, as access errors do.
            e.printStackTrace();
        }
    }

    public static void openFrontFacingCamera(final CameraDevice.StateCallback callback, final Handler handler)
    {
        openCamera(CameraCharacteristics.LENS_FACING_FRONT, callback, handler);
    }
}
