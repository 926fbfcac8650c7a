/*
 * Thin wrappers that return MediaStore.Audio content URIs for a volume name, passing arguments
 * through unchanged.
 */
package androidx.provider;

import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AudioUtils {

	@NonNull
	public static Uri getAlbumsContentUri(@NonNull final String volumeName) {
		return MediaStore.Audio.Albums.getContentUri(volumeName);
	}

	@NonNull
	public static Uri getAlbumsContentUri(@NonNull final String volumeName, final long artistId) {
		// Goes through Artists.Albums, so the URI covers only the albums of the artist with this
		// id, not all albums on the volume.
		return MediaStore.Audio.Artists.Albums.getContentUri(volumeName, artistId);
	}

	@NonNull
	public static Uri getArtistsContentUri(@NonNull final String volumeName) {
		return MediaStore.Audio.Artists.getContentUri(volumeName);
	}

	@NonNull
	public static Uri getGenresContentUri(@NonNull final String volumeName) {
		return MediaStore.Audio.Genres.getContentUri(volumeName);
	}

	@NonNull
	public static Uri getGenresContentUri(@NonNull final String volumeName, final int audioId) {
		// Returns the genres URI for one audio item rather than every genre on the volume.
		return MediaStore.Audio.Genres.getContentUriForAudioId(volumeName, audioId);
	}

	@NonNull
	public static Uri getMediaContentUri(@NonNull final String volumeName) {
		return MediaStore.Audio.Media.getContentUri(volumeName);
	}

	@Nullable
	public static Uri getMediaContentUriForPath(@NonNull final String path) {
		// Unlike the volume-based getters, this may return null.
		return MediaStore.Audio.Media.getContentUriForPath(path);
	}

	@NonNull
	public static Uri getPlaylistsContentUri(@NonNull final String volumeName) {
		return MediaStore.Audio.Playlists.getContentUri(volumeName);
	}

	@Nullable
	@Deprecated
	public static String keyFor(@Nullable final String name) {
		return MediaStore.Audio.keyFor(name);
	}
}
