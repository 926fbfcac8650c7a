/*
 * Looks up entries of the ActivityManager's running app process list by predicate, pid or
 * importance, and ends processes of a package or of the current app. Each lookup re-reads the list
 * through getRunningAppProcesses, so no state is kept between calls. A null list gives a null
 * result rather than an empty one.
 */
package androidx.os;

import android.app.ActivityManager;
import android.text.TextUtils;

import androidx.Func;
import androidx.content.ContextUtils;
import androidx.util.IterableUtils;

import java.util.List;

public final class ProcessUtils {
    public static ActivityManager.RunningAppProcessInfo getForegroundAppProcess() {
        // Matches on importance alone, not on pid, so the entry returned need not be the calling
        // process.
        return getProcessInfo(rapi -> rapi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    public static ActivityManager.RunningAppProcessInfo getProcessInfo() {
        return getProcessInfo(android.os.Process.myPid());
    }

    public static ActivityManager.RunningAppProcessInfo getProcessInfo(final Func<ActivityManager.RunningAppProcessInfo, Boolean> filter) {
        final List<ActivityManager.RunningAppProcessInfo> infos = getRunningAppProcesses();
        return infos == null ? null : IterableUtils.find(infos, filter);
    }

    public static ActivityManager.RunningAppProcessInfo getProcessInfo(final int pid) {
        return getProcessInfo(process -> process.pid == pid);
    }

    public static List<ActivityManager.RunningAppProcessInfo> getProcessInfos(final Func<ActivityManager.RunningAppProcessInfo, Boolean> filter) {
        final List<ActivityManager.RunningAppProcessInfo> infos = getRunningAppProcesses();
        return infos == null ? null : IterableUtils.filter(infos, filter);
    }

    public static String getProcessName() {
        final ActivityManager.RunningAppProcessInfo info = getProcessInfo();
        // Falls back to an empty string, not null, when no entry carries this process's pid.
        return info == null ? "" : info.processName;
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        return ContextUtils.getActivityManager().getRunningAppProcesses();
    }

    public static boolean killBackgroundProcesses() {
        return killBackgroundProcesses(ContextUtils.getPackageName());
    }

    public static boolean killBackgroundProcesses(final String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        } else {
            try {
                final ActivityManager am = ContextUtils.getActivityManager();
                // A null manager leads to AssertionError, which is an Error rather than an
                // Exception, so the catch below does not stop it. A SecurityException from the
                // call, such as when the kill permission is not granted, is caught and gives
                // false.
                if (am != null) {
                    am.killBackgroundProcesses(pkg);
                    return true;
                } else {
                    throw new AssertionError();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static boolean restartPackage() {
        return restartPackage(ContextUtils.getPackageName());
    }

    public static boolean restartPackage(final String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        } else {
            try {
                final ActivityManager am = ContextUtils.getActivityManager();
                if (am != null) {
                    am.restartPackage(pkg);
                    return true;
                } else {
                    throw new AssertionError();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public static void suicide() {
        // fall back to restarting the package when background processes could not be killed
        if (!killBackgroundProcesses()) {
            restartPackage();
        }
        killProcess();
        // Runs only if killProcess returned without ending the process.
        System.exit(0);
    }
}
