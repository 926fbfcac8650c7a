/*
 * Builds an explicit intent for a vendor security app's per-app permission screen, and turns a
 * vendor-specific dark status bar icon bit on or off for an activity's window. Both rely on fixed
 * vendor names: the intent targets a hard-coded package and activity, and the status bar change
 * reads and writes non-SDK window attribute fields by reflection.
 */
package androidx.os;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import androidx.app.ActivityUtils;
import androidx.content.ContextUtils;
import androidx.reflect.Reflect;

public final class FlymeUtils {
    /**
     * Obtains intent to permissions.
     *
     * @return The intent to permissions
     */
    public static Intent permissionManager() {
        // Passes the calling app's own package name, so the screen opens for this app.
        return permissionManager(ContextUtils.getPackageName());
    }

    /**
     * Obtains intent to permissions.
     *
     * @param packageName The package name
     * @return The intent to permissions
     */
    public static Intent permissionManager(final String packageName) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");

        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", packageName);
        // NO_HISTORY keeps the permission screen out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        return intent;
    }

    /**
     * Toggles the Meizu dark status bar icon flag through the hidden
     * {@code meizuFlags} window attribute.
     */
    public static boolean setStatusBarDarkIcon(
            final Activity activity,
            final boolean dark
    ) {
        return ActivityUtils.setWindowAttributes(activity,
                (attrs) -> {
                    // A null receiver reads the static constant, while the flags are read from the
                    // attributes instance handed to the callback.
                    final int MEIZU_FLAG_DARK_STATUS_BAR_ICON = (int) Reflect.of(WindowManager.LayoutParams.class)
                            .getFieldValue(null, "MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    int meizuFlags = (int) Reflect.of(WindowManager.LayoutParams.class)
                            .getFieldValue(attrs, "meizuFlags");

                    // Only the constant's bits change: setting ORs them in and clearing ANDs with
                    // their complement. Other flags survive, and repeating either call changes
                    // nothing.
                    if (dark) {
                        meizuFlags |= MEIZU_FLAG_DARK_STATUS_BAR_ICON;
                    } else {
                        meizuFlags &= ~MEIZU_FLAG_DARK_STATUS_BAR_ICON;
                    }

                    Reflect.of(WindowManager.LayoutParams.class)
                            .setFieldValue(attrs, "meizuFlags", meizuFlags);
                }
        );
    }
}
