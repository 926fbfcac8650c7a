/*
 * Draws a code string into a new bitmap as a captcha. Each character gets its own random color,
 * size, boldness and skew, and is placed left to right with a random step while staying inside the
 * padding. Lines with random ends and random ARGB colors are then drawn over the text.
 */
package androidx.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.content.res.Dimens;
import androidx.util.MathUtils;

public final class CaptchaUtils {
    public static Bitmap generate(CharSequence code, int width, int height, int background, float textSize, float padding, int lines) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        Paint paint = new Paint(1);
        float x = padding;
        float top = height / 2.0f;
        float bottom = height - padding;
        float right = width - padding;
        for (int index = 0; index < code.length(); index++) {
            paint.setColor(ColorUtils.randomRGB());
            paint.setTextSize(textSize + (MathUtils.nextBoolean() ? MathUtils.nextFloat() : -MathUtils.nextFloat()) * Dimens.sp(2));
            paint.setFakeBoldText(MathUtils.nextBoolean());
            float skewX = ((float) MathUtils.nextInt(11)) / 10.0f;
            if (!MathUtils.nextBoolean()) {
                skewX = -skewX;
            }
            paint.setTextSkewX(skewX);
            String character = String.valueOf(code.charAt(index));
            Rect bounds = PaintUtils.getTextBounds(paint, character);
            int charWidth = bounds.width();
            // advance by a random step within the remaining share of the width
            x = MathUtils.min(MathUtils.random(charWidth / 2.0f, (right - x) / (code.length() - index)) + x, right - charWidth);
            float halfHeight = bounds.height() / 2.0f;
            // The baseline sits half a glyph below the vertical center, clamped to the padded
            // band. Height 60, padding 5 and glyph height 20 give a baseline of 40, inside the
            // band 15 to 45.
            float y = MathUtils.clamp(top + halfHeight, padding + halfHeight, bottom - halfHeight);
            canvas.drawText(character, x, y, paint);
        }
        paint.setStrokeWidth(1.0f);
        for (int index = 0; index < lines; index++) {
            paint.setColor(ColorUtils.randomARGB());
            canvas.drawLine((float) MathUtils.nextInt(width), (float) MathUtils.nextInt(height), (float) MathUtils.nextInt(width), (float) MathUtils.nextInt(height), paint);
        }
        return bitmap;
    }
}
