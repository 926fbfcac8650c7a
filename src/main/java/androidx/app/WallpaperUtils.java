/*
 * Reads and sets the system wallpaper through the WallpaperManager obtained from ContextUtils. The
 * three setters all run through withWallpaperManager. It turns a missing manager or any exception
 * from the call into false, so callers get a boolean instead of an exception.
 */
package androidx.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.Action;
import androidx.annotation.DrawableRes;
import androidx.content.ContextUtils;

import java.io.InputStream;

@SuppressWarnings("WeakerAccess")
final public class WallpaperUtils {

    /**
     * 获取系统壁纸
     */
    public static Drawable getWallpaper() {
        WallpaperManager wm = ContextUtils.getWallpaperManager();
        // Null when no manager is available; otherwise whatever getDrawable returns.
        return wm == null ? null : wm.getDrawable();
    }

    public static boolean setWallpaper(final Bitmap bitmap) {
        return withWallpaperManager(wm -> wm.setBitmap(bitmap));
    }

    public static boolean setWallpaper(@DrawableRes final int resId) {
        return withWallpaperManager(wm -> wm.setResource(resId));
    }

    public static boolean setWallpaper(final InputStream inputStream) {
        return withWallpaperManager(wm -> wm.setStream(inputStream));
    }

    /**
     * Runs callback at most once, only when a manager exists; true means it returned without
     * throwing.
     */
    public static boolean withWallpaperManager(Action<WallpaperManager> callback) {
        WallpaperManager wm = ContextUtils.getWallpaperManager();
        if (wm == null) return false;
        try {
            callback.call(wm);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
