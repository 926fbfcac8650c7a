/*
 * Builds an explicit intent for a vendor security app's startup-app list, choosing the target
 * package and activity by the running API level.
 */
package androidx.os;

import android.content.Intent;
import android.os.Build;

import androidx.content.IntentUtils;

public class OppoUtils {
    /**
     * Obtains intents to startup manager.
     *
     * @return The intent to startup manager
     */
    public static Intent startupManager() {
        int sdkInt = Build.VERSION.SDK_INT;

        // API 26 and above targets one package; anything older targets the other. No flags or
        // action are added.
        return sdkInt >= Build.VERSION_CODES.O ? // Android 8.0 (API level 26)

                IntentUtils.fromComponentName(
                        "com.coloros.safecenter",
                        "com.coloros.safecenter.startupapp.StartupAppListActivity"
                ) : IntentUtils.fromComponentName(
                        "com.color.safecenter",
                        "com.color.safecenter.permission.startup.StartupAppListActivity"
                );
    }
}
