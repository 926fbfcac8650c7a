/*
 * Runs an app self-update from start to finish. A configured Callable fetches a CheckResponse, and
 * check() caches it with a timestamp in Memory. It then compares the response's version codes with
 * the installed app and posts exactly one numeric result under MSG_CODE_CHECK_UPDATE_RESULT
 * through WeakHandlerUtils. apply() validates a response and either reuses an APK already
 * downloaded or starts WorkerService to fetch one. Static state is shared with WorkerService: it
 * reads mDownloadFolder, mBufferSize, mRequestCallback and buildNotification, and this class reads
 * WorkerService.mDownloading. The setters take effect only for calls made after them.
 */
package androidx.update;

import android.app.Notification;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.Action;
import androidx.app.Memory;
import androidx.content.ContextUtils;
import androidx.content.pm.AppPackageInfo;
import androidx.content.pm.PackageUtils;
import androidx.core.app.NotificationCompat;
import androidx.io.FileUtils;
import androidx.net.NetworkUtils;
import androidx.net.WifiUtils;
import androidx.os.BundleUtils;
import androidx.os.EnvUtils;
import androidx.os.WeakHandlerUtils;
import androidx.security.HashUtils;
import androidx.util.ByteUtils;
import androidx.util.StringUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 更新检查管理类
 */
public final class Checker {
    /**
     * Message codes posted through WeakHandlerUtils; results are posted under
     * MSG_CODE_CHECK_UPDATE_RESULT with the numeric result as the second argument.
     */
    public static final int MSG_CODE_CHECK_UPDATE_RESULT = 837242433;
    public static final int MSG_CODE_START_DOWNLOADING_APK = -61610945;
    public static final int MSG_CODE_UPDATE_DOWNLOADING_PROGRESS = -1406849971;
    public static final int MSG_CODE_FINISH_DOWNLOADING_APK = -544788570;

    /**
     * Defaults to true; apply() and WorkerService read it after a valid APK is found to choose
     * between installing and only reporting.
     */
    private static final AtomicBoolean mAutoInstall = new AtomicBoolean(true);
    private static final AtomicBoolean mChecking = new AtomicBoolean(false);
    private static final String KEY_IGNORED_VERSION_CODE = "KEY_IGNORED_VERSION_CODE";
    private static final String KEY_LAST_CHECK_TIME = "KEY_LAST_CHECK_TIME";
    private static final String KEY_LAST_CHECK_RESPONSE = "KEY_LAST_CHECK_RESPONSE";

    /**
     * Handed by WorkerService to HttpUtils.get for each download; it stays null unless
     * configRequest is called.
     */
    static Action<HttpURLConnection> mRequestCallback;
    /**
     * Default of 1048576 bytes, passed to FileUtils.writeFrom as the buffer size during download.
     */
    static int mBufferSize = 1048576;
    /**
     * Resolved once at class load from the app's external cache directory; setDownloadFoler can
     * replace it.
     */
    static File mDownloadFolder = ContextUtils.getAppContext().getExternalCacheDir();

    /**
     * When null, buildNotification returns null and the download service never moves to the
     * foreground.
     */
    private static NotificationCompat.Builder mNotificationBuilder = null;
    private static Callable<CheckResponse> mUpdateChecker;
    private static boolean mWifiOnly = true;

    /**
     * 下载
     *
     * @param response      更新检查响应参数
     * @param skipCheckWifi 是否跳过仅限 Wi-Fi 的检查
     * @return 开启下载线程是否成功
     */
    public static boolean apply(final CheckResponse response, final boolean skipCheckWifi) {
        // A response without a file URL is rejected without posting any message.
        if (response == null || TextUtils.isEmpty(response.getFileUrl())) return false;
        if (TextUtils.isEmpty(response.getFileName())) {
            // With no file name given, one is guessed from the URL; anything that does not end in
            // ".apk" is reported as result 10.
            String fileName = URLUtil.guessFileName(response.getFileUrl(), null, null);
            if (TextUtils.isEmpty(fileName) || !fileName.endsWith(".apk")) {
                WeakHandlerUtils.sendNewMessage(
                        MSG_CODE_CHECK_UPDATE_RESULT
                        , 10
                        , 0
                        , response);
                return false;
            }
            // Written back into the response, so WorkerService builds the same file path from the
            // parcelled response.
            response.setFileName(fileName);
        }
        // Refuses with result 5 while WorkerService holds the download flag.
        if (WorkerService.mDownloading.get()) {
            WeakHandlerUtils.sendNewMessage(
                    MSG_CODE_CHECK_UPDATE_RESULT
                    , 5
                    , 0
                    , response);
            return false;
        }
        File apkFile = new File(mDownloadFolder, response.getFileName());
        // Result 3 when external storage is not accessible or the target file cannot be made
        // writable.
        if (!EnvUtils.isExternalStorageAccessible()
                || !FileUtils.assureFileWritable(apkFile, false)) {
            WeakHandlerUtils.sendNewMessage(
                    MSG_CODE_CHECK_UPDATE_RESULT
                    , 3
                    , 0
                    , response);
            return false;
        }
        // From Android O on, installing packages needs the install-unknown-apps permission; result
        // 2 without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!PackageUtils.canRequestPackageInstalls()) {
                WeakHandlerUtils.sendNewMessage(
                        MSG_CODE_CHECK_UPDATE_RESULT
                        , 2
                        , 0
                        , response);
                return false;
            }
        }
        // An existing file is checked first. A positive check code means it is invalid, so it is
        // deleted and downloaded again, and the code is reported if the delete fails. A valid file
        // with auto-install off reports result 1 and returns true without downloading. With
        // auto-install on it is installed, and if that fails it is deleted and downloaded again.
        if (FileUtils.existsFile(apkFile)) {
            int checkResult = check(apkFile, response);
            if (checkResult > 0) {
                if (!apkFile.delete()) {
                    WeakHandlerUtils.sendNewMessage(
                            MSG_CODE_CHECK_UPDATE_RESULT
                            , checkResult
                            , 0
                            , response);
                    return false;
                }
            } else if (!mAutoInstall.get()) {
                WeakHandlerUtils.sendNewMessage(
                        MSG_CODE_CHECK_UPDATE_RESULT
                        , 1
                        , 0
                        , response);
                return true;
            } else {
                if (PackageUtils.install(apkFile))
                    return true;
                // 安装失败时删除旧文件后重新下载
                if (!apkFile.delete())
                    return false;
            }
        }
        // Result 16 with no network at all; result 18 when Wi-Fi-only is set and Wi-Fi is down,
        // unless skipCheckWifi bypasses that check.
        if (!NetworkUtils.isConnected()) {
            WeakHandlerUtils.sendNewMessage(
                    MSG_CODE_CHECK_UPDATE_RESULT
                    , 16
                    , 0
                    , response);
            return false;
        }
        if (!skipCheckWifi && mWifiOnly && !WifiUtils.isConnected()) {
            WeakHandlerUtils.sendNewMessage(
                    MSG_CODE_CHECK_UPDATE_RESULT
                    , 18
                    , 0
                    , response);
            return false;
        }
        // True only when starting the service returns a non-null value; the download itself runs
        // later in WorkerService.
        return ContextUtils.startService(WorkerService.class
                , WorkerService.ACTION_DOWNLOAD_APK_FILE
                , BundleUtils.from(WorkerService.EXTRA_RESPONSE_JSON, response)) != null;
    }

    /**
     * The shared builder is changed and rebuilt on every call. Progress 0 or below gives an
     * indeterminate bar; for example, 42 gives a bar at 42 of 100 labelled "42%".
     */
    static Notification buildNotification(int progress) {
        return (mNotificationBuilder == null)
                ? null
                : mNotificationBuilder.setProgress(100, progress, progress <= 0)
                .setContentInfo(StringUtils.format("%d%%", progress))
                .build();
    }

    /**
     * 检查更新
     *
     * <p>耗时操作，注意线程</p>
     *
     * @return {@code true}: 检查完成<br>{@code false}: 不能检查或检查失败
     */
    public static boolean check() {
        // Result 16 when offline and 4 when a check is already running; neither path touches
        // mChecking.
        if (!NetworkUtils.isConnected()) {
            WeakHandlerUtils.sendNewMessage(MSG_CODE_CHECK_UPDATE_RESULT
                    , 16
                    , 0);
            return false;
        }
        if (mChecking.get()) {
            WeakHandlerUtils.sendNewMessage(MSG_CODE_CHECK_UPDATE_RESULT
                    , 4
                    , 0);
            return false;
        }
        try {
            // Without a configured checker this returns false and posts nothing.
            if (mUpdateChecker == null) return false;
            mChecking.set(true);
            // Runs the caller's request on the current thread, so this must not run on the main
            // thread.
            CheckResponse checkResponse = mUpdateChecker.call();
            if (checkResponse == null) {
                WeakHandlerUtils.sendNewMessage(MSG_CODE_CHECK_UPDATE_RESULT
                        , 19
                        , 0);
                return false;
            }
            // Caches the response and the time, so check(long) can skip network checks within its
            // time span.
            Memory.save(KEY_LAST_CHECK_RESPONSE, checkResponse);
            Memory.save(KEY_LAST_CHECK_TIME, System.currentTimeMillis());
            check(checkResponse);
        } catch (TimeoutException | SocketTimeoutException e1) {
            e1.printStackTrace();
            WeakHandlerUtils.sendNewMessage(MSG_CODE_CHECK_UPDATE_RESULT
                    , 21
                    , 0);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            WeakHandlerUtils.sendNewMessage(MSG_CODE_CHECK_UPDATE_RESULT
                    , 20
                    , 0
                    , e);
            return false;
        } finally {
            // Clears the flag on every exit path, including the null-response return.
            mChecking.set(false);
        }
        return true;
    }

    /**
     * Check whether current app needs update and whether should check.
     *
     * @param timeSpan the time span to check update
     * @return <tt>true</tt> if check successfully, <tt>false</tt> otherwise
     */
    public static boolean check(final long timeSpan) {
        // A non-positive span never checks. Example: with a span of 86400000 and a last check
        // 3600000 ms ago, no request is made. The cached response is then used only if it forces
        // an update; its result is re-posted and true is returned. With no check ever saved, the
        // last time is 0, so a check is always due.
        if (timeSpan <= 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (now - getLastCheckTime() >= timeSpan) {
            return check();
        } else {
            CheckResponse checkResponse = getLastCheckResponse();
            if (checkResponse != null && needForceUpdate(checkResponse)) {
                check(checkResponse);
                return true;
            }
        }
        return false;
    }

    /**
     * 检查是否有新版本
     *
     * @param response {@link CheckResponse}
     */
    public static void check(CheckResponse response) {
        // The order of tests matters. No newer version, including a null response, posts 17. A
        // forced update posts 6 even if that version was ignored. Otherwise a version at or below
        // the ignored code posts 7, and everything else posts 15. Example: installed 10 and
        // offered 12 posts 7 if 12 is ignored, but 15 if 11 is ignored.
        if (response == null || response.getVersionCode() <= AppPackageInfo.getVersionCode()) {
            // 没有更新
            WeakHandlerUtils.sendNewMessage(Checker.MSG_CODE_CHECK_UPDATE_RESULT
                    , 17
                    , 0
                    , response);
        } else if (needForceUpdate(response)) {
            // 强制更新
            WeakHandlerUtils.sendNewMessage(Checker.MSG_CODE_CHECK_UPDATE_RESULT
                    , 6
                    , 0
                    , response);
        } else if (response.getVersionCode() <= Memory.restore(KEY_IGNORED_VERSION_CODE, 0)) {
            // 忽略当前版本
            WeakHandlerUtils.sendNewMessage(Checker.MSG_CODE_CHECK_UPDATE_RESULT
                    , 7
                    , 0
                    , response);
        } else {
            // 有新版本，且不用强制更新
            WeakHandlerUtils.sendNewMessage(Checker.MSG_CODE_CHECK_UPDATE_RESULT
                    , 15
                    , 0
                    , response);
        }
    }

    /**
     * 检查下载的安装包是否可以安装
     *
     * @param apk      下载的安装包文件
     * @param response 更新检查结果
     * @return 检查结果
     */
    public static int check(final File apk, final CheckResponse response) {
        // Result 8 when the file cannot be parsed as a package archive.
        PackageInfo packageInfo = PackageUtils.getPackageArchiveInfo(apk);
        return packageInfo == null
                ? 8
                : check(apk, packageInfo, response);
    }

    /**
     * 检查下载的安装包是否可以安装
     *
     * @param apk         下载的安装包文件
     * @param packageInfo 安装包文件信息
     * @param response    更新检查结果
     * @return 检查结果
     */
    public static int check(final File apk
            , final PackageInfo packageInfo
            , final CheckResponse response) {
        // The APK must be newer than the installed app and at least the advertised version, else
        // 13. Example: installed 10, advertised 12, APK 11 gives 13.
        if (!(packageInfo.versionCode > AppPackageInfo.getVersionCode()
                && packageInfo.versionCode >= response.getVersionCode())) {
            return 13;
        }
        // The size is checked only when a positive size is given, and only for being shorter; a
        // file larger than advertised passes.
        if (response.getFileSize() != null
                && response.getFileSize() > 0
                && apk.length() < response.getFileSize()) {
            return 11;
        }
        // Package names are compared ignoring case; a blank expected name skips this check.
        if (!TextUtils.isEmpty(response.getPackageName())
                && !response.getPackageName().equalsIgnoreCase(packageInfo.packageName)) {
            return 14;
        }
        // The MD5 is compared ignoring case against the file's hex digest, read with a 1024-byte
        // buffer. A result of 0 means every check passed, and callers treat any positive value as
        // a failure.
        if (!TextUtils.isEmpty(response.getFileMd5())
                && !response.getFileMd5().equalsIgnoreCase(
                ByteUtils.toHexString(HashUtils.md5(apk, 1024), true))) {
            return 9;
        }
        return 0;
    }

    /**
     * 配置请求参数
     *
     * @param callback {@link Action<HttpURLConnection>}
     */
    @SuppressWarnings("WeakerAccess")
    public static void configRequest(final Action<HttpURLConnection> callback) {
        // Read by WorkerService at each download, so a change affects downloads that start
        // afterwards.
        mRequestCallback = callback;
    }

    public static CheckResponse getLastCheckResponse() {
        return Memory.restore(KEY_LAST_CHECK_RESPONSE);
    }

    private static long getLastCheckTime() {
        return Memory.restore(KEY_LAST_CHECK_TIME, 0L);
    }

    public static boolean isAutoInstall() {
        return mAutoInstall.get();
    }

    public static void setAutoInstall(boolean autoInstall) {
        mAutoInstall.set(autoInstall);
    }

    /**
     * True if the response sets the force flag, or its minimum version is above the installed
     * code. Example: minimum 11 with installed 10 is true; a null minimum with no flag is false.
     */
    public static boolean needForceUpdate(CheckResponse response) {
        return response != null
                && (response.isForceUpdate()
                || (response.getMinVersionCode() != null
                && response.getMinVersionCode() > AppPackageInfo.getVersionCode()));
    }

    public static boolean setBufferSize(int size) {
        // A size of 0 or less is rejected and the previous size is kept.
        if (size <= 0) return false;
        mBufferSize = size;
        return true;
    }

    public static boolean setDownloadFoler(final File folder) {
        // While external storage is mounted, the folder must lie under its root. When it is not
        // mounted, any folder is accepted. In both cases the directory must exist or be created.
        if ((!EnvUtils.isExternalStorageMounted() || FileUtils.include(Environment.getExternalStorageDirectory(), folder))
                && FileUtils.assureDirectory(folder)) {
            mDownloadFolder = folder;
            return true;
        } else {
            return false;
        }
    }

    public static void setIgnoredVersionCode(int ignoredVersionCode) {
        // check(CheckResponse) compares with <=, so ignoring 12 also hides offers of 12 or lower.
        Memory.save(KEY_IGNORED_VERSION_CODE, ignoredVersionCode);
    }

    @SuppressWarnings("SameParameterValue")
    public static void setNotificationBuilder(final NotificationCompat.Builder builder) {
        // The caller's builder is changed in place to be local-only, progress-category and ongoing
        // before it is stored.
        if (builder != null) {
            builder.setLocalOnly(true)
                    .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                    .setOngoing(true);
        }
        mNotificationBuilder = builder;
    }

    public static void setUpdateChecker(final Callable<CheckResponse> updateChecker) {
        mUpdateChecker = updateChecker;
    }

    public static void setWifiOnly(final boolean wifiOnly) {
        mWifiOnly = wifiOnly;
    }
}
