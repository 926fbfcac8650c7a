/*
 * Static shortcuts over the application's Resources and Context taken from ContextUtils: typed
 * resource lookups, identifier searches by name, configuration queries and raw-resource streaming.
 * Most getters fetch Resources or the Application first and throw AssertionError when it is
 * absent, so they need ContextUtils to be able to supply a context. Raw resources go through
 * openRaw, which opens the stream, passes it to a callback, closes it and maps any exception to a
 * default; the copy overloads build on it. The caching classes in this package load their values
 * through getColor, getDimension, getDrawable and getString.
 */
package androidx.content.res;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;

import androidx.Action;
import androidx.Func;
import androidx.annotation.AnimRes;
import androidx.annotation.AnyRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.PluralsRes;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.annotation.XmlRes;
import androidx.content.ContextUtils;
import androidx.core.content.ContextCompat;
import androidx.io.FileUtils;
import androidx.io.PathUtils;
import androidx.io.StreamUtils;
import androidx.util.DisplayInfo;

import java.io.InputStream;
import java.io.OutputStream;

public final class ResUtils
{
    private static final String TAG = ResUtils.class.getSimpleName();

    public static long copy(@RawRes int resId, final OutputStream output, final int bufferSize, final Action<Long> callback) {
        // Returns what StreamUtils.copy returns, or -1 when the raw resource cannot be opened or
        // copying throws.
        return openRaw(resId, input -> StreamUtils.copy(input, output, bufferSize, callback), -1L);
    }

    public static long copy(@RawRes int resId, final String fileName, final String outputPath, final boolean overwrite, final int bufferSize, final Action<Long> callback) {
        // The destination is outputPath joined with fileName; a path rejected by
        // FileUtils.assureFileWritable gives -1 without opening the resource.
        String path = PathUtils.combine(outputPath, fileName);
        if (!FileUtils.assureFileWritable(path, overwrite)) {
            return -1;
        }
        // FileUtils.write supplies the output stream and the raw copy fills it, so -1 from either
        // the write or the copy becomes the result.
        return FileUtils.write(path, false, output -> ResUtils.copy(resId, output, bufferSize, callback), -1L);
    }

    public static int getAndroidDrawableId(String name) {
        return ResUtils.getAndroidIdentifier("drawable", name);
    }

    // "attr", "drawable", "string", "color", "id"
    public static int getAndroidIdentifier(String defType, String name) {
        final Resources res = ContextUtils.getResources();
        // Fails with AssertionError instead of returning a sentinel; the Resources-based getters
        // below use the same guard.
        if (res == null) {
            throw new AssertionError();
        }
        // Searches the framework package rather than the app package; Resources.getIdentifier
        // returns 0 when the name is unknown.
        return res.getIdentifier(name, defType, "android");
    }

    public static int getAndroidStringId(String name) {
        return ResUtils.getAndroidIdentifier("string", name);
    }

    public static XmlResourceParser getAnimation(@AnimRes int id) {
        final Resources res = ContextUtils.getResources();
        if (res == null) {
            throw new AssertionError();
        }
        return res.getAnimation(id);
    }

    public static AttributeSet getAttributeSet(@XmlRes int id) {
        // Exposes the parser from getXml through the AttributeSet interface, whose attributes
        // follow the parser's current position.
        XmlResourceParser parser = ResUtils.getXml(id);
        return Xml.asAttributeSet(parser);
    }

    @ColorInt
    public static int getColor(@ColorRes int id)
    {
        Application app = ContextUtils.getAppContext();
        if (app == null) {
            throw new AssertionError();
        }
        // From API 23 the colour is resolved against the application theme so theme references
        // resolve; older versions go through ContextCompat.
        if (Build.VERSION.SDK_INT >= 23) {
            return app.getResources().getColor(id, app.getTheme());
        } else {
            return ContextCompat.getColor(app, id);
        }
    }

    public static ColorStateList getColorStateList(@ColorRes int id) {
        Application app = ContextUtils.getAppContext();
        if (app == null) {
            throw new AssertionError();
        }
        // Same version split as getColor, resolving against the application theme on API 23 and
        // above.
        if (Build.VERSION.SDK_INT >= 23) {
            return app.getResources().getColorStateList(id, app.getTheme());
        } else {
            return ContextCompat.getColorStateList(app, id);
        }
    }

    public static float getDimension(@DimenRes int id) {
        Resources res = ContextUtils.getResources();
        if (res == null) {
            throw new AssertionError();
        }
        return res.getDimension(id);
    }

    public static int getDimensionPixelSize(@DimenRes int id) {
        Resources res = ContextUtils.getResources();
        if (res == null) {
            throw new AssertionError();
        }
        return res.getDimensionPixelSize(id);
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        // Uses the application context without the AssertionError guard; any exception thrown by
        // the lookup ends as null in the overload below.
        return getDrawable(ContextUtils.getAppContext(), resId);
    }

    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int resId) {
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (Exception ex) {
            // Failures are printed and turned into null, which AppDrawables relies on to skip
            // caching.
            ex.printStackTrace();
            return null;
        }
    }

    public static int getDrawableId(String name) {
        return ResUtils.getIdentifier("drawable", name);
    }

    // returns an identifier for the given resource name
    // "attr", "drawable", "string", "color", "id"
    public static int getIdentifier(String defType, String name) {
        Application app = ContextUtils.getAppContext();
        if (app == null) {
            throw new AssertionError();
        }
        // Looks the name up in the app's own package, so getStringId("title") returns the id of
        // R.string.title, or 0 when there is none.
        return app.getResources().getIdentifier(name, defType, app.getPackageName());
    }

    public static int getInteger(@IntegerRes int id) {
        Resources res = ContextUtils.getResources();
        if (res == null) {
            throw new AssertionError();
        }
        return res.getInteger(id);
    }

    public static XmlResourceParser getLayout(@LayoutRes int id) {
        Resources res = ContextUtils.getResources();
        if (res == null) {
            throw new AssertionError();
        }
        return res.getLayout(id);
    }

    public static int getLayoutDirection() {
        Resources res = ContextUtils.getResources();
        if (res == null) {
            throw new AssertionError();
        }
        return res.getConfiguration().getLayoutDirection();
    }

    public static int getOrientation() {
        Resources res = ContextUtils.getResources();
        if (res == null) {
            throw new AssertionError();
        }
        return res.getConfiguration().orientation;
    }

    public static String getQuantityString(@PluralsRes int id, int quantity) {
        Resources res = ContextUtils.getResources();
        if (res == null) {
            throw new AssertionError();
        }
        // quantity is passed both to choose the plural form and as the single format argument, so
        // a "%d files" form with quantity 3 yields "3 files".
        return res.getQuantityString(id, quantity, quantity);
    }

    public static String getResourceEntryName(@AnyRes int resId) {
        Resources res = ContextUtils.getResources();
        if (res == null) {
            throw new AssertionError();
        }
        return res.getResourceEntryName(resId);
    }

    public static String getResourceName(@AnyRes int resId) {
        Resources res = ContextUtils.getResources();
        if (res == null) {
            throw new AssertionError();
        }
        return res.getResourceName(resId);
    }

    public static String getResourcePackageName(@AnyRes int resId) {
        Resources res = ContextUtils.getResources();
        if (res == null) {
            throw new AssertionError();
        }
        return res.getResourcePackageName(resId);
    }

    public static String getResourceTypeName(@AnyRes int resId) {
        Resources res = ContextUtils.getResources();
        if (res == null) {
            throw new AssertionError();
        }
        return res.getResourceTypeName(resId);
    }

    public static int getScreenLayout() {
        Resources res = ContextUtils.getResources();
        if (res == null) {
            throw new AssertionError();
        }
        return res.getConfiguration().screenLayout;
    }

    public static int getScreenLayoutDir() {
        // Keeps only the layout-direction bits of screenLayout.
        return getScreenLayout() & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK;
    }

    public static int getScreenLayoutSize() {
        // Keeps only the size bits, which isSmallScreen, isNormalScreen, isLargeScreen,
        // isXLargeScreen and isTablet compare against the Configuration size constants.
        return getScreenLayout() & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static String getString(@StringRes int id) {
        Application app = ContextUtils.getAppContext();
        if (app == null) {
            throw new AssertionError();
        }
        // Goes through the Application rather than Resources; AppStrings caches the result of this
        // overload only.
        return app.getString(id);
    }

    public static String getString(@StringRes int id, Object... formatArgs) {
        Application app = ContextUtils.getAppContext();
        if (app == null) {
            throw new AssertionError();
        }
        return app.getString(id, formatArgs);
    }

    public static int getStringId(String name) {
        return ResUtils.getIdentifier("string", name);
    }

    public static Uri getUri(@AnyRes int id) {
        // Builds a "res" scheme Uri whose path is the decimal resource id; no lookup is done, so
        // any int is accepted.
        return new Uri.Builder().scheme("res").path(String.valueOf(id)).build();
    }

    public static XmlResourceParser getXml(@AnyRes int id)
    {
        Resources res = ContextUtils.getResources();
        if (res == null) {
            throw new AssertionError();
        }
        return res.getXml(id);
    }

    public static boolean isLandscape() {
        return getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLargeScreen() {
        return getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNormalScreen() {
        return getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    public static boolean isPortrait()
    {
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isSmallScreen() {
        return getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public static boolean isTablet() {
        // Size constants rise from small to xlarge, so >= LARGE accepts both large and xlarge
        // screens; density must also be at least DENSITY_DEFAULT (160 dpi).
        return getScreenLayoutSize() >= Configuration.SCREENLAYOUT_SIZE_LARGE && DisplayInfo.getDensityDpi() >= DisplayMetrics.DENSITY_DEFAULT;
    }

    public static boolean isXLargeScreen() {
        return getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static Animation loadAnimation(@AnimRes int resId) {
        // The animation loaders pass the application context straight through without the null
        // guard used elsewhere.
        return AnimationUtils.loadAnimation(ContextUtils.getAppContext(), resId);
    }

    public static Interpolator loadInterpolator(@AnimRes int resId) {
        return AnimationUtils.loadInterpolator(ContextUtils.getAppContext(), resId);
    }

    public static LayoutAnimationController loadLayoutAnimation(@AnimRes int resId) {
        return AnimationUtils.loadLayoutAnimation(ContextUtils.getAppContext(), resId);
    }

    public static  <T> T openRaw(@RawRes int resId, final Func<InputStream, T> openCallback, final T defaultValue)
    {
        // No Resources guard here: a null Resources, a null callback or a missing resource all
        // throw inside the try below and end as defaultValue.
        final Resources res = ContextUtils.getResources();
        InputStream is = null;
        T result;
        try {
            is = res.openRawResource(resId);
            result = openCallback.call(is);
        } catch (Exception ex) {
            // Errors are both printed and logged at debug level under TAG; String.valueOf turns a
            // null message into the text "null".
            ex.printStackTrace();
            Log.d(TAG, String.valueOf(ex.getMessage()));
            result = defaultValue;
        } finally {
            // Closes the stream after success or failure; when opening failed, is is still null.
            StreamUtils.close(is);
        }
        return result;
    }
}
