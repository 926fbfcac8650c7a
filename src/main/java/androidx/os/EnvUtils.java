package androidx.os;

import android.Manifest;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.app.PermissionUtils;
import androidx.content.ContextUtils;
import androidx.io.FileUtils;
import androidx.reflect.Reflect;

import java.io.File;

/**
 * Miscellaneous {@link Environment} utilities.
 */
public final class EnvUtils {
    /**
     * Throws so that even a reflective call to the constructor cannot create an instance of this
     * static holder.
     */
    private EnvUtils() {
        throw new AssertionError();
    }

    /**
     * Reports the processors available to this JVM right now, which can change between calls.
     */
    public static int availableProcessors() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Reports the free bytes inside the currently allocated heap, not the free memory of the
     * device.
     */
    public static long freeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    /**
     * Gets the alarm file in the standard directory.
     *
     * @param file The relative path in the alarm, see {@link #getAlarmsPath()}.
     * @return The alarm file
     */
    public static File getAlarmFile(final String file) {
        // An empty or null name returns null rather than resolving to the alarms directory itself.
        if (TextUtils.isEmpty(file)) return null;

        // Null when the storage is not mounted or the platform is older than API 8.
        File alarmsDirectory = getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS);

        return alarmsDirectory != null ? new File(alarmsDirectory, file) : null;
    }

    /**
     * Gets the alarm file path in the standard directory.
     *
     * @param file The relative path in the alarm, see {@link #getAlarmsPath()}.
     * @return The alarm file path
     */
    public static String getAlarmFilePath(final String file) {
        // Null whenever getAlarmFile is null, so callers get one null check for every failure.
        File alarmFile = getAlarmFile(file);

        return alarmFile == null ? null : alarmFile.getAbsolutePath();
    }

    /**
     * Gets the standard directory for alarm files.
     *
     * @return The standard directory where alarm
     * files saved
     */
    public static File getAlarmsDirectory() {
        // Same result as the lookup inside getAlarmFile, exposed without a child name.
        return getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS);
    }

    /**
     * Gets the absolute path to the alarm files in the
     * standard directory.
     *
     * @return The standard directory where alarm
     * files saved
     */
    public static String getAlarmsPath() {
        File alarmsDirectory = getAlarmsDirectory();

        return alarmsDirectory == null ? null : alarmsDirectory.getAbsolutePath();
    }

    /**
     * Gets the camera pictures folder.
     *
     * @return The directory where <b>DCIM</b>
     * files saved
     */
    public static File getDCIMDirectory() {
        return getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    /**
     * Gets the file of camera pictures.
     *
     * @param file The relative path in the DCIM, see {@link #getDCIMPath()}.
     * @return The file of camera pictures
     */
    public static File getDCIMFile(final String file) {
        // Empty names are rejected so a caller never gets the DCIM directory itself back as a
        // file.
        if (TextUtils.isEmpty(file)) return null;

        // Null when external storage is not mounted or the platform is older than API 8.
        File dcimDirectory = getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        return dcimDirectory != null ? new File(dcimDirectory, file) : null;
    }

    /**
     * Gets the file path of camera pictures.
     *
     * @param file The relative path in the DCIM, see {@link #getDCIMPath()}.
     * @return The file path of camera pictures
     */
    public static String getDCIMFilePath(final String file) {
        File dcimFile = getDCIMFile(file);

        return dcimFile == null ? null : dcimFile.getAbsolutePath();
    }

    /**
     * Gets the absolute path to the camera pictures.
     *
     * @return The camera pictures directory
     */
    public static String getDCIMPath() {
        File dcimDirectory = getDCIMDirectory();

        return dcimDirectory == null ? null : dcimDirectory.getAbsolutePath();
    }

    /**
     * Gets the user data directory.
     *
     * @return The user data directory
     */
    public static File getDataDirectory() {
        // The data directory is internal, yet it is still gated on external storage being mounted,
        // so this returns null whenever shared storage is absent.
        return
                isExternalStorageMounted()
                        ? Environment.getDataDirectory() : null;
    }

    /**
     * Gets the absolute path to the user data directory.
     *
     * @return The user data directory path
     */
    public static String getDataPath() {
        File dataDirectory = getDataDirectory();

        return dataDirectory == null ? null : dataDirectory.getAbsolutePath();
    }

    /**
     * Gets the file of the document directory.
     *
     * @param file The relative path in the document, see {@link #getDocumentsPath()}.
     * @return The file of the document directory
     */
    public static File getDocumentFile(final String file) {
        // Empty names return null rather than resolving to the documents directory itself.
        if (TextUtils.isEmpty(file)) return null;

        File docDirectory = getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);

        return docDirectory != null ? new File(docDirectory, file) : null;
    }

    /**
     * Gets the file path of the document directory.
     *
     * @param file The relative path in the document, see {@link #getDocumentsPath()}.
     * @return The file path of the document directory
     */
    public static String getDocumentFilePath(final String file) {
        File docFile = getDocumentFile(file);

        return docFile == null ? null : docFile.getAbsolutePath();
    }

    /**
     * Gets the public document directory for storing documents that you want
     * other applications to be able to see.
     *
     * @return The document directory
     */
    public static File getDocumentsDirectory() {
        return getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
    }

    /**
     * Gets the absolute path to the public document directory.
     *
     * @return The document directory path
     */
    public static String getDocumentsPath() {
        File docDirectory = getDocumentsDirectory();

        return docDirectory == null ? null : docDirectory.getAbsolutePath();
    }

    /**
     * Returns the download/cache content directory.
     */
    public static File getDownloadCacheDirectory() {
        // Gated on external storage being mounted, like the other directory getters here.
        return
                isExternalStorageMounted()
                        ? Environment.getDownloadCacheDirectory() : null;
    }

    /**
     * Returns the absolute path to the download/cache content directory.
     */
    public static String getDownloadCachePath() {
        File downloadCacheDirectory = getDownloadCacheDirectory();

        return downloadCacheDirectory == null ? null : downloadCacheDirectory.getAbsolutePath();
    }

    /**
     * Gets the download file.
     *
     * @param file The filename, see {@link #getDownloadsPath()}
     * @return The download file
     */
    public static File getDownloadFile(final String file) {
        // Empty names return null rather than resolving to the downloads directory itself.
        if (TextUtils.isEmpty(file)) return null;

        File downloadsDirectory = getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);

        return downloadsDirectory != null ?
                new File(downloadsDirectory, file) : null;
    }

    /**
     * Gets the download file path.
     *
     * @param file The filename, see {@link #getDownloadsPath()}
     * @return The download file path
     */
    public static String getDownloadFilePath(final String file) {
        File downloadFile = getDownloadFile(file);

        return downloadFile == null ? null : downloadFile.getAbsolutePath();
    }

    /**
     * Gets the download directory.
     *
     * @return The download directory
     */
    public static File getDownloadsDirectory() {
        return getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * Gets the absolute path to the download directory.
     *
     * @return The download directory path
     */
    public static String getDownloadsPath() {
        File downloadsDirectory = getDownloadsDirectory();

        return downloadsDirectory == null ? null : downloadsDirectory.getAbsolutePath();
    }

    /**
     * Gets the external storage available space in bytes.
     *
     * @return The external storage available space in bytes
     */
    public static long getExternalStorageAvailableBytes() {
        // Returns 0 both when storage is unmounted and when read or write permission is missing,
        // so 0 does not prove the volume is full.
        return isExternalStorageAccessible() ? FileUtils.getAvailableBytes(
                Environment.getExternalStorageDirectory().getAbsolutePath()
        ) : 0;
    }

    /**
     * Gets the external storage directory.
     *
     * @return The external storage directory
     */
    public static File getExternalStorageDirectory() {
        // Null unless the storage state is exactly mounted; read-only media also gives null.
        return
                isExternalStorageMounted()
                        ? Environment.getExternalStorageDirectory() : null;
    }

    /**
     * Gets the external storage file.
     * <p>Note that the file permission needs be declared.</p>
     *
     * @param file The file of root path
     * @return The file in the root path
     */
    public static File getExternalStorageFile(final String file) {
        // Needs read or write permission at runtime before the returned file can be used.
        if (TextUtils.isEmpty(file)) return null;

        File externalDirectory = getExternalStorageDirectory();

        return externalDirectory != null ?
                new File(externalDirectory, file) : null;
    }

    /**
     * Gets the external file path of root path.
     * <p>Note that the file permission needs be declared.</p>
     *
     * @param file The file of root path
     * @return The external file path of root path
     */
    public static String getExternalStorageFilePath(final String file) {
        // Repeats the empty check so the nested call is skipped, with the same null result.
        if (TextUtils.isEmpty(file)) return null;

        File rootFile = getExternalStorageFile(file);

        return rootFile == null ? null : rootFile.getAbsolutePath();
    }

    /**
     * Gets the absolute path to the external storage.
     *
     * @return The external storage directory path
     */
    public static String getExternalStoragePath() {
        File externalDirectory = getExternalStorageDirectory();

        return externalDirectory == null ? null : externalDirectory.getAbsolutePath();
    }

    /**
     * Returns the path to shared/external storage for the given
     * type, which is visible to other apps on the same device.
     * Returns null if shared/external storage is not currently mounted
     * or the type is empty.
     * <p><strong>For example,</strong></p>
     * <pre class="prettyprint">
     * EnvUtils.getExternalStoragePublicDirectory(
     *         Environment.DIRECTORY_DOWNLOADS);
     * </pre>
     *
     * @param type The type of storage directory from {@link Environment}.
     * @return The path to the directory
     */
    public static File getExternalStoragePublicDirectory(final String type) {
        // Checks run in this order: an empty type, then an API level below 8, then an unmounted
        // volume; any of them returns null without calling the platform.
        return (TextUtils.isEmpty(type) || Build.VERSION.SDK_INT < 8 || !isExternalStorageMounted()) ?
                null : Environment.getExternalStoragePublicDirectory(type);
    }

    /**
     * Gets the movie file.
     *
     * @param file The relative path in the movie, see {@link #getMoviesPath()}.
     * @return The movie file
     */
    public static File getMovieFile(final String file) {
        // Empty names return null rather than resolving to the movies directory itself.
        if (TextUtils.isEmpty(file)) return null;

        File videoDirectory = getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

        return videoDirectory != null ? new File(videoDirectory, file) : null;
    }

    /**
     * Gets the movie file path.
     *
     * @param file The relative path in the movie, see {@link #getMoviesPath()}.
     * @return The movie file path
     */
    public static String getMovieFilePath(final String file) {
        File videoFile = getMovieFile(file);

        return videoFile == null ? null : videoFile.getAbsolutePath();
    }

    /**
     * Gets the movies(video) directory.
     *
     * @return The movies(video) directory
     */
    public static File getMoviesDirectory() {
        return getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    /**
     * Gets the absolute path to the movies directory.
     *
     * @return The movies directory path
     */
    public static String getMoviesPath() {
        File videoDirectory = getMoviesDirectory();

        return videoDirectory == null ? null : videoDirectory.getAbsolutePath();
    }

    /**
     * Gets the music directory.
     *
     * @return The music directory
     */
    public static File getMusicDirectory() {
        return getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    }

    /**
     * Gets the music file.
     *
     * @param file The relative path in the music, see {@link #getMusicPath()}.
     * @return The music file
     */
    public static File getMusicFile(final String file) {
        // Empty names return null rather than resolving to the music directory itself.
        if (TextUtils.isEmpty(file)) return null;

        File musicDirectory = getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);

        return musicDirectory != null ?
                new File(musicDirectory, file) : null;
    }

    /**
     * Gets the music file path.
     *
     * @param file The relative path in the music, see {@link #getMusicPath()}.
     * @return The music file path
     */
    public static String getMusicFilePath(final String file) {
        File musicFile = getMusicFile(file);

        return musicFile == null ? null : musicFile.getAbsolutePath();
    }

    /**
     * Gets the absolute path to the music directory.
     *
     * @return The music directory path
     */
    public static String getMusicPath() {
        File musicDirectory = getMusicDirectory();

        return musicDirectory == null ? null : musicDirectory.getAbsolutePath();
    }

    /**
     * Gets the picture file.
     *
     * @param file The relative path in the pictures, see {@link #getPicturesPath()}.
     * @return The picture file
     */
    public static File getPictureFile(final String file) {
        // Empty names return null rather than resolving to the pictures directory itself.
        if (TextUtils.isEmpty(file)) return null;

        File picturesDirectory = getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        return picturesDirectory != null ? new File(picturesDirectory, file) : null;
    }

    /**
     * Gets the picture file path.
     *
     * @param file The relative path in the pictures, see {@link #getPicturesPath()}.
     * @return The picture file path
     */
    public static String getPictureFilePath(final String file) {
        File pictureFile = getPictureFile(file);

        return pictureFile == null ? null : pictureFile.getAbsolutePath();
    }

    /**
     * Gets the pictures directory.
     *
     * @return The pictures directory
     */
    public static File getPicturesDirectory() {
        return getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Gets the absolute path to the picture directory.
     *
     * @return The picture directory path
     */
    public static String getPicturesPath() {
        File picturesDirectory = getPicturesDirectory();

        return picturesDirectory == null ? null : picturesDirectory.getAbsolutePath();
    }

    /**
     * Gets the ringtone file.
     *
     * @param file The relative path in the ringtones, see {@link #getRingtonesPath()}
     * @return The ringtone file
     */
    public static File getRingtoneFile(final String file) {
        // Empty names return null rather than resolving to the ringtones directory itself.
        if (TextUtils.isEmpty(file)) return null;

        File ringtonesDirectory = getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);

        return ringtonesDirectory != null ? new File(ringtonesDirectory, file) : null;
    }

    /**
     * Gets the ringtone file path.
     *
     * @param file The relative path in the ringtones, see {@link #getRingtonesPath()}
     * @return The ringtone file path
     */
    public static String getRingtoneFilePath(final String file) {
        File ringtoneFile = getRingtoneFile(file);

        return ringtoneFile == null ? null : ringtoneFile.getAbsolutePath();
    }

    /**
     * Gets the ringtones directory.
     *
     * @return The ringtones directory
     */
    public static File getRingtonesDirectory() {
        return getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
    }

    /**
     * Gets the absolute path to the ringtones directory.
     *
     * @return The ringtones directory path
     */
    public static String getRingtonesPath() {
        File ringtonesDirectory = getRingtonesDirectory();

        return ringtonesDirectory == null ? null : ringtonesDirectory.getAbsolutePath();
    }

    /**
     * Gets the root directory.
     *
     * @return The root directory
     */
    public static File getRootDirectory() {
        // The system root is gated on external storage being mounted, so it is null when shared
        // storage is absent.
        return
                isExternalStorageMounted() ?
                        Environment.getRootDirectory() : null;
    }

    /**
     * Gets the root file.
     *
     * @param file The root file
     * @return The file in the root directory
     */
    public static File getRootFile(final String file) {
        // Empty names return null rather than resolving to the root directory itself.
        if (TextUtils.isEmpty(file)) return null;

        File rootDirectory = getRootDirectory();

        return
                (rootDirectory != null)
                        ? new File(rootDirectory, file)
                        : null;
    }

    /**
     * Gets the file path in the root directory.
     *
     * @param file The root file
     * @return The file path in the root directory
     */
    public static String getRootFilePath(final String file) {
        if (TextUtils.isEmpty(file)) return null;

        File rootFile = getRootFile(file);

        return rootFile == null ? null : rootFile.getAbsolutePath();
    }

    /**
     * Gets the root directory path.
     *
     * @return The root directory path
     */
    public static String getRootPath() {
        File rootDirectory = getRootDirectory();

        return rootDirectory == null ? null : rootDirectory.getAbsolutePath();
    }

    /**
     * Gets the paths of all storage volumes through the hidden
     * {@code StorageManager.getVolumePaths()}.
     *
     * @return The volume paths
     */
    @SuppressWarnings("JavaReflectionMemberAccess")
    public static String[] getVolumePaths() {
        // Calls a hidden StorageManager method by name; the result is cast directly, so a null
        // result passes through to the caller.
        return (String[]) Reflect.of(StorageManager.class).invoke(ContextUtils.getStorageManager(), "getVolumePaths");
    }

    /**
     * Determines whether the external storage is accessible.
     *
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isExternalStorageAccessible() {
        // Both read and write permission are required, so a read-only grant reports not
        // accessible.
        return
                isExternalStorageMounted()
                        && isPermissionGranted();
    }

    /**
     * Determines whether the external storage is mounted.
     *
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isExternalStorageMounted() {
        // The state comparison ignores case; the platform constant is compared against the
        // reported state.
        try {
            return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Determines whether the permissions granted.
     *
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isPermissionGranted() {
        // Both checks must pass; the write check is skipped when read is denied.
        return
                PermissionUtils.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PermissionUtils.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Indicates whether the external storage is currently mounted and
     * whether this application is allowed to read files.
     *
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isReadable() {
        return
                isExternalStorageMounted()
                        && PermissionUtils.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Indicates whether the external storage is currently mounted and
     * whether this application is allowed to write files.
     *
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isWritable() {
        return
                isExternalStorageMounted()
                        && PermissionUtils.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The heap limit for this process, which does not change while the process runs.
     */
    public static long maxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * The bytes currently committed to the heap; this grows up to maxMemory.
     */
    public static long totalMemory() {
        return Runtime.getRuntime().totalMemory();
    }
}
