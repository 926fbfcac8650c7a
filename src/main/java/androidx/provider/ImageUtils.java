/*
 * Wraps MediaStore.Images calls that need a ContentResolver, fetching it from ContextUtils on each
 * call and raising AssertionError when none is available. getBitmap and both insertImage overloads
 * catch any exception and return null, so null there means the read or insert failed. The query
 * overloads wrap the returned cursor in a CursorIterator for row-by-row iteration.
 */
package androidx.provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.content.ContextUtils;
import androidx.database.CursorIterator;

import java.util.Iterator;

public class ImageUtils {

	public static void cancelThumbnailRequest(final long origId, final long groupId) {
		final ContentResolver resolver = ContextUtils.getContentResolver();

		if (resolver == null)
			throw new AssertionError();
		else
			MediaStore.Images.Thumbnails.cancelThumbnailRequest(resolver, origId, groupId);
	}

	public static void cancelThumbnailRequest(final long origId) {
		final ContentResolver resolver = ContextUtils.getContentResolver();

		if (resolver == null)
			throw new AssertionError();
		else
			MediaStore.Images.Thumbnails.cancelThumbnailRequest(resolver, origId);
	}

	@Nullable
	public static Bitmap getBitmap(@NonNull final Uri imageUrl) {
		final ContentResolver resolver = ContextUtils.getContentResolver();

		if (resolver == null)
			throw new AssertionError();
		else {
			try {
				return MediaStore.Images.Media.getBitmap(resolver, imageUrl);
			} catch (final Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	@NonNull
	public static Uri getMediaContentUri(@NonNull final String volumeName) {
		return MediaStore.Images.Media.getContentUri(volumeName);
	}

	@Nullable
	public static Bitmap getThumbnail(final long origId, final int kind, @Nullable final BitmapFactory.Options options) {
		final ContentResolver resolver = ContextUtils.getContentResolver();

		if (resolver == null)
			throw new AssertionError();
		else
			return MediaStore.Images.Thumbnails.getThumbnail(resolver, origId, kind, options);
	}

	@Nullable
	public static Bitmap getThumbnail(final long origId, final long groupId, final int kind, @Nullable final BitmapFactory.Options options) {
		final ContentResolver resolver = ContextUtils.getContentResolver();

		if (resolver == null)
			throw new AssertionError();
		else
			return MediaStore.Images.Thumbnails.getThumbnail(resolver, origId, groupId, kind, options);
	}

	@NonNull
	public static Uri getThumbnailsContentUri(@NonNull final String volumeName) {
		return MediaStore.Images.Thumbnails.getContentUri(volumeName);
	}

	@Nullable
	public static String insertImage(@NonNull final String imagePath, @NonNull final String name, @Nullable final String description) {
		final ContentResolver resolver = ContextUtils.getContentResolver();

		if (resolver == null)
			throw new AssertionError();
		else {
			try {
				return MediaStore.Images.Media.insertImage(resolver, imagePath, name, description);
			} catch (final Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	@Nullable
	public static String insertImage(@NonNull final Bitmap image, @NonNull final String title, @Nullable final String description) {
		final ContentResolver resolver = ContextUtils.getContentResolver();

		if (resolver == null)
			throw new AssertionError();
		else {
			try {
				return MediaStore.Images.Media.insertImage(resolver, image, title, description);
			} catch (final Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	@NonNull
	public static Iterator<Cursor> query(@NonNull final Uri externalImagesUrl, @NonNull final String[] projection) {
		final ContentResolver resolver = ContextUtils.getContentResolver();

		if (resolver == null) {
			throw new AssertionError();
		} else {
			// Sorts by BUCKET_DISPLAY_NAME, so images from the same bucket come out together,
			// ordered by bucket name.
			final Cursor cursor = MediaStore.Images.Media.query(resolver, externalImagesUrl, projection, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			return new CursorIterator(cursor);
		}
	}

	@NonNull
	public static Iterator<Cursor> query(@NonNull final Uri externalImagesUrl, @NonNull final String[] projection, @Nullable final String where, @Nullable final String bucketDisplayName) {
		final ContentResolver resolver = ContextUtils.getContentResolver();

		if (resolver == null) {
			throw new AssertionError();
		} else {
			// where is passed with null selection arguments, so it must hold literal values and no
			// '?' placeholders; bucketDisplayName sits in the sort-order position of
			// MediaStore.Images.Media.query, so it orders rows rather than filtering them.
			final Cursor cursor = MediaStore.Images.Media.query(resolver, externalImagesUrl, projection, where, null, bucketDisplayName);
			return new CursorIterator(cursor);
		}
	}

	@NonNull
	public static Iterator<Cursor> query(@NonNull final Uri externalImagesUrl, @NonNull final String[] projection, @Nullable final String selection, @Nullable final String[] selectionArgs, @Nullable final String bucketDisplayName) {
		final ContentResolver resolver = ContextUtils.getContentResolver();

		if (resolver == null) {
			throw new AssertionError();
		} else {
			// As above, bucketDisplayName is used as the sort order; here selectionArgs fill the
			// '?' placeholders in selection, in order.
			final Cursor cursor = MediaStore.Images.Media.query(resolver, externalImagesUrl, projection, selection, selectionArgs, bucketDisplayName);
			return new CursorIterator(cursor);
		}
	}
}
