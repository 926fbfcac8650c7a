/*
 * Converts raw YUV camera frames to Bitmaps by compressing them to JPEG and then decoding that
 * JPEG again.
 */
package androidx.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * YUV 图像工具
 */
public final class YuvImageUtils {

    private YuvImageUtils() {
        throw new AssertionError();
    }

    /**
     * Turns a whole NV21 or YUY2 frame into a bitmap by way of a full-quality JPEG; null when the
     * frame cannot be compressed.
     */
    public static Bitmap compressToJpeg(final byte[] data, final int format, final int width, final int height) {
        // With null strides, YuvImage derives the row strides from the width and format, so data
        // must hold a full frame of that size.
        final YuvImage image = new YuvImage(data, format, width, height, null);
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 100 is the highest the encoder accepts. A false result means nothing usable was
        // written.
        if (!image.compressToJpeg(new Rect(0, 0, width, height), 100, output)) {
            return null;
        }
        final byte[] jpeg = output.toByteArray();
        // decodeByteArray can itself return null when the bytes cannot be decoded.
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}
