/*
 * Chooses the component of the vendor auto-start settings screen, using a different package and
 * activity from Android O (API 26) upward than on earlier versions.
 */
package androidx.os;

import android.content.Intent;
import android.os.Build;

import androidx.content.IntentUtils;

public final class VivoUtils {
    public static Intent startupManager() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? IntentUtils.fromComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.PurviewTabActivity")
                : IntentUtils.fromComponentName("com.iqoo.secure",
                "com.iqoo.secure.ui.phoneoptimize.SoftwareManagerActivity");
    }
}
