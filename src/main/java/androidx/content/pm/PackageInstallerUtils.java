/*
 * Wraps PackageInstaller sessions, which exist only from API 21. createSession creates a
 * full-install session and passes the installer and session id to a callback. openSession opens
 * that session around an action and closes it in a finally block. openWrite streams bytes into a
 * named session entry, then flushes and fsyncs them. The install methods chain these steps and
 * commit only after a successful write. Most failures print a stack trace and return false instead
 * of throwing.
 */
package androidx.content.pm;

import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.text.TextUtils;

import androidx.Action;
import androidx.Action2;
import androidx.Func;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.io.FileUtils;
import androidx.io.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public final class PackageInstallerUtils {

    public static boolean createSession(@NonNull String pkg, @NonNull Action2<PackageInstaller, Integer> action) {
        // PackageInstaller was added in API 21, so older devices return false at once.
        if (TextUtils.isEmpty(pkg) || Build.VERSION.SDK_INT < 21) {
            return false;
        }

        try {
            final PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName(pkg);

            final PackageInstaller packageInstaller = PackageUtils.getPackageInstaller();
            if (packageInstaller == null) {
                throw new AssertionError();
            }

            // Only creates the session; opening and writing are left to the callback.
            int sessionId = packageInstaller.createSession(params);
            // An exception thrown by the action is caught below and becomes false, so true means
            // only that the action returned normally.
            action.call(packageInstaller, sessionId);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean install(@NonNull String pkg, @NonNull InputStream inputStream, int bufferLength, @Nullable IntentSender sender) {
        if (bufferLength <= 0) {
            return false;
        }

        return openSession(pkg, session -> {
            if (session == null) {
                throw new AssertionError();
            }

            // The entry is named after the package. If the copy returns -1, the write counts as
            // failed, and the session closes without a commit.
            boolean isOk = openWrite(session, pkg + ".apk", output -> StreamUtils.copy(inputStream, output, bufferLength, null) != -1);
            if (isOk) {
                // Commit is asynchronous: the install result reaches the sender, and true here
                // means only that the commit was requested.
                session.commit(sender);
            }
        });
    }

    public static boolean install(@NonNull String path, int bufferLength, @Nullable IntentSender sender) {
        return !TextUtils.isEmpty(path) && install(new File(path), bufferLength, sender);
    }

    public static boolean install(@NonNull File file, int bufferLength, @Nullable IntentSender sender) {
        if (!FileUtils.existsFile(file) || bufferLength <= 0) {
            return false;
        }

        // Reads the package name from the APK itself; the session is then created for that name.
        String pkg = PackageUtils.getPackageName(file);
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        return openSession(pkg, session -> {
            if (session == null) {
                throw new AssertionError();
            }

            boolean isOk = openWrite(session, file.getName(), output -> FileUtils.readTo(file, output, bufferLength, null) != -1);
            if (isOk) {
                session.commit(sender);
            }
        });
    }

    public static boolean openSession(@NonNull String pkg, @NonNull Action<PackageInstaller.Session> action) {
        return createSession(pkg, (packageInstaller, sessionId) -> {
            PackageInstaller.Session session = null;
            try {
                // The finally block closes the session even when the action throws; the exception
                // still reaches createSession's catch and turns into false.
                session = packageInstaller.openSession(sessionId);
                action.call(session);
            } finally {
                if (session != null) {
                    session.close();
                }
            }
        });
    }

    public static boolean openWrite(@NonNull PackageInstaller.Session session, @NonNull String name, @NonNull Func<OutputStream, Boolean> func) {
        // Writes from offset 0 with length -1, which tells PackageInstaller that the total size is
        // not known in advance.
        return openWrite(session, name, 0, -1, func);
    }

    public static boolean openWrite(@NonNull PackageInstaller.Session session, @NonNull String name, long offsetBytes, long lengthBytes, @NonNull Func<OutputStream, Boolean> func) {
        if (Build.VERSION.SDK_INT < 21 || TextUtils.isEmpty(name)) {
            return false;
        }

        OutputStream output = null;
        try {
            output = session.openWrite(name, offsetBytes, lengthBytes);
            // If the callback returns false, this returns false without fsync; the finally block
            // still closes the stream.
            if (!func.call(output)) {
                return false;
            }

            output.flush();
            // Fsync forces the written bytes to storage before a later commit reads them.
            session.fsync(output);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(output);
        }

        return false;
    }

    public static boolean uninstall(@NonNull String pkg, @Nullable IntentSender sender) {
        // Returns true once the uninstall request is issued; its outcome is reported to the
        // sender.
        return createSession(pkg, (packageInstaller, sessionId) -> packageInstaller.uninstall(pkg, sender));
    }

}
