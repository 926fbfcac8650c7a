/*
 * Downloads the update APK described by a CheckResponse, which Checker.apply passes as a
 * Parcelable under EXTRA_RESPONSE_JSON. The file is streamed into Checker.mDownloadFolder, with
 * start, throttled progress and finish messages posted through WeakHandlerUtils. The finished file
 * is then validated with Checker.check(File, CheckResponse). A valid file is installed when
 * auto-install is on, and a failed download is deleted. mDownloading is shared with Checker.apply
 * to allow only one download at a time.
 */
package androidx.update;

import android.app.Notification;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.app.AbsIntentService;
import androidx.content.pm.PackageUtils;
import androidx.io.FileUtils;
import androidx.net.HttpUtils;
import androidx.os.WeakHandlerUtils;
import androidx.util.Value;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 下载更新安装包的服务
 */
public final class WorkerService extends AbsIntentService {
    static final String ACTION_DOWNLOAD_APK_FILE = "androidx.update.WorkerService.downloadApkFile";
    static final String EXTRA_RESPONSE_JSON = "responseJson";
    /**
     * Set atomically when a download begins and cleared in the finally block; Checker.apply reads
     * it to refuse early.
     */
    static final AtomicBoolean mDownloading = new AtomicBoolean(false);
    /**
     * A fixed id per instance, so each progress update replaces the same foreground notification
     * instead of adding new ones.
     */
    private final int mNotificationId = System.identityHashCode(this);

    public WorkerService() {
        super("Update Worker Service");
    }

    /**
     * 下载安装文件
     *
     * @param response 更新检查结果参数
     */
    private void downloadApkFile(final CheckResponse response) {
        // Result 12 for a missing or malformed URL and 10 for a missing file name; these checks
        // run before the download flag is taken.
        if (TextUtils.isEmpty(response.getFileUrl())) {
            WeakHandlerUtils.sendNewMessage(
                    Checker.MSG_CODE_CHECK_UPDATE_RESULT
                    , 12
                    , 0
                    , response);
            return;
        }
        if (TextUtils.isEmpty(response.getFileName())) {
            WeakHandlerUtils.sendNewMessage(
                    Checker.MSG_CODE_CHECK_UPDATE_RESULT
                    , 10
                    , 0
                    , response);
            return;
        }
        URL url;
        try {
            url = new URL(response.getFileUrl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            WeakHandlerUtils.sendNewMessage(
                    Checker.MSG_CODE_CHECK_UPDATE_RESULT
                    , 12
                    , 0
                    , response);
            return;
        }
        // getAndSet claims the flag atomically, so only one download runs; a loser posts result 5
        // and leaves the flag set.
        if (mDownloading.getAndSet(true)) {
            WeakHandlerUtils.sendNewMessage(Checker.MSG_CODE_CHECK_UPDATE_RESULT
                    , 5
                    , 0
                    , response);
            return;
        }
        WeakHandlerUtils.sendNewMessage(Checker.MSG_CODE_START_DOWNLOADING_APK, response);
        File apk = new File(Checker.mDownloadFolder, response.getFileName());
        boolean success = false;
        try {
            // Progress 0 makes the bar indeterminate until the first byte count arrives.
            startForeground(Checker.buildNotification(0));

            // Success only when the HTTP status is 200; any other status leaves success false, so
            // the file is deleted in finally.
            success = HttpUtils.get(url, Checker.mRequestCallback, (length, is) -> {
                if (length == null) {
                    throw new AssertionError(); // impossible
                }
                // Starts at 0, so the first write callback always reports progress.
                Value<Long> lastKnownTime = new Value<>(0L);
                FileUtils.writeFrom(apk, false, is, Checker.mBufferSize, offset -> {
                    if (offset == null) {
                        throw new AssertionError(); // impossible
                    }
                    long time = System.currentTimeMillis();
                    // 每 300 毫秒最多更新一次进度
                    if (time - lastKnownTime.getValue() >= 300) {
                        // Example: offset 524288 of length 2097152 gives round(25.0), which is 25.
                        int progress = Math.round(offset * 100.0f / length);
                        WeakHandlerUtils.sendNewMessage(
                                Checker.MSG_CODE_UPDATE_DOWNLOADING_PROGRESS
                                , progress
                                , 0
                                , response);
                        // Re-posting under the same id updates the existing notification.
                        startForeground(Checker.buildNotification(progress));
                        lastKnownTime.setValue(time);
                    }
                });
            }) == HttpURLConnection.HTTP_OK;

            if (success) {
                // A positive result marks the download failed and is reported, so the finally
                // block deletes the file.
                int result = Checker.check(apk, response);
                if (result > 0) {
                    success = false;
                    WeakHandlerUtils.sendNewMessage(
                            Checker.MSG_CODE_CHECK_UPDATE_RESULT
                            , result
                            , 0
                            , response);
                }
            }

        } catch (Exception e) {
            // Exceptions are only logged; success stays false, so the partial file is removed.
            e.printStackTrace();
        } finally {
            // Cleared before the finish message, so a listener reacting to it can start a new
            // download. The finish message carries 1 for success and 0 for failure.
            mDownloading.set(false);
            WeakHandlerUtils.sendNewMessage(Checker.MSG_CODE_FINISH_DOWNLOADING_APK
                    , success ? 1 : 0
                    , 0
                    , response);
            // Removes the progress notification before any install starts.
            stopForeground(true);
            if (success) {
                if (Checker.isAutoInstall()) {
                    PackageUtils.install(apk);
                }
            } else {
                // Deletes the file on every failure, including an invalid but complete download.
                FileUtils.delete(apk);
            }
        }
    }

    @Override
    @SuppressWarnings("FallThrough")
    protected void onHandleAction(String action, Bundle extras) {
        switch (action) {
            // 下载新版本应用
            case ACTION_DOWNLOAD_APK_FILE:
                // Missing extras, a missing response or a parcel error end the action silently.
                if (extras != null) {
                    try {
                        CheckResponse response = extras.getParcelable(EXTRA_RESPONSE_JSON);
                        if (response != null) {
                            downloadApkFile(response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    private void startForeground(Notification notification) {
        // A null notification means no builder is configured, so the service stays in the
        // background.
        if (notification == null) {
            return;
        }
        startForeground(mNotificationId, notification);
    }
}
