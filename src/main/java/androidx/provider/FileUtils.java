/*
 * Returns MediaStore.Files content URIs for a volume, either for the whole table or for the single
 * row with the given id.
 */
package androidx.provider;

import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

public class FileUtils {

	@NonNull
	public static Uri getContentUri(@NonNull final String volumeName) {
		return MediaStore.Files.getContentUri(volumeName);
	}

	@NonNull
	public static Uri getContentUri(@NonNull final String volumeName, final long rowId) {
		return MediaStore.Files.getContentUri(volumeName, rowId);
	}
}
