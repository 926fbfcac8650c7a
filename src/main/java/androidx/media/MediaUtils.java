/*
 * Reads a metadata field or a video frame from a file path with a MediaMetadataRetriever, creating
 * one per call and releasing it in finally whether the lookup returns or throws.
 */
package androidx.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.io.File;

public final class MediaUtils
{
    public static String extractMetadata(final File file, final int keyCode)
    {
        return extractMetadata(file.getAbsolutePath(), keyCode);
    }

    public static String extractMetadata(final String path, final int keyCode)
    {
        final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // setDataSource throws if the path cannot be opened; the retriever is released either way.
        try {
            mmr.setDataSource(path);

            return mmr.extractMetadata(keyCode);
        } finally {
            release(mmr);
        }
    }

    public static Bitmap getVideoThumbnail(final String path)
    {
        // A negative time lets the retriever pick a representative frame.
        return getVideoThumbnail(path, -1);
    }

    public static Bitmap getVideoThumbnail(final String path, final int timeUs)
    {
        // Before API level 10 nothing is read and null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);

                return mmr.getFrameAtTime(timeUs);
            } finally {
                release(mmr);
            }
        }

        return null;
    }

    /**
     * Swallows release errors so they cannot replace the result or the exception already leaving
     * the finally block.
     */
    private static void release(final MediaMetadataRetriever mmr)
    {
        try {
            mmr.release();
        } catch (Exception ignored) { }
    }
}
