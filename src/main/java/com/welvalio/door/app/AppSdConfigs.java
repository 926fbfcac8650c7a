/*
 * Reads optional HTTP test settings from a properties file named SmartDoor.config in external
 * storage. Every getter reads the static configs field, which stays null until load finds the
 * file, so load must return true before any getter is called.
 */
package com.welvalio.door.app;

import androidx.io.FileUtils;
import androidx.os.EnvUtils;
import androidx.util.StringUtils;

import java.io.File;
import java.net.URL;
import java.util.Properties;

public final class AppSdConfigs {
    private static Properties configs = null;

    public static long getHttpTestDelay() {
        return StringUtils.getLong(configs.getProperty("delay"), 10);
    }

    public static int getHttpTestTimeout() {
        return StringUtils.getInteger(configs.getProperty("timeout"), 10);
    }

    public static URL getHttpTestUrl() {
        try {
            // A missing url key gives an empty string, which the URL constructor rejects. That
            // failure, and any other malformed value, is caught and returns null.
            return new URL(configs.getProperty("url", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isAdminMode() {
        return StringUtils.getBoolean(configs.getProperty("admin"), false);
    }

    public static boolean load() {
        // Once loaded, the properties are kept for the life of the process, and later calls return
        // true without reading the file again.
        if (configs != null) return true;

        File file = EnvUtils.getExternalStorageFile("SmartDoor.config");
        if (file != null && file.exists()) {
            configs = FileUtils.loadProperties(file);
            return true;
        }

        return false;
    }
}
