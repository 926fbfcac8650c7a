/*
 * Starts child processes through Runtime.exec in six overloads: a command line or argument array,
 * optionally with environment entries and a working directory. Any exception from starting the
 * process is printed and turned into a null return, so every caller must check for null;
 * ProcessUtils treats null as a failure.
 */
package androidx.util;

import java.io.File;

public final class RuntimeUtils {

    public static Process exec(String exec) {
        try {
            // The single-string forms split the command on whitespace, so a quoted argument with
            // spaces is not kept together; the array forms pass each argument as given.
            return Runtime.getRuntime().exec(exec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Process exec(String[] exec) {
        try {
            return Runtime.getRuntime().exec(exec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Process exec(String exec, String[] envs) {
        try {
            // 执行对应的exe程序, 并返回该程序的Process对象
            return Runtime.getRuntime().exec(exec, envs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Process exec(String[] exec, String[] envs) {
        try {
            return Runtime.getRuntime().exec(exec, envs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Process exec(String exec, String[] envs, File dir) {
        try {
            return Runtime.getRuntime().exec(exec, envs, dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Process exec(String[] exec, String[] envs, File dir) {
        try {
            return Runtime.getRuntime().exec(exec, envs, dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
