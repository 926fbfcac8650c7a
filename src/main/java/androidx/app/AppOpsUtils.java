/*
 * Reads an app-op mode for the current app from a numeric op code.
 */
package androidx.app;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import androidx.content.ContextUtils;

/**
 * 应用操作（AppOps）权限检查
 */
public final class AppOpsUtils {

    private AppOpsUtils() {
        throw new AssertionError();
    }

    /**
     * The mode of the numbered app op for this app, e.g. AppOpsManager.MODE_ALLOWED. Numbered ops
     * are only reachable through the hidden checkOpNoThrow(int, int, String); when the platform
     * refuses it, MODE_ERRORED is returned.
     */
    public static int checkOp(final int op) {
        try {
            final AppOpsManager manager = (AppOpsManager) ContextUtils.getAppContext().getSystemService(Context.APP_OPS_SERVICE);
            // The hidden method checks a uid and package pair; Process.myUid and this app's
            // package name identify the calling app.
            return (int) AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(manager, op, Process.myUid(), ContextUtils.getPackageName());
        } catch (final Exception e) {
            e.printStackTrace();
            // MODE_ERRORED also stands for a failed lookup, so callers cannot tell it apart from
            // an op that really reports that mode.
            return AppOpsManager.MODE_ERRORED;
        }
    }
}
