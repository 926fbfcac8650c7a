/*
 * Disables parts of the system status bar by calling the hidden status bar service through
 * reflection. The constants are single-bit flags, each a different bit, so they can be OR-ed into
 * the value passed to disable.
 */
package androidx.app;

import android.os.IBinder;

import androidx.content.ContextUtils;
import androidx.reflect.ClassCache;
import androidx.reflect.Reflect;

@SuppressWarnings("WeakerAccess")
public class StatusBarUtils {
    // android.app.StatusBarManager

    public static final int STATUS_BAR_DISABLE_BACK = 0x0040_0000;
    public static final int STATUS_BAR_DISABLE_CLOCK = 0x0080_0000;
    public static final int STATUS_BAR_DISABLE_EXPAND = 0x0001_0000;
    public static final int STATUS_BAR_DISABLE_HOME = 0x0020_0000;
    public static final int STATUS_BAR_DISABLE_NOTIFICATION_ALERTS = 0x0004_0000;
    public static final int STATUS_BAR_DISABLE_NOTIFICATION_ICONS = 0x0002_0000;
    public static final int STATUS_BAR_DISABLE_NOTIFICATION_TICKER = 0x0008_0000;
    public static final int STATUS_BAR_DISABLE_RECENT = 0x0100_0000;
    public static final int STATUS_BAR_DISABLE_SYSTEM_INFO = 0x0010_0000;

    /**
     * Combine flags with OR; e.g. STATUS_BAR_DISABLE_EXPAND | STATUS_BAR_DISABLE_CLOCK passes
     * 0x0081_0000.
     */
    public static boolean disable(int what) {
        try {
            final Reflect<Object> smReflect = Reflect.of(ClassCache.forName("android.os.ServiceManager"));
            // Gets the "statusbar" binder from ServiceManager; the same binder is later passed as
            // the token argument of disable.
            final Object statusBarBinder = smReflect.invoke(null, "getService", new Class[]{String.class}, new Object[]{"statusbar"});

            final Reflect<Object> iSbSbReflect = Reflect.of(ClassCache.forName("com.android.internal.statusbar.IStatusBarService$Stub"));
            final Object statusBarService = iSbSbReflect.invoke(null, "asInterface", new Class[]{IBinder.class}, new Object[]{statusBarBinder});

            // Works on the concrete class returned by asInterface, since the interface type cannot
            // be named at compile time.
            final Reflect<?> sbReflect = Reflect.of(statusBarService.getClass());
            sbReflect.invoke(statusBarService, "disable", new Class[]{int.class, IBinder.class, String.class}, new Object[]{what, statusBarBinder, ContextUtils.getPackageName()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
