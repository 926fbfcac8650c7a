/*
 * Static helpers for decoding, transforming, encoding and saving Android bitmaps; the class keeps
 * no fields, so every call stands alone. The sized decoders run in two passes: a bounds-only
 * decode fills an Options object, calculateInSampleSize picks a power-of-two sample from it, and a
 * second decode on the same Options object produces the pixels. The transforms (blur, mask, flip,
 * rotate, scale) return a result that may be the input itself or a new bitmap. The nested Safe
 * class wraps them so the consumed input is recycled once it has been replaced. The encoders
 * compress a bitmap into bytes, Base64 text, a data URI, a stream, a file or a content Uri, and
 * the decoders read those forms back.
 */
package androidx.graphics;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.Action;
import androidx.Func;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.content.ContextUtils;
import androidx.io.FileUtils;
import androidx.reflect.Reflect;
import androidx.util.ArrayUtils;
import androidx.util.Base64Utils;
import androidx.util.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Stateless namespace of static bitmap operations. Bitmaps returned from the plain methods are
 * owned by the caller, who decides when to recycle them.
 */
public class BitmapUtils {

    /**
     * Pixels arrive as packed ARGB ints in row-major order with stride w, so index y*w+x. The
     * returned array is written back with the same stride, so it must hold at least w*h entries;
     * it may be the same array that was passed in.
     */
    public interface BlurFunc {
        int[] blur(final int[] pixels, final int w, final int h, final int radius);
    }

    /**
     * Each wrapper consumes its input: after the call the caller must not touch src (and, where
     * taken, mask). Where the delegate can hand back the input itself, an identity check keeps the
     * returned bitmap from being recycled.
     */
    public static class Safe {

        @NonNull
        public static Bitmap blur(@NonNull final Bitmap src, final int radius, @NonNull final BlurFunc blurFunc) {
            final Bitmap bitmap = BitmapUtils.blur(src, radius, blurFunc);
            if (src != bitmap) {
                src.recycle();
            }
            return bitmap;
        }

        @NonNull
        public static Bitmap blurMask(@NonNull final Bitmap src, @IntRange(from = 1) final int radius, @NonNull final BlurMaskFilter.Blur style) {
            final Bitmap bitmap = BitmapUtils.blurMask(src, radius, style);
            if (src != bitmap) {
                src.recycle();
            }
            return bitmap;
        }

        @NonNull
        public static Bitmap copy(@NonNull final Bitmap src, @NonNull final Bitmap.Config config) {
            final Bitmap bitmap = BitmapUtils.copy(src, config);
            // BitmapUtils.copy always draws into a freshly allocated bitmap, so src is never the
            // result and can be recycled unconditionally.
            src.recycle();
            return bitmap;
        }

        @NonNull
        public static Bitmap createBitmap(@NonNull final Bitmap src) {
            return createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), null, false);
        }

        public static Bitmap createBitmap(@NonNull Bitmap src, int x, int y, int width, int height) {
            return createBitmap(src, x, y, width, height, null, false);
        }

        public static Bitmap createBitmap(@NonNull Bitmap src, int x, int y, int width, int height,
                                          @Nullable Matrix m, boolean filter) {
            // Bitmap.createBitmap may return src itself, for example for an immutable source, the
            // full region and no transform. Recycling src in that case would destroy the result.
            final Bitmap bitmap = Bitmap.createBitmap(src, x, y, width, height, m, filter);
            if (src != bitmap) {
                src.recycle();
            }
            return bitmap;
        }

        @NonNull
        public static Bitmap createBlurMaskedBitmap(@NonNull final Bitmap src, @IntRange(from = 1) final int radius, @NonNull final BlurMaskFilter.Blur style) {
            final Bitmap bitmap = BitmapUtils.createBlurMaskedBitmap(src, radius, style);
            // createBlurMaskedBitmap always allocates a new bitmap, so src can be recycled without
            // an identity check.
            src.recycle();
            return bitmap;
        }

        @NonNull
        public static Bitmap createBlurredBitmap(@NonNull final Bitmap src, final int radius, @NonNull final BlurFunc blurFunc) {
            final Bitmap bitmap = BitmapUtils.createBlurredBitmap(src, radius, blurFunc);
            src.recycle();
            return bitmap;
        }

        @NonNull
        public static Bitmap createMaskedBitmap(@NonNull final Bitmap src, @NonNull final Bitmap mask) {
            final Bitmap bitmap = BitmapUtils.createMaskedBitmap(src, mask);
            // Both inputs are consumed, because createMaskedBitmap draws them into a third, newly
            // allocated bitmap.
            src.recycle();
            mask.recycle();
            return bitmap;
        }

        @NonNull
        public static Bitmap createScaledBitmap(@NonNull final Bitmap src, int dstWidth, int dstHeight,
                                                boolean filter) {
            // Bitmap.createScaledBitmap can return the source unchanged when the target size
            // equals the current size.
            Bitmap bitmap = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
            if (src != bitmap) {
                src.recycle();
            }
            return bitmap;
        }

        @NonNull
        public static Bitmap getMutableBitmap(@NonNull final Bitmap src, @NonNull final Bitmap.Config config) {
            // getMutableBitmap returns src itself when it is already mutable with the requested
            // config.
            final Bitmap bitmap = BitmapUtils.getMutableBitmap(src, config);
            if (src != bitmap) {
                src.recycle();
            }
            return bitmap;
        }

        @NonNull
        public static Bitmap hflip(@NonNull final Bitmap src) {
            final Bitmap bitmap = BitmapUtils.hflip(src);
            if (src != bitmap) {
                src.recycle();
            }
            return bitmap;
        }

        @NonNull
        public static Bitmap mask(@NonNull final Bitmap src, @NonNull final Bitmap mask) {
            // mask() draws into src itself when src is mutable with its own config, so src is
            // often the result. The mask is never the result and is always recycled.
            Bitmap bitmap = BitmapUtils.mask(src, mask);
            if (src != bitmap) {
                src.recycle();
            }
            mask.recycle();
            return bitmap;
        }

        @NonNull
        public static Bitmap rotate(@NonNull final Bitmap src, int degree) {
            // A rotation that leaves an immutable bitmap unchanged can come back as src itself,
            // hence the check.
            final Bitmap bitmap = BitmapUtils.rotate(src, degree);
            if (src != bitmap) {
                src.recycle();
            }
            return bitmap;
        }

        @NonNull
        public static Bitmap vflip(@NonNull final Bitmap src) {
            final Bitmap bitmap = BitmapUtils.vflip(src);
            if (src != bitmap) {
                src.recycle();
            }
            return bitmap;
        }
    }

    @NonNull
    public static Bitmap blur(@NonNull final Bitmap src, final int radius, @NonNull final BlurFunc blurFunc) {
        // The mutable copy is what lets setPixels run below, and it leaves src untouched. copy
        // returns null when it cannot allocate, and this method passes that null on.
        final Bitmap bitmap = src.copy(src.getConfig(), true);
        if (bitmap == null) {
            return null;
        }
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        // One int per pixel, so a 100x50 bitmap needs 5000 entries (20000 bytes).
        int[] pixels = new int[w * h];

        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The blur function may allocate a new array, so the result is reassigned rather than
        // assumed to be written in place.
        pixels = blurFunc.blur(pixels, w, h, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    @NonNull
    public static Bitmap blurMask(@NonNull final Bitmap src, @IntRange(from = 1) final int radius, @NonNull final BlurMaskFilter.Blur style) {
        // A blank bitmap with src's size and config receives src drawn through a blur mask filter;
        // src itself is not modified.
        final Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        if (bitmap == null) {
            return null;
        }
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setMaskFilter(new BlurMaskFilter(radius, style));
        canvas.drawBitmap(src, 0, 0, paint);
        return bitmap;
    }

    /**
     * 计算取样大小
     */
    public static int calculateInSampleSize(@NonNull BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // outWidth and outHeight must already be filled, normally by one of the decodeBounds
        // methods. The result is always a power of two and at least 1.
        final int originHeight = options.outHeight;
        final int originWidth = options.outWidth;
        int inSampleSize = 1;
        // When the image already fits on both sides, no subsampling is done: 800x600 with a
        // request of 1024x768 returns 1.
        if (originHeight > reqHeight || originWidth > reqWidth) {
            // Halving first means the loop doubles the sample only while a decode at twice the
            // current sample would still exceed the request. Example: 4000x3000 with a 400x300
            // request gives 2000 and 1500, and the loop runs 1 to 2 to 4 to 8, stopping at
            // 1500/8=187 which is not greater than 300. The result is 8, a decode of 500x375.
            final int heightRatio = originHeight / 2;
            final int widthRatio = originWidth / 2;
            //选择宽高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽高一定大于等于目标的宽高。
            while ((heightRatio / inSampleSize) > reqHeight && (widthRatio / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
            // Continuing the example: 300*400/8 = 15000, well under the cap of 240000, so no
            // further doubling happens and 8 is returned. The product is computed in int before
            // widening.
            long totalPixels = (long) (reqHeight * reqWidth / inSampleSize);
            final long totalReqPixelsCap = reqHeight * reqWidth * 2;
            while (totalPixels > totalReqPixelsCap) {
                inSampleSize *= 2;
                totalPixels /= 2;
            }
        }
        return inSampleSize;
    }

    @NonNull
    public static Bitmap copy(@NonNull final Bitmap src, @NonNull final Bitmap.Config config) {
        // Drawing src onto a new bitmap converts pixel format, for example RGB_565 to ARGB_8888.
        // The result is always a new mutable bitmap, and a null paint copies the pixels without
        // filtering.
        final Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), config);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);
        return bitmap;
    }

    public static Bitmap createBitmap(@NonNull final View view, @NonNull final Bitmap.Config config) {
        // The bitmap takes the view's measured size, so the view must have been measured. A zero
        // width or height makes Bitmap.createBitmap throw IllegalArgumentException.
        final Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), config);
        final Canvas c = new Canvas(bitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The canvas is shifted by the negative scroll offsets before drawing, unless both
            // scale factors are zero.
            if (view.getScaleX() != 0 || view.getScaleY() != 0) {
                c.translate(-view.getScrollX(), -view.getScrollY());
            }
        }
        view.draw(c);
        return bitmap;
    }

    @NonNull
    public static Bitmap createBitmap(@NonNull final Bitmap src, @NonNull final Matrix matrix, final boolean filter) {
        // Covers the whole source; with filter true, scaled or rotated pixels are bilinearly
        // sampled.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, filter);
    }

    @Nullable
    public static Bitmap createBitmap(@NonNull final Bitmap src, @NonNull final Action<Matrix> callback) {
        // The callback fills in the matrix. Any exception from it or from createBitmap is printed
        // and turned into a null result.
        final Matrix mtx = new Matrix();
        try {
            callback.call(mtx);
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), mtx, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    public static Bitmap createBlurMaskedBitmap(@NonNull final Bitmap src, @IntRange(from = 1) final int radius, @NonNull final BlurMaskFilter.Blur style) {
        // Same drawing as blurMask, but without the null check on the allocation.
        final Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setMaskFilter(new BlurMaskFilter(radius, style));
        canvas.drawBitmap(src, 0, 0, paint);
        return bitmap;
    }

    @NonNull
    public static Bitmap createBlurredBitmap(@NonNull final Bitmap src, final int radius, @NonNull final BlurFunc blurFunc) {
        // Pixels are read straight from src, so src needs no mutable copy; only the new target
        // receives setPixels.
        final Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        int[] pixels = new int[w * h];

        src.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = blurFunc.blur(pixels, w, h, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    @NonNull
    public static Bitmap createMaskedBitmap(@NonNull Bitmap src, @NonNull Bitmap mask) {
        // The result is src with its alpha multiplied by the mask's alpha (DST_IN keeps
        // destination colour scaled by source alpha). An opaque src pixel under a mask pixel of
        // alpha 128 ends up about half transparent.
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // Marks the mask as carrying alpha so its alpha channel takes part in the blend.
            mask.setHasAlpha(true);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The mask is drawn unscaled at the origin, and DST_IN only affects pixels it covers.
        // Parts of src outside the mask's bounds therefore stay as they were.
        canvas.drawBitmap(mask, 0, 0, paint);

        return bitmap;
    }

    @NonNull
    public static Bitmap createMaskedBitmap(@DrawableRes int srcResId, @DrawableRes int maskResId) {
        Resources res = ContextUtils.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The Options object is shared by both decodes, so order matters. src is decoded
            // mutable with default settings, and only afterwards is mutability switched off and
            // ARGB_8888 requested for the mask.
            options.inMutable = true;
        }
        Bitmap src = BitmapFactory.decodeResource(res, srcResId, options);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            options.inMutable = false;
        }
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap mask = BitmapFactory.decodeResource(res, maskResId, options);
        // The Safe variant recycles both decoded bitmaps once they have been composed.
        return Safe.createMaskedBitmap(src, mask);
    }

    @Nullable
    public static Bitmap decodeBase64(@NonNull String base64) {
        if (!TextUtils.isEmpty(base64)) {
            // NO_WRAP matches the encoders below, which emit a single line without line breaks.
            final byte[] buffer = Base64Utils.decode(base64, Base64.NO_WRAP);
            return decodeByteArray(buffer);
        }
        return null;
    }

    @Nullable
    public static Bitmap decodeBase64(@NonNull String base64, int reqWidth, int reqHeight) {
        if (reqWidth > 0 && reqHeight > 0 && !TextUtils.isEmpty(base64)) {
            final byte[] buffer = Base64Utils.decode(base64, Base64.NO_WRAP);
            return decodeByteArray(buffer, 0, buffer.length, reqWidth, reqHeight);
        }
        return null;
    }

    @Nullable
    public static Bitmap decodeBase64Src(@NonNull final String src) {
        if (!TextUtils.isEmpty(src)) {
            // For "data:image/png;base64,xyz" the marker is found at 15, and 15+7 skips its seven
            // characters to leave "xyz". index > 0 requires some prefix, so a string that starts
            // with the marker yields null.
            final int index = src.indexOf("base64,");
            if (index > 0) {
                return decodeBase64(src.substring(index + 7));
            }
        }
        return null;
    }

    @Nullable
    public static Bitmap decodeBase64Src(@NonNull final String src, int reqWidth, int reqHeight) {
        if (reqWidth > 0 && reqHeight > 0 && !TextUtils.isEmpty(src)) {
            final int index = src.indexOf("base64,");
            if (index > 0) {
                return decodeBase64(src.substring(index + 7), reqWidth, reqHeight);
            }
        }
        return null;
    }

    @Nullable
    public static BitmapFactory.Options decodeBounds(@DrawableRes int bitmapResId) {
        return decodeBounds(ContextUtils.getResources(), bitmapResId);
    }

    @Nullable
    public static BitmapFactory.Options decodeBounds(@NonNull Resources res, @DrawableRes int bitmapResId) {
        // Resource id 0 is never a valid Android resource, so it is rejected before decoding.
        if (res == null || bitmapResId == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds the decoder returns null and fills only outWidth, outHeight and
        // outMimeType, allocating no pixels. Data it cannot decode leaves the sizes at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, bitmapResId, options);
        return options;
    }

    @Nullable
    public static BitmapFactory.Options decodeBounds(@Nullable byte[] buffer) {
        return ArrayUtils.isEmpty(buffer) ? null : decodeBounds(buffer, 0, buffer.length);
    }

    @Nullable
    public static BitmapFactory.Options decodeBounds(@Nullable byte[] buffer, int offset, int length) {
        // A buffer range that ByteUtils.assure rejects yields null instead of reaching the
        // decoder.
        if (!ByteUtils.assure(buffer, offset, length)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(buffer, offset, length, options);
        return options;
    }

    @Nullable
    public static BitmapFactory.Options decodeBounds(@NonNull String filename) {
        if (TextUtils.isEmpty(filename) || !FileUtils.exists(filename)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        return options;
    }

    @Nullable
    public static BitmapFactory.Options decodeBounds(@NonNull InputStream is) {
        // The bounds pass reads from the stream and advances it, so decoding the same stream again
        // needs a reset or a new stream.
        if (is == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        return options;
    }

    @Nullable
    public static Bitmap decodeByteArray(@NonNull byte[] data) {
        return ArrayUtils.isEmpty(data) ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Nullable
    public static Bitmap decodeByteArray(@NonNull byte[] data, int reqWidth, int reqHeight) {
        return ArrayUtils.isEmpty(data) ? null : decodeByteArray(data, 0, data.length, reqWidth, reqHeight);
    }

    @Nullable
    public static Bitmap decodeByteArray(@Nullable byte[] buffer, int offset, int length, int reqWidth, int reqHeight) {
        if (!ByteUtils.assure(buffer, offset, length) || reqWidth <= 0 || reqHeight <= 0) {
            return null;
        }

        // First pass: only the dimensions are read, and they feed calculateInSampleSize.
        BitmapFactory.Options options = decodeBounds(buffer, offset, length);
        if (options == null) {
            return null;
        }

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        if (options.inSampleSize <= 1) {
            // A sample of 1 means full size, so the plain decode is used and the prepared options
            // are dropped.
            return BitmapFactory.decodeByteArray(buffer, offset, length);
        }

        // Must be cleared, or the second pass would again return null with only bounds filled.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(buffer, offset, length, options);
    }

    @Nullable
    public static Bitmap decodeFile(@NonNull String filename) {
        return TextUtils.isEmpty(filename) || !FileUtils.exists(filename) ? null : BitmapFactory.decodeFile(filename);
    }

    @Nullable
    public static Bitmap decodeFile(@NonNull String filename, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(filename) || !FileUtils.exists(filename) || reqWidth <= 0 || reqHeight <= 0) {
            return null;
        }

        BitmapFactory.Options options = decodeBounds(filename);
        if (options == null) {
            return null;
        }

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Same two-pass scheme as decodeByteArray, reading the file twice.
        if (options.inSampleSize <= 1) {
            return BitmapFactory.decodeFile(filename);
        }

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    @Nullable
    public static Bitmap decodeResource(@DrawableRes int bitmapResId, int reqWidth, int reqHeight) {
        return decodeResource(ContextUtils.getResources(), bitmapResId, reqWidth, reqHeight);
    }

    public static Bitmap decodeResource(@DrawableRes int bitmapResId) {
        return decodeResource(ContextUtils.getResources(), bitmapResId);
    }

    @Nullable
    public static Bitmap decodeResource(@NonNull Resources res, @DrawableRes int bitmapResId) {
        return res == null || bitmapResId == 0 ? null : BitmapFactory.decodeResource(res, bitmapResId);
    }

    @Nullable
    public static Bitmap decodeResource(@NonNull Resources res, @DrawableRes int bitmapResId, int reqWidth, int reqHeight) {
        if (res == null || bitmapResId == 0 || reqWidth <= 0 || reqHeight <= 0) {
            return null;
        }

        BitmapFactory.Options options = decodeBounds(res, bitmapResId);
        if (options == null) {
            return null;
        }

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        if (options.inSampleSize <= 1) {
            // Same two-pass scheme, decoding the resource twice.
            return BitmapFactory.decodeResource(res, bitmapResId);
        }

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, bitmapResId, options);
    }

    @Nullable
    public static Bitmap decodeStream(@NonNull InputStream is) {
        if (is == null) {
            return null;
        }
        return BitmapFactory.decodeStream(is);
    }

    public static Bitmap decodeStream(@NonNull InputStream is, int reqWidth, int reqHeight) {
        if (is == null) {
            return null;
        }

        // decodeBounds(byte[]) returns null for an array ArrayUtils.isEmpty accepts, which ends
        // the method with null.
        final byte[] bytes = ByteUtils.from(is, 8192, null);
        BitmapFactory.Options options = decodeBounds(bytes);
        if (options == null) {
            return null;
        }

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        if (options.inSampleSize <= 1) {
            // The stream was read once into memory, so both passes decode the same bytes.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * The bitmap exists only for the callback and is recycled in finally, so the callback must not
     * keep it or the canvas. Anything drawn survives only if the callback copies it out.
     */
    public static void draw(@NonNull final byte[] bytes, @NonNull Action<Canvas> callback) {
        if (ArrayUtils.isEmpty(bytes)) {
            return;
        }
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Canvas only accepts a mutable bitmap, hence decoding with inMutable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                options.inMutable = true;
            }
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            final Canvas canvas = new Canvas(bitmap);
            callback.call(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            recycle(bitmap);
        }
    }

    @Nullable
    public static String encodeToBase64(@NonNull Bitmap bitmap, @NonNull Bitmap.CompressFormat format, int quality) {
        // A negative quality is rejected here; other values go to Bitmap.compress through
        // getBytes.
        if (bitmap == null || quality < 0) {
            return null;
        }

        try {
            return Base64Utils.encodeToString(getBytes(bitmap, format, quality), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    public static String encodeToBase64(@Nullable Bitmap bitmap, int quality) {
        // PNG is lossless and ignores the quality value.
        return encodeToBase64(bitmap, Bitmap.CompressFormat.PNG, quality);
    }

    @Nullable
    public static String encodeToBase64(@NonNull Bitmap bitmap) {
        return encodeToBase64(bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    @Nullable
    public static String encodeToBase64(@NonNull Bitmap bitmap, @NonNull Bitmap.CompressFormat format) {
        return encodeToBase64(bitmap, format, 100);
    }

    @Nullable
    public static String encodeToBase64Src(@NonNull Bitmap bitmap, @NonNull Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || quality < 0) {
            return null;
        }

        try {
            final byte[] buffer = getBytes(bitmap, format, quality);
            // The output starts with a prefix that decodeBase64Src recognises, since "base64,"
            // sits at index 15, so the two round-trip.
            return "data:image/png;base64," + Base64Utils.encodeToString(buffer, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    public static String encodeToBase64Src(@NonNull Bitmap bitmap, int quality) {
        return encodeToBase64Src(bitmap, Bitmap.CompressFormat.PNG, quality);
    }

    @Nullable
    public static String encodeToBase64Src(@NonNull Bitmap bitmap) {
        return encodeToBase64Src(bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    @Nullable
    public static String encodeToBase64Src(@NonNull Bitmap bitmap, @NonNull Bitmap.CompressFormat format) {
        return encodeToBase64Src(bitmap, format, 100);
    }

    @Nullable
    public static Bitmap fromFile(@NonNull File file) {
        if (!FileUtils.existsFile(file)) {
            return null;
        }
        // FileUtils.read hands the opened stream to BitmapFactory.decodeStream and falls back to
        // null.
        return FileUtils.read(file, BitmapFactory::decodeStream, null);
    }

    @Nullable
    public static Bitmap fromImageUri(@NonNull Uri src) {
        if (src == null) {
            return null;
        }
        try {
            // The image is decoded at full size through the content resolver; any failure is
            // printed and yields null.
            return MediaStore.Images.Media.getBitmap(ContextUtils.getContentResolver(), src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static Bitmap fromUri(@NonNull Uri src) {
        if (src == null) {
            return null;
        }
        return ContextUtils.openInputStream(src, BitmapFactory::decodeStream, null);
    }

    @Nullable
    public static byte[] getBytes(@NonNull Bitmap bitmap, @NonNull Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || quality < 0) {
            return null;
        }

        // Bitmap.compress writes the encoded image into the stream that ByteUtils.write supplies.
        return ByteUtils.write(output -> bitmap.compress(format, quality, output));
    }

    public static int getBytesPerPixel(@NonNull Bitmap bitmap) {
        return getBytesPerPixel(bitmap.getConfig());
    }

    /**
     * Bytes per pixel for the listed configs; any other config yields 0.
     */
    public static int getBytesPerPixel(@NonNull Bitmap.Config config) {
        switch (config) {
            case ARGB_8888:
                return 4;
            case ALPHA_8:
                return 1;
            case ARGB_4444:
            case RGB_565:
                return 2;
            default:
                return 0;
        }
    }

    @NonNull
    public static ByteArrayInputStream getInputStream(@NonNull Bitmap bitmap, @NonNull Bitmap.CompressFormat format) {
        return new ByteArrayInputStream(getBytes(bitmap, format, 100));
    }

    @Nullable
    public static Bitmap getMutableBitmap(@NonNull Bitmap src, @NonNull Bitmap.Config config) {
        // Returning src itself avoids a copy, so a caller that recycles src must first check
        // whether the result is the same object.
        if (src.isMutable() && src.getConfig() == config) {
            return src;
        }
        // copy returns null when it cannot allocate, which is why this method is nullable.
        return src.copy(config, true);
    }

    @Nullable
    public static byte[] getPixels(@NonNull Bitmap bitmap) {
        // getByteCount is rowBytes times height, so a 10x10 ARGB_8888 bitmap gives 400 bytes, laid
        // out in the bitmap's own pixel format.
        final ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buf);
        return buf.array();
    }

    @NonNull
    public static Rect getSizeRect(@NonNull final Bitmap src) {
        return RectUtils.fromWH(src.getWidth(), src.getHeight());
    }

    @SuppressLint("NewApi")
    public static int getBitmapSize(@NonNull final Bitmap bitmap) {
        // From KitKat the allocation size is reported, which can exceed the pixel data when a
        // larger buffer is reused. Older levels fall back to byte count, then to rowBytes times
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        } else {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    /**
     * 按字节大小限制位图，如果位图大小小于限制值，返回的是原位图
     * 否则按比例缩放生成新的位图，并回收原位图
     *
     * @param src    源位图
     * @param rate   字节大小限制
     * @param filter 缩放时是否过滤
     * @return 大小限制后的位图对象
     */
    @NonNull
    public static Bitmap limit(@NonNull final Bitmap src, final int rate, final boolean filter) {
        // Below the limit src itself is returned, so the caller keeps ownership of it.
        final int original = getBitmapSize(src);
        if (original < rate) {
            return src;
        }
        // The square root of the byte ratio is applied to each side so the area shrinks by the
        // whole ratio. A 1000x1000 ARGB_8888 bitmap (4,000,000 bytes) limited to 1,000,000 gives
        // per=2 and 500x500, which is 1,000,000 bytes.
        final double per = Math.sqrt((double) original / (double) rate);
        final int w = (int) (src.getWidth() / per), h = (int) (src.getHeight() / per);
        // Goes through Safe, so src is recycled whenever a scaled copy replaces it.
        return Safe.createScaledBitmap(src, w, h, filter);
    }

    /**
     * 对文件进行大小限制
     *
     * @param file 文件
     * @param rate 字节大小限制
     * @return 文件不存在或无法解码时返回false；无需处理时返回true；否则返回保存结果
     */
    public static boolean limit(@NonNull final File file, final int rate, final boolean filter, @NonNull final Bitmap.CompressFormat format) {
        if (!file.exists()) {
            return false;
        }
        if (file.length() < rate) {
            // A file already under the limit is left untouched and counts as success.
            return true;
        }
        final Bitmap bitmap = fromFile(file);
        if (bitmap == null) {
            return false;
        }
        // The square root of the ratio is applied to each side, so the pixel area drops by the
        // ratio. File length is the compressed size, so the ratio is only a rough
        // guide.
        float per = (float) Math.sqrt((double) file.length() / (double) rate);
        // A 2,000,000-byte file limited to 500,000 gives per=2, halving each side. The scaled
        // image overwrites the file at quality 100.
        final int w = (int) (bitmap.getWidth() / per), h = (int) (bitmap.getHeight() / per);
        return save(Safe.createScaledBitmap(bitmap, w, h, filter), file, format);
    }

    @NonNull
    public static RectF getSizeRectF(@NonNull final Bitmap src) {
        return RectUtils.fromWH((float) src.getWidth(), (float) src.getHeight());
    }

    @NonNull
    public static Bitmap hflip(@NonNull final Bitmap src) {
        Matrix matrix = new Matrix();
        // A scale of -1 on x mirrors left to right; createBitmap shifts the mapped bounds back to
        // the origin, so the size is unchanged.
        matrix.setScale(-1, 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    @NonNull
    public static Bitmap mask(@DrawableRes int srcResId, @DrawableRes int maskResId) {
        Resources res = ContextUtils.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            options.inMutable = true;
        }
        // src is decoded mutable with its default config, so Safe.mask can draw into it in place
        // instead of copying.
        Bitmap src = BitmapFactory.decodeResource(res, srcResId, options);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            options.inMutable = false;
        }
        // Only the mask is forced to ARGB_8888, so its alpha channel survives decoding.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap mask = BitmapFactory.decodeResource(res, maskResId, options);
        return Safe.mask(src, mask);
    }

    @NonNull
    public static Bitmap mask(@NonNull Bitmap src, @NonNull Bitmap mask) {
        // The mask is stretched from its full bounds onto src's full bounds, so differing sizes
        // are scaled rather than clipped as in createMaskedBitmap.
        return mask(src, mask, PorterDuff.Mode.DST_IN, getSizeRect(mask), getSizeRect(src));
    }

    @NonNull
    public static Bitmap mask(@NonNull Bitmap src, @NonNull Bitmap mask, @NonNull PorterDuff.Mode mode) {
        return mask(src, mask, mode, getSizeRect(mask), getSizeRect(src));
    }

    @NonNull
    public static Bitmap mask(@NonNull Bitmap src, @NonNull Bitmap mask, @NonNull PorterDuff.Mode mode, @NonNull Rect base, @NonNull Rect rect) {
        // When src is already mutable the mask is drawn into src itself, so the caller's bitmap is
        // modified.
        Bitmap bitmap = getMutableBitmap(src, src.getConfig());
        if (bitmap == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            mask.setHasAlpha(true);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(mode));
        // base selects the part of the mask to read and rect the area of the result it is scaled
        // into.
        canvas.drawBitmap(mask, base, rect, paint);

        return bitmap;
    }

    @Nullable
    public static <T> T openInputStream(@NonNull final Bitmap bitmap, @NonNull final Bitmap.CompressFormat format, final int quality, @NonNull final Func<InputStream, T> callback, @Nullable final T def) {
        // The bitmap is compressed in full before the callback runs. An exception from the
        // callback yields def.
        final ByteArrayInputStream is = new ByteArrayInputStream(getBytes(bitmap, format, quality));
        try {
            return callback.call(is);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public static void recycle(@NonNull final Bitmap... bitmaps) {
        if (ArrayUtils.isEmpty(bitmaps)) {
            return;
        }
        // The cast picks the single-bitmap overload for the method reference, which would
        // otherwise be ambiguous with this varargs overload.
        ArrayUtils.foreach(bitmaps, (Action<Bitmap>) BitmapUtils::recycle);
    }

    public static void recycle(@NonNull final Bitmap bitmap) {
        // Null entries are skipped, and any exception from recycle is printed rather than thrown.
        if (bitmap == null) {
            return;
        }
        try {
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    public static Bitmap rotate(@NonNull final Bitmap src, int degree) {
        Matrix matrix = new Matrix();
        // Rotation is about the origin, and createBitmap shifts the rotated bounds back to
        // positive coordinates. For example, 90 degrees turns a 200x100 bitmap into 100x200.
        matrix.setRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    @NonNull
    public static Bitmap sample(@NonNull final Bitmap src, @NonNull final Bitmap.CompressFormat format, @IntRange(from = 1) final int sample) {
        // A sample of 1 or less returns src itself. Otherwise src is compressed at quality 100 and
        // re-decoded smaller: a sample of 4 on an 800x600 bitmap gives 200x150.
        return sample <= 1 ? src : sample(getBytes(src, format, 100), sample);
    }

    @Nullable
    public static Bitmap sample(@Nullable final byte[] bytes, @IntRange(from = 1) final int sample) {
        return sample(bytes, 0, bytes.length, sample);
    }

    @Nullable
    public static Bitmap sample(@Nullable final byte[] bytes, int offset, int length, @IntRange(from = 1) final int sample) {
        if (!ByteUtils.assure(bytes, offset, length)) {
            return null;
        }
        // A sample of 1 or less is a full-size decode, so no bounds pass is needed.
        if (sample <= 1) {
            return BitmapFactory.decodeByteArray(bytes, offset, length);
        }
        // decodeBounds returns null only for a range that ByteUtils.assure rejects, which the
        // check above has already excluded.
        final BitmapFactory.Options opts = decodeBounds(bytes, offset, length);
        if (opts == null) {
            throw new AssertionError();
        }
        // The decoder rounds the sample down to a power of two, so a sample of 3 decodes like 2.
        opts.inSampleSize = sample;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, offset, length, opts);
    }

    public static boolean save(@NonNull final Bitmap bitmap, @NonNull final String filename, @NonNull final Bitmap.CompressFormat format) {
        // Quality defaults to 100.
        return save(bitmap, filename, format, 100);
    }

    public static boolean save(@NonNull final Bitmap bitmap, @NonNull final String filename, @NonNull final Bitmap.CompressFormat format, final int quality) {
        // compress streams the encoded image into the output that FileUtils.write opens for the
        // file name.
        return FileUtils.write(filename, false, output -> bitmap.compress(format, quality, output), false);
    }

    public static boolean save(@NonNull final Bitmap bitmap, @NonNull final File file, @NonNull final Bitmap.CompressFormat format) {
        return save(bitmap, file, format, 100);
    }

    public static boolean save(@NonNull final Bitmap bitmap, @NonNull final File file, @NonNull final Bitmap.CompressFormat format, final int quality) {
        return FileUtils.write(file, false, output -> bitmap.compress(format, quality, output), false);
    }

    public static boolean save(@NonNull final Bitmap bitmap, @NonNull final Uri uri, @NonNull final Bitmap.CompressFormat format) {
        return save(bitmap, uri, format, 100);
    }

    public static boolean save(@NonNull final Bitmap bitmap, @NonNull final Uri uri, @NonNull final Bitmap.CompressFormat format, final int quality) {
        // The Uri is opened through the content resolver wrapper, and the compressed image is
        // written into it.
        return ContextUtils.openOutputStream(uri, output -> bitmap.compress(format, quality, output), false);
    }

    public static void setBitmap(@NonNull BitmapDrawable drawable, @NonNull Bitmap bitmap) {
        // The method is looked up by name with a single Bitmap parameter, so this works only where
        // BitmapDrawable has such a method at runtime.
        Reflect.of(BitmapDrawable.class)
                .invoke(drawable, "setBitmap", new Class[]{Bitmap.class}, new Object[]{bitmap});
    }

    public static int sizeOf(@NonNull final Bitmap bitmap) {
        // A null bitmap counts as 0. Otherwise rowBytes times height, so a 100x50 ARGB_8888 bitmap
        // with 400 row bytes gives 20000.
        return bitmap == null ? 0 : (bitmap.getRowBytes() * bitmap.getHeight());
    }

    @NonNull
    public static Bitmap vflip(@NonNull final Bitmap src) {
        Matrix matrix = new Matrix();
        // A scale of -1 on y mirrors top to bottom, and the result keeps src's size.
        matrix.setScale(1, -1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
