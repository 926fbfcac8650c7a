/*
 * Static access to the application context and everything that hangs off it, all looked up again
 * on each call through getAppContext. Typed getters wrap getSystemService for each manager, and
 * others return directories, files, resources and the main executor. Activity starts, service
 * starts, broadcasts and content-stream helpers run from the application context. They turn
 * platform exceptions into false, null or a default value, so callers test the return value
 * instead of catching. Hidden platform APIs are reached through reflection and fail the same quiet
 * way.
 */
package androidx.content;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.rtt.WifiRttManager;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;
import android.os.Vibrator;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.Func;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 应用上下文工具：持有 Application，提供系统服务、目录，并以应用上下文启动界面与服务
 */
public final class ContextUtils {

    private ContextUtils() {
        // Thrown even on a reflective call, so the class is never instantiated.
        throw new AssertionError();
    }

    /**
     * The application of this process, asked from the framework on each call rather than cached,
     * so no init call is needed and a restarted application is never served stale. Null before
     * the application is created.
     */
    public static Application getAppContext() {
        try {
            // Neither the class nor the Method is cached, so each call repeats the full reflective
            // lookup.
            final Method method = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            // currentApplication is static, so null stands in for the receiver.
            return (Application) method.invoke(null);
        } catch (final Exception e) {
            // Any reflective failure is printed, and the caller gets null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The process counts as the main one when its name is the package name; other processes are
     * named "package:suffix".
     */
    public static boolean isMainProcess() {
        final Application app = getAppContext();
        // TextUtils.equals accepts null, so an unknown process name counts as not main. A process
        // named "pkg:remote" fails the test against the package "pkg".
        return app != null && TextUtils.equals(app.getPackageName(), getProcessName(app));
    }

    private static String getProcessName(final Application app) {
        // From API 28 the name comes straight from Application; earlier it has to be found among
        // the running processes by pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Either the manager or the process list can be null, and both lead to a null name.
        final List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            final int pid = Process.myPid();
            for (final ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // No running entry has this pid.
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T getSystemService(final String name) {
        // Unchecked cast: each public getter below pairs a manager type with its service name, so
        // a mismatched pair would throw ClassCastException where that getter returns.
        return (T) getAppContext().getSystemService(name);
    }

    /**
     * Each getter here returns the manager for its service name, or null when the device does not
     * offer that service.
     */
    public static ActivityManager getActivityManager() {
        return getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static AlarmManager getAlarmManager() {
        return getSystemService(Context.ALARM_SERVICE);
    }

    public static AudioManager getAudioManager() {
        return getSystemService(Context.AUDIO_SERVICE);
    }

    public static BluetoothManager getBluetoothManager() {
        return getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public static CameraManager getCameraManager() {
        return getSystemService(Context.CAMERA_SERVICE);
    }

    public static ClipboardManager getClipboardManager() {
        return getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager() {
        return getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static DevicePolicyManager getDevicePolicyManager() {
        return getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public static DownloadManager getDownloadManager() {
        return getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static InputMethodManager getInputMethodManager() {
        return getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static KeyguardManager getKeyguardManager() {
        return getSystemService(Context.KEYGUARD_SERVICE);
    }

    public static LocationManager getLocationManager() {
        return getSystemService(Context.LOCATION_SERVICE);
    }

    public static NfcManager getNfcManager() {
        return getSystemService(Context.NFC_SERVICE);
    }

    public static NsdManager getNsdManager() {
        return getSystemService(Context.NSD_SERVICE);
    }

    public static PowerManager getPowerManager() {
        return getSystemService(Context.POWER_SERVICE);
    }

    public static RestrictionsManager getRestrictionsManager() {
        return getSystemService(Context.RESTRICTIONS_SERVICE);
    }

    public static SensorManager getSensorManager() {
        return getSystemService(Context.SENSOR_SERVICE);
    }

    public static StorageManager getStorageManager() {
        return getSystemService(Context.STORAGE_SERVICE);
    }

    public static TelephonyManager getTelephonyManager() {
        return getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static UsbManager getUsbManager() {
        return getSystemService(Context.USB_SERVICE);
    }

    public static Vibrator getVibrator() {
        return getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static WallpaperManager getWallpaperManager() {
        return getSystemService(Context.WALLPAPER_SERVICE);
    }

    public static WifiManager getWifiManager() {
        // Taken from the application context, which is the context WifiManager should be obtained
        // from.
        return getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiP2pManager getWifiP2pManager() {
        return getSystemService(Context.WIFI_P2P_SERVICE);
    }

    public static WifiRttManager getWifiRttManager() {
        // This service name exists only from API 28.
        return getSystemService(Context.WIFI_RTT_RANGING_SERVICE);
    }

    public static WindowManager getWindowManager() {
        return getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 主线程执行器
     */
    public static Executor getMainExecutor() {
        // ContextCompat provides a main-thread executor also on platforms without
        // Context.getMainExecutor.
        return ContextCompat.getMainExecutor(getAppContext());
    }

    public static ApplicationInfo getApplicationInfo() {
        return getAppContext().getApplicationInfo();
    }

    public static AssetManager getAssets() {
        return getAppContext().getAssets();
    }

    public static ContentResolver getContentResolver() {
        return getAppContext().getContentResolver();
    }

    public static PackageManager getPackageManager() {
        return getAppContext().getPackageManager();
    }

    public static String getPackageName() {
        return getAppContext().getPackageName();
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    /**
     * 应用内部缓存目录
     */
    public static File getCacheDir() {
        // The system may delete files here when storage runs low.
        return getAppContext().getCacheDir();
    }

    public static File getCacheFile(final String name) {
        // name is resolved against the cache directory; a name with separators points into
        // subdirectories, which must already exist before anything is written there.
        return new File(getCacheDir(), name);
    }

    /**
     * The external cache directory while external storage is mounted, else the internal one.
     */
    private static File getDefaultCacheDir() {
        final Application app = getAppContext();
        // getExternalCacheDir returns null when shared storage is not available.
        final File external = app.getExternalCacheDir();
        return external != null ? external : app.getCacheDir();
    }

    public static File getDefaultCacheFile(final String name) {
        return new File(getDefaultCacheDir(), name);
    }

    public static String getDefaultCachePath() {
        // Absolute path of the same directory that getDefaultCacheFile uses.
        return getDefaultCacheDir().getAbsolutePath();
    }

    public static File getDatabaseFile(final String name) {
        // getDatabasePath only builds the path; the file does not have to exist.
        return getAppContext().getDatabasePath(name);
    }

    /**
     * Lets whoever handles the intent read and write the uri, as a camera or an installer reached
     * through a content uri needs to.
     */
    public static void grantReadWriteUriPermission(final Intent intent, final Uri uri) {
        // The flags give access to whichever activity finally receives the intent, and the loop
        // below also grants each candidate package directly.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // MATCH_DEFAULT_ONLY limits the list to activities that startActivity itself could
        // resolve.
        final List<ResolveInfo> handlers = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (final ResolveInfo info : handlers) {
            // These grants last until revoked, not just for one launch.
            getAppContext().grantUriPermission(info.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * Opens the uri and hands the stream to reader; the stream is closed afterwards. Returns
     * defValue when the uri cannot be opened or reader throws.
     */
    public static <T> T openInputStream(final Uri uri, final Func<InputStream, T> reader, final T defValue) {
        // try-with-resources closes the stream even when reader throws.
        try (InputStream input = getContentResolver().openInputStream(uri)) {
            // A provider can return a null stream; defValue is then returned without calling
            // reader.
            return input == null ? defValue : reader.call(input);
        } catch (final Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static <T> T openOutputStream(final Uri uri, final Func<OutputStream, T> writer, final T defValue) {
        // Same contract as openInputStream: writer gets the stream, the stream is closed
        // afterwards, and defValue covers a null stream or any failure.
        try (OutputStream output = getContentResolver().openOutputStream(uri)) {
            return output == null ? defValue : writer.call(output);
        } catch (final Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static boolean sendBroadcast(final Intent intent, final String receiverPermission) {
        // False only if sendBroadcast itself throws; true does not mean any receiver got the
        // broadcast.
        try {
            getAppContext().sendBroadcast(intent, receiverPermission);
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts the intent from the application context, so it gets a new task flag. False for a
     * null intent or when no activity takes it.
     */
    public static boolean startActivity(final Intent intent) {
        if (intent == null) {
            return false;
        }
        // Needed because the application context is not an activity; the flag is added to the
        // caller's own intent object.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getAppContext().startActivity(intent);
            return true;
        } catch (final ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Brings up the activity with the action and extras; a running instance is brought to the
     * front and gets them through onNewIntent instead of a second copy being created.
     */
    public static boolean startActivity(final Class<? extends Activity> cls, final String action, final Bundle extras) {
        final Intent intent = new Intent(getAppContext(), cls).setAction(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // CLEAR_TOP together with SINGLE_TOP also finishes the activities stacked above the
        // running instance in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return startActivity(intent);
    }

    private static Intent serviceIntent(final Class<? extends Service> cls, final String action, final Bundle extras) {
        // Built the same way as in PendingIntentUtils: class, action and optional extras.
        final Intent intent = new Intent(getAppContext(), cls).setAction(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public static ComponentName startService(final Class<? extends Service> cls, final String action) {
        return startService(cls, action, null);
    }

    /**
     * Null when the service cannot be started, e.g. a background start refused from API 26 on.
     */
    public static ComponentName startService(final Class<? extends Service> cls, final String action, final Bundle extras) {
        try {
            // The platform also returns null here when no such service exists.
            return getAppContext().startService(serviceIntent(cls, action, extras));
        } catch (final IllegalStateException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ComponentName startForegroundService(final Class<? extends Service> cls, final String action) {
        return startForegroundService(cls, action, null);
    }

    /**
     * The service must call startForeground soon after; below API 26 this is a plain start.
     */
    public static ComponentName startForegroundService(final Class<? extends Service> cls, final String action, final Bundle extras) {
        // Before API 26 there is neither a foreground-start method nor the background start limit,
        // so a plain start is enough.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return startService(cls, action, extras);
        }
        try {
            return getAppContext().startForegroundService(serviceIntent(cls, action, extras));
        } catch (final IllegalStateException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean stopService(final Class<? extends Service> cls) {
        // The intent names only the component, so it stops the service whatever action it was
        // started with; true when a running instance was stopped.
        return getAppContext().stopService(new Intent(getAppContext(), cls));
    }

    /**
     * Folds the notification shade through the hidden status bar service; needs the
     * EXPAND_STATUS_BAR permission. False when the platform refuses.
     */
    public static boolean collapseStatusBar() {
        try {
            // "statusbar" is not a public service constant, so the returned object is used only
            // through reflection.
            final Object service = getAppContext().getSystemService("statusbar");
            // collapsePanels is looked up on the object's runtime class; a missing method or a
            // refused permission throws and leads to false.
            service.getClass().getMethod("collapsePanels").invoke(service);
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
