/*
 * Builds shell command lines and runs shell commands. Each writer method formats one
 * newline-terminated command and writes its bytes, encoded with the platform default charset, to
 * the caller's OutputStream. The arguments go in verbatim, and the stream is never flushed or
 * closed here, so the caller owns it and decides when the commands are sent. The exec overloads
 * choose between the su and sh programs and pass the commands on to ProcessUtils.exec. The two
 * root checks either run su or look for su files on disk.
 */
package androidx.util;

import androidx.Action;
import androidx.io.FileUtils;

import java.io.IOException;
import java.io.OutputStream;

import static androidx.util.ArrayUtils.any;
import static androidx.util.ArrayUtils.foreach;
import static androidx.util.StringUtils.format;

public class ShellUtils {
    /**
     * These are the program names given to ProcessUtils.exec; exec uses SU when its su flag is
     * true and SH otherwise.
     */
    public static final String SH = "sh";
    public static final String SU = "su";

    public static void cd(OutputStream out, String path) throws IOException {
        out.write(format("cd %s\n", path).getBytes());
    }

    public static void clear(OutputStream out, String pkg) throws IOException {
        out.write(format("pm clear %s\n", pkg).getBytes());
    }

    public static void copy(OutputStream out, String source, String dest) throws IOException {
        out.write(format("cp %s %s\n", source, dest).getBytes());
    }

    public static void devices(OutputStream out) throws IOException {
        out.write("devices\n".getBytes());
    }

    public static int exec(boolean su, Action<String> output, String... commands) {
        return exec(su, output, null, commands);
    }

    /**
     * Returns whatever ProcessUtils.exec returns; the shorter overloads pass null for any listener
     * they omit.
     */
    public static int exec(boolean su, Action<String> output, Action<String> error, String... commands) {
        return ProcessUtils.exec(su ? SU : SH, output, error, commands);
    }

    public static int exec(boolean su, String... commands) {
        return exec(su, null, null, commands);
    }

    public static void grant(OutputStream out, String pkg, String... permissions) {
        // Writes one pm grant line for each permission in the array, all for the same package.
        foreach(permissions, permission -> {
            out.write(format("pm grant %s %s\n", pkg, permission).getBytes());
        });
    }

    public static void install(OutputStream out, String apk) throws IOException {
        // The chmod line is written ahead of the install line, so the mode change comes first when
        // the stream's commands run in order.
        out.write(format("chmod 777 %s\n", apk).getBytes());
        out.write(format("pm install -r %s\n", apk).getBytes());
    }

    public static boolean isRooted() {
        // Treats a zero result from ProcessUtils.exec as success; the su check runs first, and the
        // second check is skipped when it succeeds because of the short-circuit ||.
        return ProcessUtils.exec(SU, null, null, "echo root") == 0
                || ProcessUtils.exec("/system/xbin/which", null, null, "") == 0;
    }

    public static boolean isSuInstalled() {
        // True as soon as FileUtils.existsFile accepts any one of these fixed paths; no process is
        // started.
        return any(new String[]{
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"}, FileUtils::existsFile);
    }

    public static void mkdir(OutputStream out, String dir, String mode) throws IOException {
        out.write(format("mkdir -p -m %s %s\n", mode, dir).getBytes());
    }

    public static void move(OutputStream out, String source, String dest) throws IOException {
        out.write(format("mv %s %s\n", source, dest).getBytes());
    }

    public static void pwd(OutputStream out) throws IOException {
        out.write("pwd\n".getBytes());
    }

    public static void remove(OutputStream out, String path) throws IOException {
        // -r descends into directories and -f suppresses prompts and errors for missing paths, so
        // the written line works for files, empty directories and full trees alike.
        out.write(format("rm -d -f -r %s\n", path).getBytes());
    }

    public static void touch(OutputStream out, String file) throws IOException {
        out.write(format("touch %s\n", file).getBytes());
    }

    public static void uninstall(OutputStream out, String pkg) throws IOException {
        out.write(format("pm uninstall %s\n", pkg).getBytes());
    }
}
