/*
 * Static helpers for Canvas drawing: mesh and rounded-rectangle wrappers across API levels, a
 * dash-based partial path draw, text placed by its top edge or centered in a Rect, and save blocks
 * that restore the canvas in a finally clause.
 */
package androidx.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import androidx.Action;
import androidx.Func;

public final class CanvasUtils {
    public static void drawBitmapMesh(Canvas canvas, Bitmap bitmap, int meshWidth, int meshHeight, float[] verts) {
        drawBitmapMesh(canvas, bitmap, meshWidth, meshHeight, verts, null, null);
    }

    public static void drawBitmapMesh(Canvas canvas, Bitmap bitmap, int meshWidth, int meshHeight, float[] verts, int[] colors, Paint paint) {
        canvas.drawBitmapMesh(bitmap, meshWidth, meshHeight, verts, 0, colors, 0, paint);
    }

    @Deprecated
    public static void drawPath(Canvas canvas, Path path, Paint paint, float phase) {
        PathMeasure measure = new PathMeasure(path, false);
        float length = measure.getLength();
        // Dash and gap both equal the path length, and the offset is phase times length, so only
        // the first (1 - phase) of the path shows. For length 200 and phase 0.25 the offset is 50
        // and 150 units are drawn. The effect stays set on the paint afterwards.
        paint.setPathEffect(new DashPathEffect(new float[]{length, length}, phase * length));
        canvas.drawPath(path, paint);
    }

    public static void drawRoundRect(Canvas canvas, float x0, float y0, float x1, float y1, float rx, float ry, Paint paint) {
        if (Build.VERSION.SDK_INT >= 21) {
            canvas.drawRoundRect(x0, y0, x1, y1, rx, ry, paint);
        } else {
            canvas.drawRoundRect(new RectF(x0, y0, x1, y1), rx, ry, paint);
        }
    }

    public static void drawText(Canvas canvas, Paint paint, Rect bounds, String text) {
        // The baseline is the rect's middle minus half of ascent plus descent. With top 0, height
        // 100, ascent -30 and descent 10 the baseline is 60, so the glyphs span 30 to 70 around
        // the center.
        canvas.drawText(text, (float) (bounds.left + ((bounds.width() - PaintUtils.getTextWidth(paint, text)) / 2)), ((float) bounds.top) + (bounds.height() / 2.0f) - ((paint.ascent() + paint.descent()) / 2.0f), paint);
    }

    public static void drawText(Canvas canvas, String text, float x, float y, Paint paint) {
        // Treats y as the top of the text. Ascent is negative, so ascent -30 with y 10 puts the
        // baseline at 40.
        canvas.drawText(text, x, y - paint.ascent(), paint);
    }

    public static void save(Canvas canvas, Action<Canvas> callback) {
        int count = canvas.save();
        try {
            callback.call(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // restoreToCount also undoes any saves the callback left open. Exceptions from the
            // callback are printed and swallowed.
            canvas.restoreToCount(count);
        }
    }

    public static <T> T save(Canvas canvas, Func<Canvas, T> callback, T defValue) {
        T t;
        int count = canvas.save();
        try {
            t = callback.call(canvas);
            return t;
        } catch (Exception e) {
            e.printStackTrace();
            t = defValue;
        } finally {
            canvas.restoreToCount(count);
        }
        return t;
    }
}
