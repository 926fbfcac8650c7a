/*
 * Measures strings with a Paint. Every size helper gets a fresh Rect from getTextBounds, which
 * holds the tight box around the drawn glyphs, and takes width or height from the difference of
 * its edges. The whole-string overloads pass the range 0 to text.length(), so a null text throws
 * before any measuring.
 */
package androidx.graphics;

import android.graphics.Paint;
import android.graphics.Rect;

public class PaintUtils {


    /*** --------------------------------------------------获取文本尺寸---------------------------------------------*/
    public static int getTextWidth(final Paint paint , final String text , final int start , final int end){
        final Rect bounds = getTextBounds(paint , text , start , end);
        return bounds.right - bounds.left;
    }

    public static int getTextHeight(final Paint paint , final String text){
        final Rect bounds = getTextBounds(paint , text);
        // The bounds are relative to the baseline, so top is normally negative and bottom minus
        // top spans the full glyph height.
        return bounds.bottom - bounds.top;
    }

    public static Rect getTextBounds(final Paint paint , final String text){
        return getTextBounds(paint , text , 0 , text.length());
    }

    public static Rect getTextBounds(final Paint paint , final String text , final int start , final int end){
        final Rect rect = new Rect();
        paint.getTextBounds(text , start , end , rect);
        return rect;
    }

    public static int getTextWidth(final Paint paint , final String text){
        return getTextWidth(paint , text , 0 , text.length());
    }
    /*** --------------------------------------------------获取文本尺寸---------------------------------------------*/
}
