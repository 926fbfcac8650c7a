/*
 * Static wrapper that asks the system to lift the lock screen over an activity.
 */
package androidx.app;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Build;

import androidx.content.ContextUtils;

/**
 * 锁屏工具
 */
public final class KeyguardUtils {

    private KeyguardUtils() {
        throw new AssertionError();
    }

    /**
     * Asks the system to dismiss the keyguard over the activity, prompting for credentials when it
     * is secure; callback may be null. False below API 26, where there is no such request.
     */
    public static boolean requestDismissKeyguard(final Activity activity, final KeyguardManager.KeyguardDismissCallback callback) {
        // The version check comes first because requestDismissKeyguard does not exist before API
        // 26 and calling it there would fail.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        ContextUtils.getKeyguardManager().requestDismissKeyguard(activity, callback);
        // True means the request was sent, not that the keyguard went away; the callback reports
        // the outcome.
        return true;
    }
}
