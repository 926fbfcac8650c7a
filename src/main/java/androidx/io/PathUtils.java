/*
 * Joins path parts with the platform File.separator; a null or empty array yields null.
 */
package androidx.io;

import androidx.util.ArrayUtils;
import androidx.util.StringUtils;

import java.io.File;

public final class PathUtils
{
    public static String combine(final CharSequence... paths)
    {
        return ArrayUtils.isEmpty(paths) ? null : StringUtils.toString(StringUtils.join(File.separator, paths));
    }
}
