/*
 * Detects signs that the app is running under a debugger or tracer, on an emulator or on a rooted
 * device, or has unexpected native libraries loaded, and can end its own process when such a sign
 * appears. isAppSecured chains the individual checks with short-circuit ANDs, so the first failing
 * check stops evaluation. The checks read procfs entries of the current process, system
 * properties, telephony values and file paths through the private Other helpers, many of which log
 * and swallow exceptions. File observers on the status, cmdline and maps entries rerun the
 * matching check when the entry is modified, and call killApp when it fails; they must be
 * registered first, then started, and they share one synchronized list.
 */
package com.welvalio.door.util;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.AppGlobals;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.FileObserver;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.app.AppLog;
import androidx.core.content.ContextCompat;
import androidx.os.SystemProperties;
import androidx.util.StringUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Application security utilities.
 */
public final class AppSecUtils {
    /**
     * Because && stops at the first false term, later checks run only when every earlier check
     * passed; this includes the su commands spawned by isDeviceRooted and the telephony lookups.
     */
    public static boolean isAppSecured() {
        return !Debug.isDebuggerConnected() &&

                !isEmulator() &&

                !isDeviceRooted() &&

                !isDebugProcessStarted() &&

                !isDebugServerStarted() &&

                !isTracerAttached() &&

                isSoFilesValid() &&

                Other.isDeviceIdValid() &&

                Other.isLine1NumberValid() &&

                Other.isSubscriberIdValid();
    }

    /**
     * Process names are matched against three exact names, ignoring case. A null list from the
     * activity manager gives false through Other.any. An element whose name is null throws inside
     * the predicate, and any logs that and treats it as no match.
     */
    public static boolean isDebugProcessStarted() {
        List<ActivityManager.RunningAppProcessInfo> processes = Other.getRunningAppProcesses();
        return Other.any(processes, p -> p.processName.equalsIgnoreCase("android_server") ||
                p.processName.equalsIgnoreCase("gdbserver") ||
                p.processName.equalsIgnoreCase("gdb"));
    }

    /**
     * Three fixed paths under /data/local/tmp are tried first. Then this process's cmdline is
     * searched for the same names as substrings; an unreadable or missing cmdline yields null
     * lines, which any treats as no match.
     */
    public static boolean isDebugServerStarted() {
        return Other.existsFile("/data/local/tmp/android_server") ||
                Other.existsFile("/data/local/tmp/gdbserver") ||
                Other.existsFile("/data/local/tmp/gdb") ||
                Other.any(Other.readLines(sFileCmd), l -> l.contains("android_server") ||
                        l.contains("gdbserver") ||
                        l.contains("gdb"));
    }

    /**
     * Three signs are tested, cheapest first: test-keys in the build tags, an su binary at a known
     * path, and finally actually running su. That last step spawns processes and blocks until they
     * exit.
     */
    public static boolean isDeviceRooted() {
        return Build.TAGS.contains("test-keys") ||
                Other.isSuInstalled() ||
                Other.isRooted();
    }

    /**
     * Any single hit marks an emulator. The signs are exact or partial product names, a non-empty
     * value for the listed properties, the value 1 for two kernel flags, substrings in hardware
     * and product properties, an operator name equal to android ignoring case, or an existing
     * regular file at a listed path. The contains-based checks give false for null or empty
     * properties.
     */
    public static boolean isEmulator() {
        return "google_sdk".equals(Build.PRODUCT) ||
                Build.PRODUCT.contains("sdk_google_phone") ||
                "sdk".equals(Build.PRODUCT) ||
                "sdk_x86".equals(Build.PRODUCT) ||
                "vbox86p".equals(Build.PRODUCT) ||

                !TextUtils.isEmpty(SystemProperties.get("init.svc.qemud")) ||
                !TextUtils.isEmpty(SystemProperties.get("init.svc.qemu-props")) ||
                !TextUtils.isEmpty(SystemProperties.get("qemu.sf.fake_camera")) ||
                !TextUtils.isEmpty(SystemProperties.get("qemu.sf.lcd_density")) ||
                !TextUtils.isEmpty(SystemProperties.get("ro.kernel.android.qemud")) ||
                "1".equalsIgnoreCase(SystemProperties.get("ro.kernel.qemu.gles")) ||
                "1".equalsIgnoreCase(SystemProperties.get("ro.kernel.qemu")) ||
                Other.contains(SystemProperties.get("ro.hardware"), "goldfish") ||
                Other.contains(SystemProperties.get("ro.product.device"), "generic") ||
                Other.contains(SystemProperties.get("ro.product.model"), "sdk") ||
                Other.contains(SystemProperties.get("ro.product.name"), "sdk") ||
                "android".equalsIgnoreCase(Other.getNetworkOperatorName()) ||

                Other.any(new String[]{
                        "/system/lib/libc_malloc_debug_qemu.so",
                        "/sys/qemu_trace",
                        "/system/bin/qemu-props",
                        "/dev/socket/genyd",
                        "/dev/socket/baseband_genyd",
                        "fstab.andy",
                        "ueventd.andy.rc",
                        "fstab.nox",
                        "init.nox.rc",
                        "ueventd.nox.rc",
                        "ueventd.android_x86.rc",
                        "x86.prop",
                        "ueventd.ttVM_x86.rc",
                        "init.ttVM_x86.rc",
                        "fstab.ttVM_x86",
                        "fstab.vbox86",
                        "init.vbox86.rc",
                        "ueventd.vbox86.rc",
                        "/dev/socket/qemud",
                        "/dev/qemu_pipe"
                }, Other::existsFile);
    }

    /**
     * Returns true when no loaded library name contains inject. An unreadable maps file gives an
     * empty list, so the result is then true.
     */
    public static boolean isSoFilesValid() {
        return Other.all(Other.getSoFiles(), f -> !f.contains("inject"));
    }

    /**
     * Captures the first digit run after the TracerPid label. Non-digits around it, such as the
     * tab separator, are skipped, and CASE_INSENSITIVE lets the label match in any case.
     */
    private static final Pattern REGEX_TRACER_PID = Pattern.compile("^TracerPid:\\D*(\\d+)\\D*$", Pattern.CASE_INSENSITIVE);

    public static boolean isTracerAttached() {
        // A tracer is attached when the TracerPid value is non-zero
        return Other.any(Other.readLines(sFileStatus), (l) -> {
            // The pattern is anchored with ^ and $, which works because readLines supplies one
            // line at a time. For TracerPid:\t0 the group is 0 and the line does not count; for
            // TracerPid:\t4321 it does.
            Matcher mat = REGEX_TRACER_PID.matcher(l);
            return mat.find() && !"0".equals(mat.group(1));
        });
    }

    //*************************************** Tools **********************************************
    public static void killApp() {
        // Four shutdown steps run in order. The two ActivityManager helpers return false instead
        // of throwing on failure, so killProcess still runs, and System.exit is reached only if
        // the process survives killProcess.
        Other.killBackgroundProcesses();
        Other.restartPackage();
        Other.killProcess();
        System.exit(0);
    }

    /**
     * Stops and drops any existing observers before creating three new ones, so repeated calls do
     * not leave duplicate watchers. The new observers stay idle until startFileObservers is
     * called.
     */
    public static synchronized void registerFileObservers() {
        unregisterFileObservers();
        sObservers.add(new RejiaFileObserver(sFileStatus, FileObserver.MODIFY));
        sObservers.add(new RejiaFileObserver(sFileCmd, FileObserver.MODIFY));
        sObservers.add(new RejiaFileObserver(sFileMaps, FileObserver.MODIFY));
    }

    /**
     * Starts every registered observer; before registerFileObservers the list is empty, so nothing
     * happens.
     */
    public static synchronized void startFileObservers() {
        Other.foreach(sObservers, FileObserver::startWatching);
    }

    public static synchronized void stopFileObservers() {
        Other.foreach(sObservers, FileObserver::stopWatching);
    }

    /**
     * Stops the observers before clearing the list so that no removed observer keeps delivering
     * events.
     */
    public static synchronized void unregisterFileObservers() {
        stopFileObservers();
        sObservers.clear();
    }

    //*************************************** Others **************************************************

    private static class RejiaFileObserver extends FileObserver {
        public RejiaFileObserver(String path, int mask) {
            super(path, mask);
        }

        @Override
        public void onEvent(int event, String path) {
            // FileObserver calls onEvent on its own background thread, so killApp may run off the
            // main thread. Every event is logged before filtering. Only a plain MODIFY event with
            // a non-empty path is acted on: the path is compared with the three watched paths, and
            // only the check tied to the matching path reruns.
            AppLog.d("RejiaFileObserver", StringUtils.format("%d - %s", event, path));
            if (event == FileObserver.MODIFY && !TextUtils.isEmpty(path)) {
                if (sFileStatus.equals(path)) {
                    if (isTracerAttached()) {
                        killApp();
                    }
                } else if (sFileCmd.equals(path)) {
                    if (isDebugServerStarted()) {
                        killApp();
                    }
                } else if (sFileMaps.equals(path)) {
                    if (!isSoFilesValid()) {
                        killApp();
                    }
                }
            }
        }
    }

    /**
     * Private helpers shared by the checks. Many of them print the stack trace of an exception and
     * return a neutral value instead of propagating it.
     */
    private static class Other {
        /**
         * A null iterable counts as all-true. An element whose predicate throws is logged and
         * skipped, so it cannot make the result false.
         */
        public static <T> boolean all(Iterable<T> objs, Func<T, Boolean> predicate) {
            if (objs != null) {
                for (T obj : objs) {
                    try {
                        if (!predicate.call(obj)) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return true;
        }

        /**
         * Mirrors all: null gives false, a throwing predicate counts as no match for that element,
         * and iteration stops at the first true.
         */
        public static <T> boolean any(Iterable<T> objs, Func<T, Boolean> predicate) {
            if (objs != null) {
                for (T obj : objs) {
                    try {
                        if (predicate.call(obj)) {
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return false;
        }

        /**
         * Array variant with no null check, so objs must be non-null; it is used with the fixed
         * path lists.
         */
        public static <T> boolean any(T[] objs, Func<T, Boolean> predicate) {
            for (int i = 0; i < objs.length; i++) {
                try {
                    if (predicate.call(objs[i])) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return false;
        }

        /**
         * Ignores null and logs close failures, so it can run in finally blocks without replacing
         * the result already computed.
         */
        public static void closeSafely(Closeable closeable) {
            if (closeable == null) {
                return;
            }
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns false when either string is null or empty, so a missing system property never
         * counts as a match.
         */
        public static boolean contains(String src, String subStr) {
            return !TextUtils.isEmpty(src) && !TextUtils.isEmpty(subStr) && src.contains(subStr);
        }

        /**
         * A directory at the path gives false because isFile requires a regular file.
         */
        public static boolean existsFile(File file) {
            return file != null && file.isFile() && file.exists();
        }

        public static boolean existsFile(String file) {
            return !TextUtils.isEmpty(file) && existsFile(new File(file));
        }

        /**
         * A null iterable does nothing. Each consumer exception is logged and the loop continues
         * with the next element.
         */
        public static <T> void foreach(Iterable<T> objs, Action<T> consumer) {
            if (objs == null) {
                return;
            }
            for (T obj : objs) {
                try {
                    consumer.call(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Uses the current application from ActivityThread and falls back to AppGlobals only if
         * that call throws. A null return from the first call is passed through as it is.
         */
        public static Context getAppContext() {
            try {
                return ActivityThread.currentApplication();
            } catch (Exception e) {
                e.printStackTrace();
                return AppGlobals.getInitialApplication();
            }
        }

        /**
         * Returns null on any failure, and the emulator check's equalsIgnoreCase treats null as no
         * match.
         */
        public static String getNetworkOperatorName() {
            try {
                return ContextCompat.getSystemService(getAppContext(), TelephonyManager.class)
                        .getNetworkOperatorName();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * No exception is caught here, so a failure propagates out of isDebugProcessStarted and
         * isAppSecured.
         */
        public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            return ContextCompat.getSystemService(getAppContext(), ActivityManager.class)
                    .getRunningAppProcesses();
        }

        /**
         * Collects the file names of mapped libraries. For a maps line ending in
         * /system/lib/libc.so, the text after the last slash, libc.so, is kept. Lines with no
         * slash after position 0 are skipped. The HashSet removes the duplicates left by the
         * several mappings of one library, so the returned order is unspecified.
         */
        public static List<String> getSoFiles() {
            HashSet<String> files = new HashSet<>();
            foreach(readLines(sFileMaps), l -> {
                String file;
                if (l.endsWith(".so")) {
                    int index = l.lastIndexOf("/");
                    if (index > 0) {
                        file = l.substring(index + 1);
                        files.add(file);
                    }
                }
            });
            return new ArrayList<>(files);
        }

        /**
         * Returns false only when the device id equals one of three listed values, ignoring case.
         * A null id, or any exception such as a SecurityException when phone-state permission is
         * missing, counts as valid.
         */
        public static boolean isDeviceIdValid() {
            try {
                String id = ContextCompat.getSystemService(getAppContext(), TelephonyManager.class)
                        .getDeviceId();
                return !"000000000000000".equalsIgnoreCase(id) &&

                        !"e21833235b6eef10".equalsIgnoreCase(id) &&

                        !"012345678912345".equalsIgnoreCase(id);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }

        /**
         * Rejects sixteen listed numbers, spaced in even steps from the first to the last. A null
         * number or an exception counts as valid.
         */
        public static boolean isLine1NumberValid() {
            try {
                String line = ContextCompat.getSystemService(getAppContext(), TelephonyManager.class)
                        .getLine1Number();
                return !"15555215554".equalsIgnoreCase(line) &&
                        !"15555215556".equalsIgnoreCase(line) &&
                        !"15555215558".equalsIgnoreCase(line) &&
                        !"15555215560".equalsIgnoreCase(line) &&
                        !"15555215562".equalsIgnoreCase(line) &&
                        !"15555215564".equalsIgnoreCase(line) &&
                        !"15555215566".equalsIgnoreCase(line) &&
                        !"15555215568".equalsIgnoreCase(line) &&
                        !"15555215570".equalsIgnoreCase(line) &&
                        !"15555215572".equalsIgnoreCase(line) &&
                        !"15555215574".equalsIgnoreCase(line) &&
                        !"15555215576".equalsIgnoreCase(line) &&
                        !"15555215578".equalsIgnoreCase(line) &&
                        !"15555215580".equalsIgnoreCase(line) &&
                        !"15555215582".equalsIgnoreCase(line) &&
                        !"15555215584".equalsIgnoreCase(line);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }

        /**
         * Runtime.exec splits each command on whitespace, so su is the program and the rest are
         * its arguments. Either command exiting with status 0 counts as root; a missing su binary
         * throws, which gives false.
         */
        public static boolean isRooted() {
            return runWithoutError("su echo root") || runWithoutError("su /system/xbin/which");
        }

        /**
         * Checks ten fixed paths for an existing regular file, and the first hit ends the scan.
         */
        public static boolean isSuInstalled() {
            return Other.any(new String[]{
                    "/system/app/Superuser.apk",
                    "/sbin/su",
                    "/system/bin/su",
                    "/system/xbin/su",
                    "/data/local/xbin/su",
                    "/data/local/bin/su",
                    "/system/sd/xbin/su",
                    "/system/bin/failsafe/su",
                    "/data/local/su",
                    "/su/bin/su"
            }, Other::existsFile);
        }

        /**
         * Valid unless the subscriber id equals the single listed value. A null id or any
         * exception falls through to the final return true.
         */
        public static boolean isSubscriberIdValid() {
            try {
                String id = ContextCompat.getSystemService(getAppContext(), TelephonyManager.class)
                        .getSubscriberId();
                return !"310260000000000".equalsIgnoreCase(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Asks the system to end the background processes of this app's own package. It returns
         * true only when the call was made without an exception.
         */
        public static boolean killBackgroundProcesses() {
            try {
                Context context = getAppContext();
                String pkg = context.getPackageName();
                ActivityManager am = ContextCompat.getSystemService(context, ActivityManager.class);
                am.killBackgroundProcesses(pkg);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Sends the kill signal to this process's own pid, so code after this call normally does
         * not run.
         */
        public static void killProcess() {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        /**
         * Opens the file, passes the stream to callback and returns its result. Any exception from
         * opening or from the callback gives def, and the finally block closes the stream in both
         * cases.
         */
        public static <T> T read(File file, Func<InputStream, T> callback, T def) {
            InputStream input = null;
            try {
                input = new FileInputStream(file);

                return callback.call(input);
            } catch (Exception e) {
                e.printStackTrace();
                return def;
            } finally {
                closeSafely(input);
            }
        }

        /**
         * Returns null for an empty name or for a path that is not an existing regular file.
         * Otherwise it returns every line as a list, or null if read catches an exception.
         */
        public static List<String> readLines(String fileName) {
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }

            File file = new File(fileName);

            if (!existsFile(file)) {
                return null;
            }

            // hasNext reads the next line into the field and next returns it, so each next must
            // follow exactly one hasNext, as toList does. A read error ends the iteration as if
            // input had ended, so a partial list may be returned. At the end the readers are
            // closed, and read later closes the underlying stream again.
            return read(file, input -> toList(new Iterator<String>() {
                private final InputStreamReader src = new InputStreamReader(input);
                private final BufferedReader reader = new BufferedReader(src);
                private String line = null;

                @Override
                public boolean hasNext() {
                    boolean b = false;
                    try {
                        b = (line = reader.readLine()) != null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!b) {
                        closeSafely(reader);
                        closeSafely(src);
                    }

                    return b;
                }

                @Override
                public String next() {
                    return line;
                }
            }), null);
        }

        /**
         * Follows the same pattern as killBackgroundProcesses but uses the older restartPackage
         * call on this app's package. True means no exception was thrown.
         */
        public static boolean restartPackage() {
            try {
                Context context = getAppContext();
                String pkg = context.getPackageName();
                ActivityManager am = ContextCompat.getSystemService(context,
                        ActivityManager.class);
                am.restartPackage(pkg);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * waitFor blocks the calling thread until the command exits. Only exit status 0 gives
         * true; a failure to start or an interrupt gives false.
         */
        public static boolean runWithoutError(String exe) {
            try {
                Process proc = Runtime.getRuntime().exec(exe);
                return proc.waitFor() == 0;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        /**
         * Drains the iterator in order. A null iterator gives null rather than an empty list.
         */
        public static <T> List<T> toList(Iterator<T> iterator) {
            if (iterator == null) {
                return null;
            }

            List<T> list = new ArrayList<>();

            while (iterator.hasNext()) {
                list.add(iterator.next());
            }

            return list;
        }
    }

    /**
     * Callback type whose call may throw checked exceptions; the helpers catch them per element.
     */
    public interface Func<TObj, TResult> {
        TResult call(final TObj obj) throws Exception;
    }

    /**
     * Side-effect counterpart of Func, used by foreach, which catches whatever call throws.
     */
    public interface Action<TObj> {
        void call(final TObj obj) throws Exception;
    }

    //*************************************** Fields **************************************************
    private static final String sFileStatus = "/proc/self/status";
    /**
     * Static fields initialize in textual order, so sMyPid must stay above the two paths built
     * from it. The status path uses self instead of the pid.
     */
    private static final int sMyPid = android.os.Process.myPid();
    private static final String sFileCmd = String.format("/proc/%d/cmdline", sMyPid);
    private static final String sFileMaps = String.format("/proc/%d/maps", sMyPid);
    /**
     * Keeps the observers referenced, because a FileObserver that is garbage collected stops
     * sending events. The list is guarded by the synchronized static methods.
     */
    private static final List<FileObserver> sObservers = new ArrayList<>();
    private static final String[] sSoFiles = {
            "libBugly.so",
            "libc++_shared.so",
            "libcocklogic-1.1.3.so",
            "libcrashsdk.so",
            "libimagepipeline.so",
            "libjcore127.so",
            "libmarsxlog.so",
            "libnative-filters.so",
            "libnative-imagetranscoder.so",
            "libne_audio.so",
            "libnrtc_mp4v2.so",
            "libnrtc_sdk.so",
            "librts_network.so",
            "libtnet-3.1.14.so",
            "libucrop.so",
            "libumeng-spy.so"
    };
}
