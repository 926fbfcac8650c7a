/*
 * Helpers that ask the media scanner and MediaStore about files, using the application context
 * from ContextUtils.
 */
package androidx.provider;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.content.ContextUtils;
import androidx.content.IntentUtils;

import java.io.File;

public class MediaStoreUtils {

	@Nullable
	public static Uri getDocumentUri(@Nullable final Uri imageUri) {
		// Below API 26 (Android O) no lookup is made and null is returned.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? MediaStore.getDocumentUri(ContextUtils.getAppContext(), imageUri) : null;
	}

	@NonNull
	public static String getVersion() {
		return MediaStore.getVersion(ContextUtils.getAppContext());
	}

	public static boolean scanMediaFile(@NonNull final File file) {
		// Fully qualified because androidx.provider.FileUtils in this package would otherwise
		// shadow androidx.io.FileUtils; a missing file returns false without broadcasting,
		// otherwise the result of sendBroadcast is returned.
		if (androidx.io.FileUtils.existsFile(file))
			return ContextUtils.sendBroadcast(IntentUtils.scanMediaFile(file), null);
		else
			return false;
	}

	public static void scanMediaFiles(@NonNull final String[] paths, @NonNull final String[] mimeTypes, @Nullable final MediaScannerConnection.OnScanCompletedListener callback) {
		MediaScannerConnection.scanFile(ContextUtils.getAppContext(), paths, mimeTypes, callback);
	}

	public static boolean scanMediaFiles(@NonNull final File file) {
		// Same pattern, but the path must be an existing directory.
		if (androidx.io.FileUtils.existsDirectory(file))
			return ContextUtils.sendBroadcast(IntentUtils.scanMediaFiles(file), null);
		else
			return false;
	}
}
