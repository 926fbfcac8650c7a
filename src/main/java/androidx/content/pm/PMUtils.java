/*
 * Clears this app's data by running the shell command "pm clear" with its own package name.
 */
package androidx.content.pm;

import androidx.content.ContextUtils;
import androidx.util.RuntimeUtils;

public class PMUtils {

    public static void clear() {
        RuntimeUtils.exec("pm clear " + ContextUtils.getPackageName());
    }

}
