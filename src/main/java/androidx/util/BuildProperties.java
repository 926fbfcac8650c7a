/*
 * Exposes lookups over the system build.prop file, which is loaded into one static Properties
 * table when the class initializes; every accessor reads that same table.
 */
package androidx.util;

import android.os.Environment;

import androidx.io.FileUtils;

import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;

public final class BuildProperties {

    /**
     * Loaded from the root directory's build.prop during class initialization and not reassigned
     * by these methods, so later changes to the file are not seen.
     */
    private static Properties _props = FileUtils.loadProperties(new File(Environment.getRootDirectory(), "build.prop"));

    /**
     * Throwing here blocks instances, even ones made by reflection.
     */
    private BuildProperties() {
        throw new AssertionError();
    }

    public static String getProperty(final String key) {
        return _props.getProperty(key);
    }

    public static String getProperty(final String key, final String defaultValue) {
        return _props.getProperty(key, defaultValue);
    }

    public static Set<Object> keySet() {
        return _props.keySet();
    }

    public static Enumeration<Object> keys() {
        return _props.keys();
    }

    public static int size() {
        return _props.size();
    }

    public static Collection<Object> values() {
        return _props.values();
    }

}
