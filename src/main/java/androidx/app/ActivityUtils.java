/*
 * Static helpers that act on an Activity's window, decor view, content frame, fragment back stack,
 * screen orientation and launched intents, mostly by passing work to ViewUtils, WindowUtils,
 * IntentUtils and the support FragmentManager. Most calls check Build.VERSION.SDK_INT so that
 * newer framework methods run only where they exist, and older levels either fall back to window
 * flags or do nothing. View lookups go through getDecorView and getRootView (the
 * android.R.id.content frame), and findFirstView, getContentView, showSoftInput, setTypeface and
 * getDrawingCache build on them. Fragment helpers tag fragments with a name that defaults to the
 * class's simple name, so findFragment and the class-based pops can find what forward added. The
 * resource getters rely on getTopActivity, which reads the foreground activity by reflection on
 * ActivityThread and yields null when none is running. The class holds no fields, so calls share
 * no state beyond the activity and window they touch.
 */
package androidx.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.PictureInPictureParams;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.ContextThemeWrapper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.Action;
import androidx.content.ContextUtils;
import androidx.content.IntentUtils;
import androidx.content.res.ResUtils;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.net.UriUtils;
import androidx.reflect.ClassCache;
import androidx.reflect.Reflect;
import androidx.reflect.ReflectUtils;
import androidx.view.ViewGroupUtils;
import androidx.view.ViewUtils;
import androidx.view.WindowFlagBuilder;
import androidx.view.WindowUtils;

import java.io.File;
import java.util.Map;

@SuppressWarnings({"UnusedDeclaration", "deprecation"})
public class ActivityUtils {

    // Does nothing below API 11; otherwise ViewUtils merges the bits of uiOptions into the decor
    // view's current system UI visibility instead of replacing it, unlike setSystemUiVisibility.
    public static void addSystemUiVisibilityFlag(final Activity activity, final int uiOptions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ViewUtils.addSystemUiVisibilityFlag(getDecorView(activity), uiOptions);
        }
    }

    // The caller fills a fresh WindowFlagBuilder in the callback, and the built mask is then added
    // to the window's existing flags in one addFlags call.
    public static void addWindowFlags(final Activity activity, final Action<WindowFlagBuilder> callback) {
        Window window = activity.getWindow();
        WindowFlagBuilder builder = new WindowFlagBuilder();

        try {
            callback.call(builder);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        window.addFlags(builder.build());
    }

    // Adds bits on top of the window's current flags; clearWindowFlags removes them again.
    public static void addWindowFlags(final Activity activity, final int flags) {
        activity.getWindow().addFlags(flags);
    }

    // Returns false without launching anything when no activity resolves the capture intent, so
    // callers can tell whether onActivityResult will ever run for requestCode.
    public static boolean captureImage(final Activity activity, final File file, final int requestCode) {
        Uri uri = UriUtils.fromFile(file);
        Intent intent = IntentUtils.captureImage(uri);
        // From API 24 the intent also carries read and write grants for the target uri, through
        // ContextUtils, so the camera app can write the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContextUtils.grantReadWriteUriPermission(intent, uri);
        }
        ComponentName target = IntentUtils.resolveActivity(intent);
        if (target != null) {
            activity.startActivityForResult(intent, requestCode);
            return true;
        }
        return false;
    }

    // Same flow as captureImage, but with a video capture intent built for the file's uri.
    public static boolean captureVideo(final Activity activity, final File file, final int requestCode) {
        Uri uri = UriUtils.fromFile(file);
        Intent intent = IntentUtils.captureVideo(uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContextUtils.grantReadWriteUriPermission(intent, uri);
        }
        ComponentName target = IntentUtils.resolveActivity(intent);
        if (target != null) {
            activity.startActivityForResult(intent, requestCode);
            return true;
        }
        return false;
    }

    // Empties the stack in two pops: popping to the name of entry 0 without the inclusive flag
    // drops everything above it, then a plain pop drops entry 0 itself. For named entries A, B, C
    // the first pop leaves A and the second leaves nothing. With immediate false both pops are
    // only queued and run later in that order. Returns true in every case, including when the
    // stack was already empty.
    public static boolean clearBackStack(final FragmentActivity ctx, final boolean immediate) {
        FragmentManager frags = ctx.getSupportFragmentManager();
        if (frags.getBackStackEntryCount() == 0) {
            return true;
        }

        if (immediate) {
            frags.popBackStackImmediate(frags.getBackStackEntryAt(0).getName(), 0);
            frags.popBackStackImmediate();
        }
        else {
            frags.popBackStack(frags.getBackStackEntryAt(0).getName(), 0);
            frags.popBackStack();
        }
        return true;
    }

    // From API 19 the navigation bar is made translucent so content can draw under it; below that
    // nothing changes.
    public static void clearNaviBar(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    // From API 19 the status bar is made translucent; setStatusBarColor clears this same flag
    // again.
    public static void clearStatusBar(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // Sets both translucent flags in a single addFlags call; does nothing below API 19.
    public static void clearSystemBars(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    // Clears only the given bits and leaves every other window flag as it was.
    public static void clearWindowFlags(final Activity activity, final int flags) {
        activity.getWindow().clearFlags(flags);
    }

    /*
     * Use the reflection to access hidden APIs.
     */
    public static void convertFromTranslucent(final Activity activity) {
        // Calls the Activity method by name with no arguments through Reflect.
        Reflect.of(Activity.class).invoke(activity, "convertFromTranslucent");
    }

    /*
     * Use the reflection to access hidden APIs.
     */
    public static boolean convertToTranslucent(final Activity activity) {
        // The listener type is looked up as a nested class of Activity only so the method
        // signature can be matched; null is always passed for it.
        Class<?> tclClz = ReflectUtils.getDeclaredClass(Activity.class, "TranslucentConversionListener");

        // From API 21 the method takes a second ActivityOptions argument, read from the activity
        // through another getter invoked by name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Object options = Reflect.of(Activity.class).invoke(activity, "getActivityOptions");
            return (boolean)Reflect.of(Activity.class).invoke(activity,
                                                              "convertToTranslucent",
                                                              new Class[]{ tclClz, ActivityOptions.class },
                                                              new Object[]{ null, options });                  // 使用反射设置 ActivityOptions 参数
        }

        // Below API 21 only the listener parameter exists, so the lookup uses a one-type signature
        // and passes one null argument.
        return (boolean)Reflect.of(Activity.class).invoke(activity,
                                                          "convertToTranslucent",
                                                          new Class[]{ tclClz },
                                                          new Object[]{ (Object)null });
    }

    // Builds a crop intent from src to dest with the given shape and output size, grants access to
    // both uris from API 24, and starts it only if some activity resolves it.
    public static boolean cropImage(final Activity activity,
                                    final Uri src, final Uri dest,
                                    final boolean circle,
                                    final int width, final int height,
                                    final int requestCode) {
        Intent intent = IntentUtils.cropImage(src, dest, circle, width, height);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContextUtils.grantReadWriteUriPermission(intent, src);
            ContextUtils.grantReadWriteUriPermission(intent, dest);
        }
        ComponentName target = IntentUtils.resolveActivity(intent);
        if (target != null) {
            activity.startActivityForResult(intent, requestCode);
            return true;
        }
        return false;
    }

    public static void dismissKeyguard(final Activity ctx, final boolean turnOn) {
        WindowUtils.dismissKeyguard(ctx.getWindow(), turnOn);
    }

    // Returns false below API 26 without calling anything; otherwise returns the framework's
    // answer.
    public static boolean enterPictureInPictureMode(final Activity activity, final PictureInPictureParams params) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.enterPictureInPictureMode(params);
    }

    // Searches from the content frame, not the decor view. If the frame itself is an instance of
    // clz it is returned; otherwise ViewGroupUtils searches its descendants. A root that is null
    // or not a ViewGroup gives null.
    public static <T extends View> T findFirstView(final Activity activity, final Class<T> clz) {
        View view = getRootView(activity);
        // The root view is just the type we are looking for.
        if (clz.isInstance(view)) {
            return clz.cast(view);
        }

        // The root view is a view group.
        return ((view instanceof ViewGroup)) ? (T)ViewGroupUtils.findFirstView((ViewGroup)view, clz, null) : null;
    }

    // The fragment is found by the class's simple name as tag, which is the tag forward uses when
    // given no tag. A fragment under that tag of another type gives null.
    public static <T extends Fragment> T findFragment(final FragmentActivity ctx, final Class<T> clz) {
        FragmentManager frags = ctx.getSupportFragmentManager();
        Fragment fgt = frags.findFragmentByTag(clz.getSimpleName());
        if ((fgt != null) && clz.isInstance(fgt)) {
            return clz.cast(fgt);
        }
        return null;
    }

    // The generic return spares the cast at the call site; a wrong T fails there with
    // ClassCastException.
    public static <T extends View> T findViewById(final Activity activity, final int resId) {
        return activity.findViewById(resId);
    }

    // Returns false when the activity is already finishing or, from API 17, destroyed, so a second
    // call does not finish it again. From API 21 finishAfterTransition runs any exit transition
    // first; below that it finishes at once.
    public static boolean finish(final Activity activity) {
        if (activity.isFinishing() || ((Build.VERSION.SDK_INT >= 17) && activity.isDestroyed())) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAfterTransition();
        }
        else {
            activity.finish();
        }

        return true;
    }

    // Applies to the content frame rather than the decor view; does nothing below API 14.
    public static void fitsSystemWindows(final Activity activity, final boolean fitsWindows) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getRootView(activity).setFitsSystemWindows(fitsWindows);
        }
    }

    // Returns false without touching the manager when the fragment is already added.
    public static boolean forward(final FragmentActivity ctx, final boolean add, final int cntrID, final Fragment fgt, final String tag, final boolean addToBackStack, final boolean immediate, final boolean allowLoss) {
        if (fgt.isAdded()) {
            return false;
        }

        // A null or empty tag falls back to the class's simple name. The same name is used as the
        // fragment tag and as the back stack entry name, so findFragment(clz), getLastFragment and
        // popBackStack(clz) can all find the fragment.
        String name = tag;
        if (TextUtils.isEmpty(tag)) {
            name = fgt.getClass().getSimpleName();
        }

        FragmentTransaction ft = ctx.getSupportFragmentManager()
                                    .beginTransaction();
        // add keeps the fragments already in the container; replace removes them before adding
        // this one.
        if (add) {
            ft.add(cntrID, fgt, name);
        }
        else {
            ft.replace(cntrID, fgt, name);
        }
        if (addToBackStack) {
            ft.addToBackStack(name);
        }
        // immediate selects the synchronous commitNow variants, and allowLoss selects the variants
        // that may commit after the activity's state is saved, giving four combinations.
        if (immediate) {
            if (allowLoss) {   // The commitNowAllowingStateLoss() method is the combination of commitNow() and commitAllowingStateLoss()
                ft.commitNowAllowingStateLoss();
            }
            else {
                ft.commitNow();
            }
        }
        else {
            if (allowLoss) {
                ft.commitAllowingStateLoss();
            }
            else {
                ft.commit();
            }
        }
        return true;
    }

    // Resolves through the top running activity, so its theme applies; with no such activity it
    // returns Color.TRANSPARENT, which callers cannot tell apart from a real transparent color.
    public static int getColor(final int resId) {
        Activity activity = getTopActivity();
        return (activity == null) ? Color.TRANSPARENT : ContextCompat.getColor(activity, resId);
    }

    // Returns null when there is no top running activity.
    public static ColorStateList getColorStateList(final int resId) {
        Activity activity = getTopActivity();
        return (activity == null) ? null : ContextCompat.getColorStateList(activity, resId);
    }

    // Multiple selection defaults to true.
    public static boolean getContent(final Activity activity, final String type, final int requestCode) {
        return getContent(activity, type, true, requestCode);
    }

    // Same as the overload above, but the request is shown in a chooser with the given title.
    public static boolean getContent(final Activity activity, final String title, final String type, final int requestCode) {
        return getContent(activity, title, type, true, requestCode);
    }

    // Starts the get-content intent directly when some activity can handle it, and returns false
    // otherwise.
    public static boolean getContent(final Activity activity, final String type, final boolean multiple, final int requestCode) {
        Intent intent = IntentUtils.getContent(type, multiple);
        if (IntentUtils.isActivityThere(intent)) {
            activity.startActivityForResult(intent, requestCode);
            return true;
        }

        return false;
    }

    // The unwrapped intent is checked before it is wrapped in a chooser titled title, so false
    // means no handler exists at all.
    public static boolean getContent(final Activity activity, final String title, final String type, final boolean multiple, final int requestCode) {
        Intent intent = IntentUtils.getContent(type, multiple);
        if (IntentUtils.isActivityThere(intent)) {
            activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
            return true;
        }

        return false;
    }

    // Returns the first child of the content frame, which is the layout given to setContentView,
    // or null when the frame has no children.
    public static <T extends View> T getContentView(final Activity activity) {
        return (T)getRootView(activity).getChildAt(0);
    }

    // Unchecked cast: T must match the decor view's real class or the caller gets
    // ClassCastException.
    public static <T extends FrameLayout> T getDecorView(final Activity activity) {
        return (T)activity.getWindow().getDecorView();
    }

    public static DisplayCutout getDisplayCutout(final Activity act) {
        return WindowUtils.getDisplayCutout(act.getWindow());
    }

    // Returns null when there is no top running activity.
    public static Drawable getDrawable(final int resId) {
        Activity activity = getTopActivity();
        return (activity == null) ? null : ResUtils.getDrawable(activity, resId);
    }

    // Passes fixed defaults for background color, quality and scaling to the full overload.
    public static Bitmap getDrawingCache(final Activity activity) {
        return getDrawingCache(activity, 0x00FFFFFF, 0, false);
    }

    // Snapshots the content frame rather than the whole decor view.
    public static Bitmap getDrawingCache(final Activity activity, final int bkgClr, final int quality, final boolean scale) {
        return ViewUtils.getDrawingCache(getRootView(activity), bkgClr, quality, scale);
    }

    // Looks up the newest back stack entry's name as a fragment tag, so it finds a fragment only
    // if the entry and the tag share that string, as forward sets them. Returns null on an empty
    // stack.
    public static Fragment getLastFragment(final FragmentActivity ctx) {
        FragmentManager frags = ctx.getSupportFragmentManager();
        return (frags.getBackStackEntryCount() == 0) ? null : frags.findFragmentByTag(frags.getBackStackEntryAt(frags.getBackStackEntryCount() - 1).getName());
    }

    // A null activity yields SCREEN_ORIENTATION_UNSPECIFIED instead of throwing.
    public static int getRequestedOrientation(final Activity activity) {
        return (activity == null) ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : activity.getRequestedOrientation();
    }

    // The android.R.id.content frame is looked up under the decor view; getRootView is the base
    // for most view helpers here.
    public static <T extends FrameLayout> T getRootView(final Activity activity) {
        return (T)ViewUtils.findViewById(getDecorView(activity), android.R.id.content);
    }
    
    // A null window yields SOFT_INPUT_STATE_UNSPECIFIED.
    public static int getSoftInputMode(final Activity activity) {
        Window window = activity.getWindow();
        return (window == null) ? WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED : window.getAttributes().softInputMode;
    }

    @Deprecated
    public static int getStatusBarHeight(final Activity activity) {
        // Get the status bar height by calculating.
        Rect rect = new Rect();
        // The top edge of the window's visible display frame is taken as the height, so the result
        // follows whatever occupies the top of the screen; while the status bar is hidden this is
        // not the bar's height.
        getDecorView(activity).getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    // formatArgs are applied as in Activity.getString; returns null when there is no top running
    // activity.
    public static String getString(final int resId, final Object... formatArgs) {
        Activity activity = getTopActivity();
        return (activity == null) ? null : activity.getString(resId, formatArgs);
    }

    /*
     * The method getThemeResId() is looked up on the ContextThemeWrapper.
     * Use the reflection to access hidden APIs.
     */
    public static int getThemeResId(final Activity activity) {
        // The getter is looked up on ContextThemeWrapper because Activity inherits it from there;
        // the unboxing cast expects an Integer result.
        return (int)Reflect.of(ContextThemeWrapper.class).invoke(activity, "getThemeResId");
    }

    /**
     * Get the top activity which is running.
     *
     * @param <T> The type of class that extends Activity.
     * @return the top activity which is running.
     */
    public static <T extends Activity> T getTopActivity() {
        try {
            Class<?> clz = ClassCache.forName("android.app.ActivityThread");
            assert clz != null;

            // Reads the static current ActivityThread, then its record map; the map's values are
            // copied to an array.
            Object cat = Reflect.of(clz).getFieldValue(null, "sCurrentActivityThread");

            Object[] acts = ((Map)Reflect.of(clz).getFieldValue(cat, "mActivities")).values().toArray();
            // With no activity records there is nothing to return.
            if (acts.length == 0) {
                return null;
            }

            // The last value in the map's iteration order is taken as the top activity's record.
            Object last = acts[acts.length - 1];
            clz = ClassCache.forName("android.app.ActivityThread$ActivityClientRecord");
            assert clz != null;
            // A paused or stopped record gives null, so only an activity still in the foreground
            // is returned.
            if ((boolean)Reflect.of(clz).getFieldValue(last, "paused") ||
                (boolean)Reflect.of(clz).getFieldValue(last, "stopped")) {
                // The current activity is paused or stopped.
                return null;
            }
            return (T)Reflect.of(clz).getFieldValue(last, "activity");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static boolean hasFeature(final Activity activity, final int feature) {
        return activity.getWindow().hasFeature(feature);
    }

    // True only when every bit of flags is set. For example, FLAG_FULLSCREEN | FLAG_SECURE with
    // only FLAG_SECURE set gives false; flags of 0 always gives true.
    public static boolean hasWindowFlags(final Activity activity, final int flags) {
        return (activity.getWindow().getAttributes().flags & flags) == flags;
    }

    // Starts from hiding the navigation bar. From API 16 overlay adds the stable and
    // hide-navigation layout flags so content is laid out behind the bar. From API 19 immersive
    // and sticky add their flags.
    public static void hideNaviBar(final Activity activity, final boolean overlay, final boolean immersive, final boolean sticky) {
        int options = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) & overlay) {
            options |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (immersive) {
                options |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
            if (sticky) {
                options |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
        }

        // setSystemUiVisibility replaces the whole value, so bits set earlier, such as fullscreen
        // from hideStatusBar, are cleared by this call.
        setSystemUiVisibility(activity, options);
    }

    // Uses flags 0.
    public static boolean hideSoftInput(final Activity activity) {
        return hideSoftInput(activity, 0);
    }

    public static boolean hideSoftInput(final Activity activity, final int flags) {
        // Passes the currently focused view to ViewUtils; it is null when nothing in the activity
        // has focus.
        return ViewUtils.hideSoftInput(activity.getCurrentFocus(), flags);
    }

    // The strict comparisons shift each branch one level up. API 20 and above get the sticky
    // immersive fullscreen set; API 17 to 19 get stable and fullscreen; API 12 to 16 get low
    // profile only; API 11 and below use window flags. So API 19 takes the second branch, not the
    // immersive one.
    public static void hideStatusBar(final Activity activity) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            setSystemUiVisibility(activity,
                                  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                          View.SYSTEM_UI_FLAG_IMMERSIVE |
                                          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                          View.SYSTEM_UI_FLAG_FULLSCREEN |
                                          View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            setSystemUiVisibility(activity,
                                  View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                          View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setSystemUiVisibility(activity,
                                  View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            setSystemUiVisibility(activity, View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        else {
            addWindowFlags(activity,
                           WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                   WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // From API 16 fullscreen is always set, overlay adds only the stable layout flag, and
    // immersive and sticky apply from API 19. Below API 16 the three arguments are ignored and the
    // fullscreen window flags are added.
    public static void hideStatusBar(final Activity activity, final boolean overlay, final boolean immersive, final boolean sticky) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int options = View.SYSTEM_UI_FLAG_FULLSCREEN;

            if (overlay) {
                options |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (immersive) {
                    options |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                }
                if (sticky) {
                    options |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
            }

            setSystemUiVisibility(activity, options);
        }
        else {
            addWindowFlags(activity,
                           WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                   WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // Does nothing below API 21.
    public static void hideSystemBars(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowUtils.hideSystemBars(activity.getWindow());
        }
    }

    // Returns false below API 28 without asking ActivityManager.
    public static boolean isBackgroundRestricted() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && ContextUtils.getActivityManager().isBackgroundRestricted();
    }

    public static Bundle makeSceneTransitionAnimation(final Activity activity, final View view) {
        // The view's resource entry name becomes its transition name, so the view needs a real id;
        // getResourceName throws Resources.NotFoundException for one it cannot resolve. The shared
        // view in the started activity must carry the same name.
        String name = activity.getResources()
                              .getResourceName(view.getId());
        ViewCompat.setTransitionName(view, name);
        return ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, name).toBundle();
    }

    // Unlike getDecorView, this does not create the decor view and returns null until it exists.
    public static <T extends FrameLayout> T peekDecorView(final Activity activity) {
        return (T)activity.getWindow().peekDecorView();
    }

    // Both of these overloads call getContent with multiple set to true, not the pick overloads
    // below.
    public static boolean pick(final Activity activity, final String type, final int requestCode) {
        return getContent(activity, type, true, requestCode);
    }

    public static boolean pick(final Activity activity, final String title, final String type, final int requestCode) {
        return getContent(activity, title, type, true, requestCode);
    }

    public static boolean pick(final Activity activity, final String type, final boolean multiple, final int requestCode) {
        // A null or empty type returns false before any intent is built.
        if (TextUtils.isEmpty(type)) {
            return false;
        }

        Intent intent = IntentUtils.pick(type, multiple);
        if (IntentUtils.isActivityThere(intent)) {
            activity.startActivityForResult(intent, requestCode);
            return true;
        }
        return false;
    }

    public static boolean pick(final Activity activity, final String title, final String type, final boolean multiple, final int requestCode) {
        // Same empty-type check; the intent is checked before it is wrapped in the chooser.
        if (TextUtils.isEmpty(type)) {
            return false;
        }

        Intent intent = IntentUtils.pick(type, multiple);
        if (IntentUtils.isActivityThere(intent)) {
            activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
            return true;
        }
        return false;
    }

    public static boolean popBackStack(final FragmentActivity ctx, final boolean immediate) {
        // A null class means only the top entry is popped; the inclusive flag matters only for
        // named pops.
        return popBackStack(ctx, null, FragmentManager.POP_BACK_STACK_INCLUSIVE, immediate);
    }

    // With immediate, the result is the manager's answer, which is false when nothing was popped.
    // Otherwise the pop is queued and true is returned whatever happens. With a class, its simple
    // name is the entry name: POP_BACK_STACK_INCLUSIVE also removes that entry, while 0 removes
    // only the entries above it.
    public static boolean popBackStack(final FragmentActivity ctx, final Class<? extends Fragment> clz, final int flags, final boolean immediate) {
        if (immediate) {
            return (clz == null) ? ctx.getSupportFragmentManager().popBackStackImmediate() : ctx.getSupportFragmentManager().popBackStackImmediate(clz.getSimpleName(), flags);
        }
        if (clz == null) {
            ctx.getSupportFragmentManager().popBackStack();
        }
        else {
            ctx.getSupportFragmentManager().popBackStack(clz.getSimpleName(), flags);
        }
        return true;
    }

    // Keeps entries 0 through index and queues the removal of newer ones. With 4 entries and index
    // 1, entries 2 and 3 are popped. An index outside 0 to count-1 returns false.
    public static boolean popBackStackTo(final FragmentActivity ctx, final int index) {
        FragmentManager fgts = ctx.getSupportFragmentManager();
        if ((index >= 0) && (index < fgts.getBackStackEntryCount())) {
            fgts.popBackStack(fgts.getBackStackEntryAt(index).getName(), 0);
            return true;
        }
        return false;
    }

    public static boolean removeFeature(final Activity activity, final int featureId) {
        // The Window method is called by name; the return value is read back from hasFeature, so
        // it reflects the window's state rather than the call's.
        Reflect.of(Window.class).invoke(activity.getWindow(), "removeFeature", new Class[]{ int.class }, new Object[]{ featureId });
        return !activity.getWindow().hasFeature(featureId);
    }

    // Finds the fragment by its simple-name tag; returns false when it is not there.
    public static <T extends Fragment> boolean removeFragment(final FragmentActivity ctx, final Class<T> clz, final boolean immediate, final boolean allowLoss) {
        T fgt = findFragment(ctx, clz);
        return (fgt != null) && removeFragment(ctx, fgt, immediate, allowLoss);
    }

    public static boolean removeFragment(final FragmentActivity ctx, final Fragment fgt, final boolean immediate, final boolean allowLoss) {
        // Returns false for a fragment already being removed or not added, so no second
        // transaction is built for it.
        if (fgt.isRemoving() || !fgt.isAdded()) {
            return false;
        }

        FragmentTransaction ft = ctx.getSupportFragmentManager()
                                    .beginTransaction()
                                    .remove(fgt);
        // The commit mode is chosen the same way as in forward. True means a commit was issued,
        // not that it has already run.
        if (immediate) {
            if (allowLoss) {
                ft.commitNowAllowingStateLoss();
            }
            else {
                ft.commitNow();
            }
        }
        else {
            if (allowLoss) {
                ft.commitAllowingStateLoss();
            }
            else {
                ft.commit();
            }
        }
        return true;
    }

    // Removes the fragment behind the newest back stack entry in a new transaction; the entry
    // itself stays on the back stack.
    public static boolean removeLastFragment(final FragmentActivity ctx, final boolean immediate, final boolean allowLoss) {
        Fragment fgt = getLastFragment(ctx);
        return (fgt != null) && removeFragment(ctx, fgt, immediate, allowLoss);
    }

    public static void removeSystemUiVisibilityChangeListener(final Activity activity) {
        FrameLayout dv = getDecorView(activity);
        // Guards a null decor view before detaching the listener.
        if (dv == null) {
            return;
        }
        dv.setOnSystemUiVisibilityChangeListener(null);
    }

    // Does nothing below API 11; otherwise only the given bits are removed from the decor view's
    // visibility.
    public static void removeSystemUiVisibilityFlag(final Activity activity, final int uiOptions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ViewUtils.removeSystemUiVisibilityFlag(getDecorView(activity), uiOptions);
        }
    }

    // The framework accepts this only before content is set on the window.
    public static boolean requestFeature(final Activity activity, final int featureId) {
        return activity.getWindow().requestFeature(featureId);
    }

    // Works from the requested orientation, not the current one. Only plain landscape and plain
    // portrait flip to their reverse forms; any other value, including an already reversed one, is
    // left as it is and gives false.
    public static boolean reverseScreenOrientation(final Activity activity) {
        int orientation = activity.getRequestedOrientation();

        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                return true;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                return true;
        }

        return false;
    }

    // Swaps landscape and portrait while keeping the reversed side: LANDSCAPE becomes PORTRAIT and
    // REVERSE_LANDSCAPE becomes REVERSE_PORTRAIT. Sensor-based or unspecified values give false.
    public static boolean rotateScreenOrientation(final Activity activity) {
        int orientation = activity.getRequestedOrientation();

        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return true;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                return true;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                return true;
        }

        return false;
    }

    // Does nothing below API 11; otherwise FLAG_SECURE is set or cleared, which controls whether
    // the window can be captured in screenshots.
    public static void secureWindow(final Activity activity, final boolean secure) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        if (secure) {
            addWindowFlags(activity, WindowManager.LayoutParams.FLAG_SECURE);
        }
        else {
            clearWindowFlags(activity, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    // Colors the decor view itself, unlike setWindowBackColor, which sets the window's background
    // drawable.
    public static void setDecorViewColor(final Activity activity, final int color) {
        activity.getWindow()
                .getDecorView()
                .setBackgroundColor(color);
    }

    public static boolean setDisplayCutoutMode(final Activity act, final int mode) {
        return WindowUtils.setDisplayCutoutMode(act.getWindow(), mode);
    }

    // The resource is inflated with TransitionInflater, so it must be a transition resource; below
    // API 21 nothing happens. The same pattern is used by the other transition setters.
    public static void setEnterTransition(final Activity activity, final int layoutId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition trans = TransitionInflater.from(activity).inflateTransition(layoutId);
            activity.getWindow().setEnterTransition(trans);
        }
    }

    public static void setExitTransition(final Activity activity, final int layoutId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition trans = TransitionInflater.from(activity).inflateTransition(layoutId);
            activity.getWindow().setExitTransition(trans);
        }
    }

    // Below API 28 the argument is returned unchanged and nothing is touched.
    public static boolean setHiddenApiWarningShown(final boolean hide) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return hide;
        }

        Class<?> clz = ClassCache.forName("android.app.ActivityThread");
        assert clz != null;
        Reflect<?> reflect = Reflect.of(clz);
        // Returns false when no current ActivityThread exists; otherwise the boolean is written
        // into its field and true is returned.
        Object curActThread = reflect.getFieldValue(null, "sCurrentActivityThread");
        if (curActThread == null) {
            return false;
        }
        reflect.setFieldValue(curActThread, "mHiddenApiWarningShown", hide);
        return true;
    }

    public static boolean setKeepScreenOn(final Activity activity, final boolean keepOn) {
        Window window = activity.getWindow();
        // Returns false for a null window; otherwise the change is passed to WindowUtils.
        if (window == null) {
            return false;
        }

        WindowUtils.setKeepScreenOn(window, keepOn);
        return true;
    }

    // Like the other orientation setters, returns false when the orientation is already requested.
    public static boolean setLandScapeReverseScreen(final Activity activity) {
        return setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    public static boolean setLandScapeScreen(final Activity activity) {
        return setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static boolean setOnSystemUiVisibilityChangeListener(final Activity activity, final Action<Boolean> listener) {
        FrameLayout dv = getDecorView(activity);
        if (dv == null) {
            return false;
        }
        // Replaces any listener already on the decor view. The status bar counts as visible while
        // the fullscreen bit is clear: visibility FULLSCREEN | HIDE_NAVIGATION gives false, and
        // HIDE_NAVIGATION alone gives true.
        dv.setOnSystemUiVisibilityChangeListener(visibility -> {
            // The status bar is visible while the fullscreen flag is cleared.
            boolean visible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;

            try {
                listener.call(visible);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        return true;
    }

    public static boolean setPortraitReverseScreen(final Activity activity) {
        return setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
    }

    public static boolean setPortraitScreen(final Activity activity) {
        return setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setReenterTransition(final Activity activity, final int layoutId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition trans = TransitionInflater.from(activity).inflateTransition(layoutId);
            activity.getWindow().setReenterTransition(trans);
        }
    }

    // Returns false and changes nothing when the orientation is already the requested one;
    // otherwise requests it and returns true.
    public static boolean setRequestedOrientation(final Activity activity, final int orientation) {
        if (getRequestedOrientation(activity) == orientation) {
            return false;
        }

        activity.setRequestedOrientation(orientation);
        return true;
    }

    public static void setReturnTransition(final Activity activity, final int layoutId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition trans = TransitionInflater.from(activity).inflateTransition(layoutId);
            activity.getWindow().setReturnTransition(trans);
        }
    }

    public static boolean setScreenBrightness(final Activity act, final float brightness) {
        return WindowUtils.setScreenBrightness(act.getWindow(), brightness);
    }

    public static void setSharedElementEnterTransition(final Activity activity, final int layoutId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition trans = TransitionInflater.from(activity).inflateTransition(layoutId);
            activity.getWindow().setSharedElementEnterTransition(trans);
        }
    }

    public static void setSharedElementExitTransition(final Activity activity, final int layoutId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition trans = TransitionInflater.from(activity).inflateTransition(layoutId);
            activity.getWindow().setSharedElementExitTransition(trans);
        }
    }

    public static boolean setSoftInputMode(final Activity activity, final int mode) {
        Window window = activity.getWindow();
        // Returns false for a null window.
        if (window == null) {
            return false;
        }

        window.setSoftInputMode(mode);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressWarnings("all")
    public static void setStatusBarColor(final Activity activity, final int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent status flag is cleared and system bar background drawing is turned
            // on, because the window draws the status bar color only with that flag set and the
            // bar not translucent.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    // Passes the activity as well as its window to WindowUtils.
    public static void setSystemBarsColor(final Activity act) {
        WindowUtils.setSystemBarsColor(act, act.getWindow());
    }

    // Replaces the entire visibility value, dropping bits set before; does nothing below API 11.
    public static void setSystemUiVisibility(final Activity activity, final int uiOptions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getDecorView(activity).setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Sets the information about the current task being performed by this activity to the system.
     *
     * @param activity     The activity.
     * @param label        The resource id of the label of this activity (building block) to display in the task list.
     * @param icon         The bitmap drawable of the icon of this activity (building block) to display in the task list.
     * @param primaryColor The primary color of this task.
     */
    public static void setTaskDescription(final Activity activity, final int label, final Bitmap icon, final int primaryColor) {
        // label and primaryColor are resource ids here, resolved through ResUtils rather than the
        // activity before the string overload is called.
        setTaskDescription(activity, ResUtils.getString(label), icon, ResUtils.getColor(primaryColor));
    }

    /**
     * Sets the information about the current task being performed by this activity to the system.
     *
     * @param activity     The activity.
     * @param label        The title of this activity (building block) to display in the task list.
     * @param icon         The bitmap drawable of the icon of this activity (building block) to display in the task list.
     * @param primaryColor The primary color of this task.
     */
    public static void setTaskDescription(final Activity activity, final String label, final Bitmap icon, final int primaryColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Does nothing below API 21.
            activity.setTaskDescription(new ActivityManager.TaskDescription(label, icon, primaryColor));
        }
    }

    public static void setTypeface(final Activity activity, final String fontLoc) {
        // ".ttf" is appended, so pass the asset path without the extension: "fonts/Title" loads
        // "fonts/Title.ttf".
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), fontLoc + ".ttf");
        if (typeface == null) {
            return;
        }
        setTypeface(activity, typeface);
    }

    public static void setTypeface(final Activity activity, final Typeface face) {
        // Applies the typeface through ViewUtils, starting at the content view.
        ViewUtils.setTypeface(getContentView(activity), face);
    }

    public static boolean setWindowAttributes(final Activity act, final Action<WindowManager.LayoutParams> callback) {
        return WindowUtils.setAttributes(act.getWindow(), callback);
    }

    public static void setWindowBackColor(final Activity activity, final int color) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }

    public static void setWindowBackDrawable(final Activity activity, final Drawable bkg) {
        activity.getWindow().setBackgroundDrawable(bkg);
    }

    public static void setWindowBackDrawable(final Activity activity, final int bkgId) {
        activity.getWindow().setBackgroundDrawableResource(bkgId);
    }

    public static void setWindowFlags(final Activity activity, final int flags) {
        // With the mask equal to the flags, only these bits are switched on; the rest are
        // unchanged, the same as addWindowFlags.
        activity.getWindow().setFlags(flags, flags);
    }

    public static boolean showSoftInput(final Activity activity) {
        return showSoftInput(activity, 0);
    }

    public static boolean showSoftInput(final Activity activity, final int flags) {
        // Targets the first EditText found under the content frame, not the focused view.
        return ViewUtils.showSoftInput(findFirstView(activity, EditText.class), flags);
    }

    public static void showStatusBar(final Activity activity) {
        // Above API 11 the visibility is reset to SYSTEM_UI_FLAG_VISIBLE, which also clears any
        // navigation bar flags. At API 11 and below it clears the same window flags that
        // hideStatusBar adds there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            setSystemUiVisibility(activity, View.SYSTEM_UI_FLAG_VISIBLE);
        }
        else {
            clearWindowFlags(activity,
                             WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                     WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void showSystemBars(final Activity activity) {
        WindowUtils.showSystemBars(activity, activity.getWindow());
    }

    public static void showWhenLocked(final Activity activity, final boolean show) {
        // From API 27 the activity's own show-when-locked and turn-screen-on settings are used,
        // and when showing, KeyguardUtils is asked to dismiss the keyguard with no callback.
        // Hiding does not undo that dismissal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(show);
            activity.setTurnScreenOn(show);
            if (show) {
                KeyguardUtils.requestDismissKeyguard(activity, null);
            }
        }
        else {
            // Below API 27 the three keyguard window flags are always added or cleared together.
            if (show) {
                addWindowFlags(activity,
                               WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                       WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                       WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
            else {
                clearWindowFlags(activity,
                                 WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                         WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                         WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
        }
    }

    public static boolean startActivityForResult(final Activity ctx, final Class<?> cls, final int requestCode) {
        // Builds an explicit intent for cls.
        return startActivityForResult(ctx, requestCode, new Intent(ctx, cls));
    }

    public static boolean startActivityForResult(final Activity ctx, final int requestCode, final Intent intent) {
        // Returns false without launching when nothing resolves the intent.
        if (!IntentUtils.isActivityThere(intent)) {
            return false;
        }
        // A result can't be delivered to a new task, so drop FLAG_ACTIVITY_NEW_TASK.
        IntentUtils.removeFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivityForResult(intent, requestCode);
        return true;
    }

    public static boolean startActivityForResult(final Activity ctx, final int requestCode, final Class<?> cls, final String action) {
        Intent intent = new Intent(ctx, cls);
        intent.setAction(action);
        return startActivityForResult(ctx, requestCode, intent);
    }

    // Every overload that builds an intent ends in the check-and-strip method above, so caller
    // flags lose FLAG_ACTIVITY_NEW_TASK: FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP leaves
    // only FLAG_ACTIVITY_CLEAR_TOP.
    public static boolean startActivityForResult(final Activity ctx, final int requestCode, final Class<?> cls, final int flags) {
        Intent intent = new Intent(ctx, cls);
        intent.addFlags(flags);
        return startActivityForResult(ctx, requestCode, intent);
    }

    public static boolean startActivityForResult(final Activity ctx, final int requestCode, final Class<?> cls, final Bundle extras) {
        Intent intent = new Intent(ctx, cls);
        intent.putExtras(extras);
        return startActivityForResult(ctx, requestCode, intent);
    }

    // This overload keeps FLAG_ACTIVITY_NEW_TASK and passes options, such as a scene transition
    // bundle, to the launch.
    public static boolean startActivityForResult(final Activity ctx, final int requestCode, final Intent intent, final Bundle options) {
        if (!IntentUtils.isActivityThere(intent)) {
            return false;
        }
        ctx.startActivityForResult(intent, requestCode, options);
        return true;
    }

    public static boolean startActivityForResult(final Activity ctx, final int requestCode, final Class<?> cls, final Bundle extras, final int flags) {
        Intent intent = new Intent(ctx, cls);
        intent.putExtras(extras);
        intent.addFlags(flags);
        return startActivityForResult(ctx, requestCode, intent);
    }

    public static boolean startActivityForResult(final Activity ctx, final int requestCode, final Class<?> cls, final String action, final int flags) {
        Intent intent = new Intent(ctx, cls);
        intent.setAction(action);
        intent.addFlags(flags);
        return startActivityForResult(ctx, requestCode, intent);
    }

    public static boolean startActivityForResult(final Activity ctx, final int requestCode, final Class<?> cls, final String action, final Bundle extras) {
        Intent intent = new Intent(ctx, cls);
        intent.setAction(action);
        intent.putExtras(extras);
        return startActivityForResult(ctx, requestCode, intent);
    }

    public static boolean startActivityForResult(final Activity ctx, final int requestCode, final Class<?> cls, final String action, final Bundle extras, final int flags) {
        Intent intent = new Intent(ctx, cls);
        intent.setAction(action);
        intent.putExtras(extras);
        intent.addFlags(flags);
        return startActivityForResult(ctx, requestCode, intent);
    }

    public static void turnScreenBack(final Activity ctx) {
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system; the result of
        // setScreenBrightness is discarded here and in the two methods below.
        setScreenBrightness(ctx, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    public static void turnScreenOff(final Activity ctx) {
        // BRIGHTNESS_OVERRIDE_OFF requests the lowest window brightness while this window is
        // shown.
        setScreenBrightness(ctx, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF);
    }

    public static void turnScreenOn(final Activity ctx) {
        // BRIGHTNESS_OVERRIDE_FULL requests full brightness while this window is shown.
        setScreenBrightness(ctx, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
    }
}
