/*
 * Wraps the Android PackageManager in static helpers. They query packages, APK archives,
 * components, permissions, features and shared libraries, and they also export an installed APK,
 * start install or uninstall screens and enable or disable components of this app. Almost every
 * call fetches the PackageManager from ContextUtils at the moment it runs, and the class keeps no
 * state of its own, so the calls can be made in any order. Overloads without a package name use
 * ContextUtils.getPackageName(), and overloads without flags pass 0. Many lookups catch exceptions
 * such as NameNotFoundException, print the stack trace and return null, false or 0, so callers
 * test the return value instead of catching. API-level guards return the same defaults on
 * platforms that lack a feature.
 */
package androidx.content.pm;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.SharedLibraryInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.Action;
import androidx.app.ActivityUtils;
import androidx.content.ContextUtils;
import androidx.content.IntentUtils;
import androidx.io.FileUtils;
import androidx.os.BundleUtils;
import androidx.os.ROM;
import androidx.reflect.ClassCache;
import androidx.reflect.Reflect;
import androidx.security.CertUtils;
import androidx.util.CollectionUtils;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * 安装包管理
 */
public class PackageUtils {

    /**
     * 动态添加权限定义
     */
    public static boolean addPermission(final PermissionInfo info) {
        // There is no try/catch here, so an exception from the PackageManager call reaches the
        // caller, unlike the getters further down.
        return ContextUtils.getPackageManager().addPermission(info);
    }

    /**
     * 动态添加权限定义
     */
    public static boolean addPermissionAsync(final PermissionInfo info) {
        // Below FROYO the && short-circuits and false comes back without touching the
        // PackageManager, so false means either unsupported or not added.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && ContextUtils.getPackageManager().addPermissionAsync(info);
    }

    /**
     * true：当前应用 App 允许请求安装 apk
     */
    public static boolean canRequestPackageInstalls() {
        // Below API 26 this is false, while the install methods below skip this check entirely on
        // those versions, so it is not a gate for older platforms.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ContextUtils.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * true：两个包的签名相同
     */
    public static boolean checkSignatures(final String pkg1, final String pkg2) {
        // Only SIGNATURE_MATCH counts as equal; every other result code, including the ones for no
        // match and unknown package, becomes false.
        return ContextUtils.getPackageManager().checkSignatures(pkg1, pkg2) == PackageManager.SIGNATURE_MATCH;
    }

    /**
     * 清除当前应用的数据和缓存
     */
    public static boolean clearApplicationUserData() {
        return clearApplicationUserData(ContextUtils.getPackageName());
    }

    /**
     * 清除指定应用的数据和缓存
     */
    public static boolean clearApplicationUserData(final String pkg) {
        try {
            // The observer interface is not in the public SDK, so it is loaded by name to build
            // the parameter signature (String, IPackageDataObserver) for the reflective lookup.
            final Class<Object> clz = ClassCache.forName("android.content.pm.IPackageDataObserver");
            // A typed null is passed as the observer, so no completion callback arrives; any
            // exception from loading the class or from the reflective call is printed and turned
            // into false.
            Reflect.of(PackageManager.class).invoke(ContextUtils.getPackageManager(), "clearApplicationUserData", new Class[]{
                    String.class,
                    clz
            }, new Object[]{pkg, clz.cast(null)});
            // True only means the invocation returned without throwing, not that the data has been
            // cleared by then.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes all cookies previously set by the caller's instant app.
     */
    public static void clearInstantAppCookie() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ContextUtils.getPackageManager().clearInstantAppCookie();
    }

    public static boolean exportApk(final String exportFolder) {
        // Defaults: this app's package, a file named after the package, overwrite on, a 1024-byte
        // copy buffer and no progress callback.
        return exportApk(ContextUtils.getPackageName(), exportFolder, null, true, 1024, null);
    }

    public static boolean exportApk(final String pkg, final String exportFolder) {
        return exportApk(pkg, exportFolder, null, true, 1024, null);
    }

    public static boolean exportApk(final String pkg, final String exportFolder, final String exportName) {
        return exportApk(pkg, exportFolder, exportName, true, 1024, null);
    }

    /**
     * Copies the APK found at publicSourceDir into exportFolder. An empty or null exportName names
     * the file after the package, so com.example.app becomes com.example.app.apk. The return value
     * is whatever FileUtils.copy reports.
     */
    public static boolean exportApk(final String pkg, final String exportFolder, final String exportName, final boolean overwrite, final int bufferSize, final Action<Long> progressAction) {
        final PackageInfo packageInfo = getPackageInfo(pkg, 0);
        // getPackageInfo returns null instead of throwing for an unknown package, so this is the
        // only not-installed check before copying.
        if (packageInfo == null) return false;
        return FileUtils.copy(new File(packageInfo.applicationInfo.publicSourceDir), new File(exportFolder, TextUtils.isEmpty(exportName) ? packageInfo.packageName + ".apk" : exportName), overwrite, bufferSize, progressAction);
    }

    public static X509Certificate generateCertificate(final Signature signature) {
        // Signature bytes hold the encoded certificate, which CertUtils parses; the result is
        // cast, so a certificate of another type would throw ClassCastException.
        return (X509Certificate) CertUtils.generateCertificate(signature.toByteArray());
    }

    // region getXXX 方法

    /**
     * 获取系统中按分组定义的所有权限
     */
    public static List<PermissionInfo> getAllPermissions() {
        final PackageManager pm = ContextUtils.getPackageManager();
        // Fails with AssertionError, not a later NullPointerException, when no PackageManager is
        // available.
        if (pm == null) throw new AssertionError();
        // Collects permissions group by group with flags 0, so only permissions reachable through
        // a declared group end up in the result, appended in group order.
        final List<PermissionGroupInfo> groups = PackageUtils.getAllPermissionGroups(0);
        final List<PermissionInfo> permissions = new ArrayList<>();
        //noinspection ConstantConditions
        for (final PermissionGroupInfo group : groups) {
            final List<PermissionInfo> pi = PackageUtils.queryPermissionsByGroup(group.name, 0);
            // A null list (the group lookup failed and was caught) or an empty one is skipped.
            if (CollectionUtils.isEmpty(pi)) continue;
            permissions.addAll(pi);
        }
        return permissions;
    }

    /**
     * 获取当前应用程序名
     */
    public static CharSequence getAppName() {
        final ApplicationInfo info = ContextUtils.getApplicationInfo();
        // Null only when ContextUtils has no ApplicationInfo; otherwise the label is whatever
        // PackageManager resolves for it.
        return info == null ? null : ContextUtils.getPackageManager().getApplicationLabel(info);
    }

    public static Drawable getActivityBanner(final Class<? extends Activity> clz) {
        // Activity banners need API 20 (KITKAT_WATCH); below that the result is null without a
        // lookup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) return null;
        try {
            // The ComponentName pairs this app's package with the class, so the activity must be
            // declared in this app's manifest or the exception is caught and null returned.
            return ContextUtils.getPackageManager().getActivityBanner(new ComponentName(ContextUtils.getAppContext(), clz));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Drawable getActivityIcon(final Class<? extends Activity> clz) {
        try {
            // Null when the lookup throws, for example for an activity not declared in the
            // manifest.
            return ContextUtils.getPackageManager().getActivityIcon(new ComponentName(ContextUtils.getAppContext(), clz));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 Activity 信息
     */
    public static ActivityInfo getActivityInfo(final Class<? extends Activity> cls, final int flag) {
        final Application ctx = ContextUtils.getAppContext();
        // AssertionError when ContextUtils has no application context yet, before any component
        // name is built.
        if (ctx == null) throw new AssertionError();
        final ComponentName component = new ComponentName(ctx, cls);
        try {
            // A NameNotFoundException for an undeclared activity is caught and becomes null.
            return ContextUtils.getPackageManager().getActivityInfo(component, flag);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取 Activity 信息
     */
    public static ActivityInfo getActivityInfo(final ComponentName component, final int flag) {
        final Application ctx = ContextUtils.getAppContext();
        if (ctx == null) throw new AssertionError();
        try {
            // Works for components of other packages too, since the given ComponentName carries
            // its own package.
            return ContextUtils.getPackageManager().getActivityInfo(component, flag);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Drawable getActivityLogo(final Class<? extends Activity> clz) {
        try {
            // Same lookup and failure handling as getActivityIcon, with a null result on any
            // exception.
            return ContextUtils.getPackageManager().getActivityLogo(new ComponentName(ContextUtils.getAppContext(), clz));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前操作系统中所有的权限分组
     */
    public static List<PermissionGroupInfo> getAllPermissionGroups(final int flags) {
        return ContextUtils.getPackageManager().getAllPermissionGroups(flags);
    }

    public static ApplicationInfo getApplicationInfo(final String pkg) {
        // Flags 0 return the basic ApplicationInfo with no metadata or shared library files.
        return getApplicationInfo(pkg, 0);
    }

    public static ApplicationInfo getApplicationInfo(final int flags) {
        // Looks up this app's own package with the given flags, for example GET_META_DATA.
        return getApplicationInfo(ContextUtils.getPackageName(), flags);
    }

    public static ApplicationInfo getApplicationInfo(final String pkg, final int flags) {
        try {
            // An unknown package throws NameNotFoundException, which is caught, so null means not
            // installed or lookup failed.
            return ContextUtils.getPackageManager().getApplicationInfo(pkg, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取默认 [Activity] 图标
     */
    public static Drawable getDefaultActivityIcon() {
        return ContextUtils.getPackageManager().getDefaultActivityIcon();
    }

    /**
     * 获取当前应用所有已被授权的权限
     */
    public static List<String> getGrantedPermissions() {
        return getGrantedPermissions(ContextUtils.getPackageName());
    }

    /**
     * 获取指定应用程序所有已被授权的权限
     *
     * @return `null`：指定程序不存在
     */
    public static List<String> getGrantedPermissions(final String pkg) {
        // GET_PERMISSIONS fills requestedPermissions and requestedPermissionsFlags in parallel:
        // flag i describes the permission name at index i.
        final PackageInfo packageInfo = getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
        if (packageInfo == null) return null;
        final List<String> permissions = new ArrayList<>();
        // An app that requests nothing leaves the flags null, which gives an empty list; that
        // differs from the null returned for an unknown package.
        if (packageInfo.requestedPermissionsFlags == null) return permissions;
        for (int i = 0; i < packageInfo.requestedPermissionsFlags.length; i++) {
            // Example: flags {3, 1} with REQUESTED_PERMISSION_GRANTED being 2 keep only the first
            // name, since 3 & 2 is 2 and 1 & 2 is 0.
            if ((packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0)
                permissions.add(packageInfo.requestedPermissions[i]);
        }
        return permissions;
    }

    /**
     * 获取当前应用已安装的所有应用程序信息
     */
    public static List<ApplicationInfo> getInstalledApplications(final int flags) {
        return ContextUtils.getPackageManager().getInstalledApplications(flags);
    }

    /**
     * 获取当前应用已安装的所有包信息
     */
    public static List<PackageInfo> getInstalledPackages(final int flags) {
        return ContextUtils.getPackageManager().getInstalledPackages(flags);
    }

    public static String getInstallerPackageName(final String pkg) {
        try {
            // A null or empty pkg gives null without a lookup; the platform throws
            // IllegalArgumentException for an uninstalled package, which is caught and also gives
            // null.
            if (!TextUtils.isEmpty(pkg)) return ContextUtils.getPackageManager().getInstallerPackageName(pkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Intent getLaunchIntent() {
        final Intent intent = getLaunchIntent(ContextUtils.getPackageName());
        // Null means the app has no launcher activity; otherwise the package field is cleared
        // while the component set by the platform stays.
        if (intent != null) intent.setPackage(null);
        return intent;
    }

    public static Intent getLaunchIntent(final String pkg) {
        // Null for an empty name or when the package has no launcher activity.
        return TextUtils.isEmpty(pkg) ? null : ContextUtils.getPackageManager().getLaunchIntentForPackage(pkg);
    }

    public static Intent getLeanbackLaunchIntent() {
        return getLeanbackLaunchIntent(ContextUtils.getPackageName());
    }

    public static Intent getLeanbackLaunchIntent(final String pkg) {
        // Leanback launch intents need API 21; below that, or for an empty name, the result is
        // null.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || TextUtils.isEmpty(pkg) ? null : ContextUtils.getPackageManager().getLeanbackLaunchIntentForPackage(pkg);
    }

    public static String getMetaString(final String key) {
        // The default value is null, so a missing key gives null.
        return getMetaString(ContextUtils.getPackageName(), key, null);
    }

    public static String getMetaString(final String key, final String defValue) {
        return getMetaString(ContextUtils.getPackageName(), key, defValue);
    }

    public static String getMetaString(final String pkg, final String key, final String defValue) {
        final ApplicationInfo info = getApplicationInfo(pkg, PackageManager.GET_META_DATA);
        // Gives defValue when the package lookup fails; otherwise the key is read from the
        // metaData bundle by BundleUtils with the same default.
        return info == null ? defValue : BundleUtils.getString(info.metaData, key, defValue);
    }

    public static PackageInfo getPackageArchiveInfo(final File archive, final int flags) {
        try {
            // Only an existing file is parsed, by absolute path; a file that is not a valid
            // package makes the platform return null.
            if (FileUtils.existsFile(archive)) return ContextUtils.getPackageManager().getPackageArchiveInfo(archive.getAbsolutePath(), flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PackageInfo getPackageArchiveInfo(final File archive) {
        return getPackageArchiveInfo(archive, 0);
    }

    public static PackageInfo getPackageArchiveInfo(final String archive) {
        // An empty or null path gives null before a File is created.
        return TextUtils.isEmpty(archive) ? null : getPackageArchiveInfo(new File(archive), 0);
    }

    public static PackageInfo getPackageArchiveInfo(final String archive, final int flags) {
        return TextUtils.isEmpty(archive) ? null : getPackageArchiveInfo(new File(archive), flags);
    }

    /**
     * 获取当前应用包信息
     */
    public static PackageInfo getPackageInfo() {
        // Flags 0 leave component, permission and signature arrays unfilled.
        return getPackageInfo(ContextUtils.getPackageName(), 0);
    }

    /**
     * 获取当前应用包信息
     *
     * @param flags {@link PackageManager#GET_ACTIVITIES}、{@link PackageManager#GET_CONFIGURATIONS}
     *              <br />{@link PackageManager#GET_META_DATA}、{@link PackageManager#GET_RECEIVERS}
     * @return null：当前应用不存在
     */
    public static PackageInfo getPackageInfo(final int flags) {
        return getPackageInfo(ContextUtils.getPackageName(), flags);
    }

    /**
     * 获取指定应用程序包信息
     */
    public static PackageInfo getPackageInfo(final String pkg, final int flag) {
        try {
            // NameNotFoundException for a package that is not installed is caught, so null means
            // not installed or failed.
            return ContextUtils.getPackageManager().getPackageInfo(pkg, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PackageInstaller getPackageInstaller() {
        try {
            // The installer session API exists only from API 21; earlier versions and failures
            // give null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return ContextUtils.getPackageManager().getPackageInstaller();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 apk 文件的包名
     */
    public static String getPackageName(final File archive) {
        // Parses the archive with flags 0, which is enough to read the package name; null for a
        // missing or unreadable file.
        final PackageInfo info = getPackageArchiveInfo(archive, 0);
        return info == null ? null : info.packageName;
    }

    /**
     * 获取 apk 文件的包名
     */
    public static String getPackageName(final String archive) {
        final PackageInfo info = getPackageArchiveInfo(archive, 0);
        return info == null ? null : info.packageName;
    }

    /**
     * 通过包名查找该包对应的 UID，API 24 以下返回 0
     */
    public static int getPackageUid(final String pkg, final int flags) {
        try {
            // 0 is returned both below API 24 and when the lookup throws, for example for an
            // unknown package.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? ContextUtils.getPackageManager().getPackageUid(pkg, flags) : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String[] getPackagesForUid(final int uid) {
        // The platform returns null when no package runs under this uid; several packages can
        // share one uid.
        return ContextUtils.getPackageManager().getPackagesForUid(uid);
    }

    /**
     * 获取 [ContentProvider] 信息
     */
    public static ProviderInfo getProviderInfo(final Class<? extends ContentProvider> cls) {
        return getProviderInfo(cls, 0);
    }

    /**
     * 获取 [ContentProvider] 信息
     */
    public static ProviderInfo getProviderInfo(final Class<? extends ContentProvider> cls, final int flag) {
        final Application ctx = ContextUtils.getAppContext();
        if (ctx == null) throw new AssertionError();
        // The component is built from the app context's package, so only providers declared by
        // this app can be found.
        final ComponentName component = new ComponentName(ctx, cls);
        try {
            // Uses the Application's own PackageManager here rather than the one from
            // ContextUtils.
            return ctx.getPackageManager().getProviderInfo(component, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String[] getRequestedPermissions() {
        return getRequestedPermissions(ContextUtils.getPackageName());
    }

    public static String[] getRequestedPermissions(final String pkg) {
        final PackageInfo pkgInfo = getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
        // Null for an unknown package and also when the app requests no permissions, since the
        // platform leaves the array null then.
        return pkgInfo == null ? null : pkgInfo.requestedPermissions;
    }

    /**
     * 获取 Service 信息
     */
    public static ServiceInfo getServiceInfo(final Class<? extends Service> cls) {
        return getServiceInfo(cls, 0);
    }

    /**
     * 获取 Service 信息
     */
    public static ServiceInfo getServiceInfo(final Class<? extends Service> cls, final int flags) {
        final Application ctx = ContextUtils.getAppContext();
        if (ctx == null) throw new AssertionError();
        // Only services declared by this app can be found, because the component uses the app
        // context's package.
        final ComponentName component = new ComponentName(ctx, cls);
        try {
            return ContextUtils.getPackageManager().getServiceInfo(component, flags);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ServiceInfo getServiceInfo(final Intent intent) {
        return getServiceInfo(intent, 0);
    }

    /**
     * 获取 Service 信息
     */
    public static ServiceInfo getServiceInfo(final Intent intent, final int flags) {
        // Only explicit intents carrying a component can be looked up here; implicit ones give
        // null and need resolveService instead.
        final ComponentName component = intent.getComponent();
        if (component == null) return null;
        try {
            return ContextUtils.getPackageManager().getServiceInfo(component, flags);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取所有可用于当前系统的共享库
     */
    public static List<SharedLibraryInfo> getSharedLibraries(final int flags) {
        // Shared library info exists only from API 26; older versions give null instead of an
        // empty list.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? null : ContextUtils.getPackageManager().getSharedLibraries(flags);
    }

    /**
     * 获取当前系统可用的 feature
     */
    public static FeatureInfo[] getSystemAvailableFeatures() {
        return ContextUtils.getPackageManager().getSystemAvailableFeatures();
    }

    /**
     * 获取当前操作系统内置的共享库名称
     */
    public static String[] getSystemSharedLibraryNames() {
        return ContextUtils.getPackageManager().getSystemSharedLibraryNames();
    }

    /**
     * 获取指定 Activity 的 theme
     */
    public static int getThemeResource(final Activity activity) {
        // 0 means lookup failure or no theme; ActivityInfo.getThemeResource falls back to the
        // application theme when the activity declares none.
        final ActivityInfo info = getActivityInfo(activity.getComponentName(), 0);
        return info != null ? info.getThemeResource() : 0;
    }

    // endregion getXXX 方法

    /**
     * 是否有相机
     */
    public static boolean hasCamera() {
        // FEATURE_CAMERA_ANY exists only from API 17, so older versions check the rear
        // (FEATURE_CAMERA) and front features separately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return hasSystemFeature(PackageManager.FEATURE_CAMERA) || hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        // From API 17 one feature covers any camera, including front, rear and external ones.
        return hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * 是否支持指纹
     */
    public static boolean hasFingerPrint() {
        // The fingerprint feature constant exists only from API 23; earlier versions report false
        // without asking.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    /**
     * 是否支持NFC
     */
    public static boolean hasNfc() {
        return hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    /**
     * 是否具有 feature
     */
    public static boolean hasSystemFeature(final String name) {
        // A null or empty feature name is false without a PackageManager call.
        return !TextUtils.isEmpty(name) && ContextUtils.getPackageManager().hasSystemFeature(name);
    }

    /**
     * 是否支持 WIFI 测距
     */
    public static boolean hasWifiRtt() {
        // The Wi-Fi RTT feature constant exists only from API 28.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && hasSystemFeature(PackageManager.FEATURE_WIFI_RTT);
    }

    // region Intent 安装、卸载

    public static boolean install(final Activity act, final int requestCode, final String path) {
        // From API 26 the app must be allowed to request installs, otherwise false comes back
        // before any intent is built; below 26 no check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ContextUtils.getPackageManager().canRequestPackageInstalls()) return false;
        final Intent intent = IntentUtils.install(path);
        // URI grants and the installer name are set on the intent before starting it, because
        // later changes would not reach the started installer activity.
        ContextUtils.grantReadWriteUriPermission(intent, intent.getData());
        ROM.setInstallerPackageName(intent);
        // The install outcome arrives in the activity's onActivityResult with this requestCode;
        // the boolean only reports whether the start succeeded.
        return ActivityUtils.startActivityForResult(act, requestCode, intent);
    }

    public static boolean install(final String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ContextUtils.getPackageManager().canRequestPackageInstalls()) return false;
        final Intent intent = IntentUtils.install(path);
        ContextUtils.grantReadWriteUriPermission(intent, intent.getData());
        ROM.setInstallerPackageName(intent);
        // Same steps as the Activity variant but started from the application context, so no
        // result is delivered.
        return ContextUtils.startActivity(intent);
    }

    public static boolean install(final Activity act, final int requestCode, final File apk) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ContextUtils.getPackageManager().canRequestPackageInstalls()) return false;
        // Same sequence as the path-based overload, with the intent built from a File.
        final Intent intent = IntentUtils.install(apk);
        ContextUtils.grantReadWriteUriPermission(intent, intent.getData());
        ROM.setInstallerPackageName(intent);
        return ActivityUtils.startActivityForResult(act, requestCode, intent);
    }

    public static boolean install(final File apk) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ContextUtils.getPackageManager().canRequestPackageInstalls()) return false;
        final Intent intent = IntentUtils.install(apk);
        ContextUtils.grantReadWriteUriPermission(intent, intent.getData());
        ROM.setInstallerPackageName(intent);
        // Started from the application context, so no result comes back.
        return ContextUtils.startActivity(intent);
    }

    public static boolean isPackageInstalled(final String pkg) {
        try {
            // For a missing package getPackageInfo throws rather than returning null, so in
            // practice the catch path is the not-installed case.
            return ContextUtils.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否为系统应用
     */
    public static boolean isSystemApplication() {
        return isSystemApplication(ContextUtils.getApplicationInfo());
    }

    /**
     * 是否为系统应用
     */
    public static boolean isSystemApplication(final String pkg) {
        return isSystemApplication(getApplicationInfo(pkg, 0));
    }

    public static boolean isSystemApplication(final ApplicationInfo info) {
        // FLAG_SYSTEM is a single bit, so > 0 equals != 0; a null info, as from a failed lookup,
        // counts as not a system app.
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
    }

    public static boolean uninstall(final String pkg) {
        // Starts the uninstall screen with no result; true only reports that the activity was
        // started.
        return ContextUtils.startActivity(IntentUtils.uninstall(pkg));
    }

    public static boolean uninstall(final Activity act, final int requestCode, final String pkg) {
        // The outcome is delivered to the activity's onActivityResult with requestCode.
        return ActivityUtils.startActivityForResult(act, requestCode, IntentUtils.uninstall(pkg));
    }
    // endregion Intent 安装、卸载

    /**
     * 批量获取所有 Activity
     */
    public static List<ResolveInfo> queryActivities(final Intent intent) {
        return queryActivities(intent, 0);
    }

    /**
     * 批量获取所有 Activity
     */
    public static List<ResolveInfo> queryActivities(final Intent intent, final int flags) {
        // Returns every matching activity; flags such as MATCH_DEFAULT_ONLY narrow the list.
        return ContextUtils.getPackageManager().queryIntentActivities(intent, flags);
    }

    /**
     * 查询属于一组权限的所有权限
     */
    public static List<PermissionInfo> queryPermissionsByGroup(final String group) {
        return queryPermissionsByGroup(group, 0);
    }

    /**
     * 查询属于一组权限的所有权限
     *
     * @return [List<PermissionInfo>] 组内每个权限的详细信息。如未找到组，返回{@code null}。
     */
    public static List<PermissionInfo> queryPermissionsByGroup(final String group, final int flags) {
        try {
            // An unknown group throws NameNotFoundException, which is caught, giving the
            // documented null; getAllPermissions skips such nulls.
            return ContextUtils.getPackageManager().queryPermissionsByGroup(group, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 批量获取所有 [ContentProvider]
     */
    public static List<ResolveInfo> queryProviders(final Intent intent) {
        return queryProviders(intent, 0);
    }

    /**
     * 批量获取所有 [ContentProvider]
     */
    public static List<ResolveInfo> queryProviders(final Intent intent, final int flags) {
        // Querying providers by intent needs API 19; below that the result is null rather than an
        // empty list.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? null : ContextUtils.getPackageManager().queryIntentContentProviders(intent, flags);
    }

    /**
     * 批量获取所有 Receiver
     */
    public static List<ResolveInfo> queryReceivers(final Intent intent) {
        return queryReceivers(intent, 0);
    }

    /**
     * 批量获取所有 Receiver
     */
    public static List<ResolveInfo> queryReceivers(final Intent intent, final int flags) {
        // Includes only receivers declared in manifests, not ones registered at runtime.
        return ContextUtils.getPackageManager().queryBroadcastReceivers(intent, flags);
    }

    /**
     * 批量获取所有 Service
     */
    public static List<ResolveInfo> queryServices(final Intent intent) {
        return queryServices(intent, 0);
    }

    /**
     * 批量获取所有 Service
     */
    public static List<ResolveInfo> queryServices(final Intent intent, final int flags) {
        return ContextUtils.getPackageManager().queryIntentServices(intent, flags);
    }

    /**
     * 查找最佳 Activity 处理指定的 intent
     */
    public static ResolveInfo resolveActivity(final Intent intent) {
        return resolveActivity(intent, 0);
    }

    /**
     * 查找最佳 Activity 处理指定的 intent
     */
    public static ResolveInfo resolveActivity(final Intent intent, final int flags) {
        // Null when nothing matches; when several activities match and none is default, the
        // platform may return its chooser activity.
        return ContextUtils.getPackageManager().resolveActivity(intent, flags);
    }

    /**
     * 检索给定权限名称的一个特定的 [ContentProvider] 的详细信息
     */
    public static ProviderInfo resolveContentProvider(final String name) {
        return resolveContentProvider(name, 0);
    }

    /**
     * 检索给定权限名称的一个特定的 [ContentProvider] 的详细信息
     */
    public static ProviderInfo resolveContentProvider(final String name, final int flags) {
        // Resolves by the provider's authority name; an empty name gives null without a lookup.
        return TextUtils.isEmpty(name) ? null : ContextUtils.getPackageManager().resolveContentProvider(name, flags);
    }

    /**
     * 查找最佳 [Service] 处理指定的 intent
     */
    public static ResolveInfo resolveService(final Intent intent) {
        return resolveService(intent, 0);
    }

    /**
     * 查找最佳 [Service] 处理指定的 intent
     */
    public static ResolveInfo resolveService(final Intent intent, final int flags) {
        // Null when no service matches the intent.
        return ContextUtils.getPackageManager().resolveService(intent, flags);
    }

    /**
     * 启用/禁用指定组件
     */
    public static void setComponentEnabled(final Class<?> cls, final boolean isEnable) {
        final Application ctx = ContextUtils.getAppContext();
        // AssertionError when ContextUtils has no application context, before any component name
        // is built.
        if (ctx == null) throw new AssertionError();
        final ComponentName component = new ComponentName(ctx, cls);
        // DONT_KILL_APP keeps this app's process running while the state changes; there is no
        // try/catch, so a component that is not declared makes the exception reach the caller.
        ctx.getPackageManager().setComponentEnabledSetting(component, isEnable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
