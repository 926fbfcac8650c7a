/*
 * Asks the USB manager for access to a device; the user's answer arrives later through the
 * PendingIntent.
 */
package androidx.hardware.usb;

import android.app.PendingIntent;
import android.hardware.usb.UsbDevice;
import android.os.Build;

import androidx.content.ContextUtils;

public final class UsbUtils
{
    private UsbUtils()
    {
        throw new AssertionError();
    }

    public static void requestPermission(final UsbDevice device, final PendingIntent pendingIntent)
    {
        // Below API level 12 the request is skipped without any sign to the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
            ContextUtils.getUsbManager().requestPermission(device, pendingIntent);
    }
}
