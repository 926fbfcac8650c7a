/*
 * Rect and RectF helpers: fitting one rectangle's proportions inside another, point hit tests,
 * factory shortcuts, sign-insensitive width and height, half-side radii and the squares built from
 * them. The fitting methods read sizes through getWidth and getHeight and build results with from.
 * innerSquare and outerSquare take their half-side from getMinRadius and getMaxRadius. Results are
 * new objects, except that the fitting methods hand back src itself when both rectangles have the
 * same size.
 */
package androidx.graphics;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.util.MathUtils;

public final class RectUtils {


    /**
     * 计算目标rect的相交最大矩阵
     *
     * @param src      源rect
     * @param target   目标rect
     */
    public static Rect centerCrop(final Rect src , final Rect target){
        final int sw = getWidth(src);
        final int sh = getHeight(src);
        final int tw = getWidth(target);
        final int th = getHeight(target);
        // Equal sizes return src itself rather than a copy, so the caller may get back the very
        // object it passed in.
        if(sw == tw && sh == th) return src;
        Rect ret;
        if(sw > sh) {
            final int offset = (th - sh) * tw / (th * 2);
            ret = from(target.left + offset, target.top, target.right - offset, target.bottom);
        } else {
            final int offset = (tw - sw) * th / (tw * 2);
            ret = from(target.left , target.top + offset , target.right , target.bottom - offset);
        }
        return ret;
    }

    /**
     * 比较两个rect最小闭合矩阵
     */
    public static Rect fitCenter(final Rect src , final Rect target){
        final int sw = getWidth(src);
        final int sh = getHeight(src);
        final int tw = getWidth(target);
        final int th = getHeight(target);
        if(sw == tw && sh == th) return src;
        Rect ret;
        // The reverse of centerCrop: when src is wider than target in proportion, top and bottom
        // are trimmed, else left and right.
        if((long) sw * th > (long) sh * tw) { //长方形
            // The fitted height is tw*sh/sw, so each side loses (th - tw*sh/sw)/2, written over
            // the common denominator 2*sw. For the example, (20000 - 10000)/400 = 25, leaving a
            // 100x50 rectangle centred vertically.
            final int offset = (th * sw - tw * sh) / (sw * 2);
            ret = from( target.left , target.top + offset , target.right , target.bottom - offset);
        } else {
            // Mirror case: the fitted width is th*sw/sh and half the remainder is cut from left
            // and right; e.g. src 100x200 in 100x100 gives (20000 - 10000)/400 = 25 and a 50x100
            // result.
            final int offset = (tw * sh - th * sw) / (sh * 2);
            ret = from(target.left + offset, target.top, target.right - offset, target.bottom);
        }
        return ret;
    }

    public static boolean containsPoint(final Rect rect , final Point point){
        // Each axis goes through MathUtils.between against the edges as stored, and both must
        // pass, so edge handling and unsorted rects follow that helper.
        return MathUtils.between(point.x , rect.left , rect.right) && MathUtils.between(point.y , rect.top , rect.bottom);
    }

    public static boolean containsPoint(final Rect rect , final PointF pointf){
        return MathUtils.between(pointf.x , rect.left , rect.right) && MathUtils.between(pointf.y , rect.top , rect.bottom);
    }

    /************************************************************************************************/

    public static Rect from(final Rect rect){
        // Copies the four edges into a new Rect, so later changes to either one leave the other
        // alone.
        return new Rect(rect.left , rect.top , rect.right , rect.bottom);
    }

    public static RectF from(final RectF rectF){
        return new RectF(rectF.left , rectF.top , rectF.right , rectF.bottom);
    }

    public static Rect from(final int left , final int top , final int right , final int bottom){
        return new Rect(left , top , right , bottom);
    }

    public static Rect from(final int leftRightTopBottom){
        // All four edges take the same value, e.g. from(8) gives (8,8,8,8).
        return new Rect(leftRightTopBottom , leftRightTopBottom , leftRightTopBottom , leftRightTopBottom);
    }

    public static Rect fromHV(final int hor , final int ver){
        // left and right both take hor, and top and bottom both take ver; e.g. fromHV(4,2) gives
        // (4,2,4,2).
        return new Rect(hor, ver , hor , ver);
    }

    public static Rect fromWH(final int width , final int height){
        return new Rect(0, 0 , width , height);
    }

    public static Rect fromWH(final int x , final int y , final int width , final int height){
        // Position plus size: right is x + width and bottom is y + height, e.g. (10,20,30,40)
        // gives (10,20,40,60).
        return new Rect(x, y, x+width ,y+height);
    }

    public static RectF from(final float left , final float top , final float right , final float bottom){
        return new RectF(left , top , right , bottom);
    }

    public static RectF from(final float leftRightTopBottom){
        return new RectF(leftRightTopBottom , leftRightTopBottom , leftRightTopBottom , leftRightTopBottom);
    }

    public static RectF fromHV(final float hor , final float ver){
        return new RectF(hor, ver , hor , ver);
    }

    public static RectF fromWH(final float width , final float height){
        return new RectF(0 , 0 , width , height);
    }

    public static RectF fromWH(final float x , final float y , final float width , final float height){
        return new RectF(x, y, x+width ,y+height);
    }

    /************************************************************************************************/

    public static int getWidth(final Rect rect){
        // abs keeps the size positive even when right lies left of left, where Rect.width() would
        // be negative.
        return Math.abs(rect.right - rect.left);
    }

    public static int getHeight(final Rect rect){
        return Math.abs(rect.bottom - rect.top);
    }

    public static float getWidth(final RectF rect){
        return Math.abs(rect.right - rect.left);
    }

    public static float getHeight(final RectF rect){
        return Math.abs(rect.bottom - rect.top);
    }

    /************************************************************************************************/

    public static int getMaxRadius(final Rect bounds){
        // This uses bounds.width() and height() rather than getWidth and getHeight, so unsorted
        // edges stay negative here. The int halving truncates, so an odd value such as 7 gives 3.
        return MathUtils.max(bounds.width() , bounds.height()) / 2;
    }

    public static float getMaxRadius(final RectF bounds){
        return MathUtils.max(bounds.width() , bounds.height()) / 2;
    }

    public static int getMinRadius(final Rect bounds){
        return MathUtils.min(bounds.width() , bounds.height()) / 2;
    }

    public static float getMinRadius(final RectF bounds){
        return MathUtils.min(bounds.width() , bounds.height()) / 2;
    }

    /************************************************************************************************/

    public static Rect innerSquare(final Rect bounds){
        // Centres a square of half-side getMinRadius on the rect's centre; e.g. if getMinRadius
        // gives 30 for (0,0,100,60), the centre is (50,30) and the result is (20,0,80,60).
        final int cx = bounds.centerX();
        final int cy = bounds.centerY();
        final int r = getMinRadius(bounds);
        return new Rect(cx - r , cy - r , cx + r , cy + r);
    }

    public static RectF innerSquare(final RectF bounds){
        final float cx = bounds.centerX();
        final float cy = bounds.centerY();
        final float r = getMinRadius(bounds);
        return new RectF(cx - r , cy - r , cx + r , cy + r);
    }

    public static Rect outerSquare(final Rect bounds){
        final int cx = bounds.centerX();
        final int cy = bounds.centerY();
        // Same construction with getMaxRadius; e.g. if it gives 50 for (0,0,100,60), the result is
        // (0,-20,100,80), reaching past top and bottom.
        final int r = getMaxRadius(bounds);
        return new Rect(cx - r , cy - r , cx + r , cy + r);
    }

    public static RectF outerSquare(final RectF bounds){
        final float cx = bounds.centerX();
        final float cy = bounds.centerY();
        final float r = getMaxRadius(bounds);
        return new RectF(cx - r , cy - r , cx + r , cy + r);
    }

}
