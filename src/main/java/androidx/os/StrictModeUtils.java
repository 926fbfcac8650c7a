/*
 * Installs StrictMode thread and VM policies, each built by a caller-supplied callback that
 * configures a fresh builder; the setAll variants pass detectAll.
 */
package androidx.os;

import android.os.StrictMode;

import androidx.Action;
import androidx.annotation.NonNull;

public class StrictModeUtils {
    public static void setAllThreadPolicies() {
        setThreadPolicy(StrictMode.ThreadPolicy.Builder::detectAll);
    }

    public static void setAllVmPolicies() {
        setVmPolicy(StrictMode.VmPolicy.Builder::detectAll);
    }

    public static void setThreadPolicy(@NonNull final Action<StrictMode.ThreadPolicy.Builder> callback) {
        final StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder();
        try {
            // An exception from the callback is printed and swallowed. The policy is still
            // installed from whatever the builder held at that point, so a partly configured
            // policy can take effect.
            callback.call(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StrictMode.setThreadPolicy(builder.build());
    }

    public static void setVmPolicy(@NonNull final Action<StrictMode.VmPolicy.Builder> callback) {
        final StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        try {
            callback.call(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StrictMode.setVmPolicy(builder.build());
    }
}
