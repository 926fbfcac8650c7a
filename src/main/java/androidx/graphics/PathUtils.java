/*
 * Builds and measures android.graphics.Path objects: even splits of a segment into points, lines,
 * circles and rounded rectangles, point reflection, position lookup along a PathMeasure, bounds,
 * and boolean operations between paths. The add* helpers pick the float-coordinate Path overloads
 * on Lollipop and newer and the RectF overloads below it, and return the same path so calls chain.
 * op combines two paths with Path.op from KitKat on and otherwise through Region via RegionUtils;
 * toRegionOp maps operations the other way.
 */
package androidx.graphics;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import androidx.Action2;

import java.util.ArrayList;
import java.util.List;

public final class PathUtils {


    /**
     * Returns num + 1 points from (x0,y0) to (x1,y1), each step adding one num-th of the span;
     * e.g. (0,0) to (10,0) with num 4 gives x = 0, 2.5, 5, 7.5, 10. With num 0 or 1 the loop never
     * runs and only the two endpoints come back, so the float division by zero has no effect.
     */
    public static List<PointF> slice(final float x0 , final float y0 , final float x1 , final float y1 , final int num){
        final List<PointF> list = new ArrayList<>();
        list.add(new PointF(x0, y0));
        final float h = (x1 - x0) / num;
        final float v = (y1 - y0) / num;
        float x = x0, y = y0;
        for (int i = 1; i < num; i++) list.add(new PointF((x+=h) , (y+=v)));
        // The end point is added as given rather than as one more step, so accumulated float error
        // never moves it.
        list.add(new PointF(x1 , y1));
        return list;
    }

    /**
     * Walks the same points as the list form and hands each one to callback in order, without
     * building a list.
     */
    public static void slice(final float x0 , final float y0 , final float x1 , final float y1 , final int num , final Action2<Float , Float> callback){
        final ArrayList<Float> list = new ArrayList<>();
        final float h = (x1 - x0) / num;
        final float v = (y1 - y0) / num;
        float x = x0, y = y0;
        try {
            callback.call(x0 , y0);
            for (int i = 1; i < num; i++) {
                x += h;
                y += v;
                callback.call(x , y);
            }
            callback.call(x1, y1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 绘制直线 */
    public static Path line(final float x0 , final float y0 , final float x1 , final float y1){
        final Path path = new Path();
        path.moveTo(x0 , y0);
        path.lineTo(x1 , y1);
        return path;
    }

    public static Path wave(final float x0 , final float y0 , final float x1 , final float y1 , final int num){
        slice(x0 , y0 , x1 , y1 , num);
        final Path path = new Path();
        path.moveTo(x0 , y0);
        return path;
    }

    /** 以(x1,y1)为中点，求(x0,y0)的对称点*/
    public static float[] getEndPoint(final float x0 , final float y0 , final float x1 , final float y1){
        return new float[]{2 * x1 - x0 , 2 * y1 - y0};
    }

    /**
     * Returns {x, y} at distance along the measured contour; passing null skips the tangent. If
     * getPosTan fails, as when the measure holds no path, the array stays {0, 0}.
     */
    public static float[] getPos(final PathMeasure measure , final float distance){
        final float[] pos = new float[2];
        measure.getPosTan(distance , pos , null);
        return pos;
    }

    public static float[] lattice(final Path path , final int h , final int v){
        final float[] points = new float[2 * (h + 1) * (v + 1)];
        final RectF bounds = computeBounds(path);
        final float hs = bounds.width() / h;
        final float hv = bounds.height() / v;
        final Path line = new Path();
        final PathMeasure measure = new PathMeasure();
        float y = bounds.top - hv;
        for (int i = 0; i < v; i++) {
            y += hv;
            line.moveTo(bounds.left , y);
            line.lineTo(bounds.right , y);

        }

        return points;
    }

    public static Path cursor(final float w , final float h , final int style){
        final Path path = new Path();
        return path;
    }

    /** 圆形轨迹*/
    public static Path circle(final float x , final float y , final float radius , final Path.Direction direction){
        final Path path = new Path();
        path.addCircle(x , y , radius , direction);
        return path;
    }

    /**
     * Anchors the rectangle at the origin, spanning (0,0) to (width,height).
     */
    public static Path roundRect(final float width , final float height , final float radius , final Path.Direction direction){
        return roundRect(0 , 0 , width , height , radius , direction);
    }

    public static Path roundRect(final float left, final float top , final float right , final float bottom , final float radius , final Path.Direction direction){
        final Path path = new Path();
        // The same radius is passed for x and y, so the corners are circular.
        addRoundRect(path , left , top , right , bottom , radius , radius , direction);
        return path;
    }

    /********************************************************************/
    public static RectF computeBounds(final Path path){
        final RectF ret = new RectF();
        path.computeBounds(ret , true);
        return ret;
    }

    /**
     * Maps each Path.Op to the Region.Op of the same name; DIFFERENCE is reached through default,
     * which also catches any other constant. A null op throws NullPointerException from the
     * switch.
     */
    public static Region.Op toRegionOp(final Path.Op op){
        switch (op){
            case INTERSECT: return Region.Op.INTERSECT;
            case REVERSE_DIFFERENCE: return Region.Op.REVERSE_DIFFERENCE;
            case UNION: return Region.Op.UNION;
            case XOR: return Region.Op.XOR;
            default: return Region.Op.DIFFERENCE;
        }
    }

    //************************************************************************************************************************/

    public static Path addArc(final Path path , final float left , final float top , final float right , final float bottom , final float startAngle , final float sweepAngle){
        // API 21 added the float-coordinate overload; older levels only have the RectF form, so a
        // temporary RectF is built there. The same path is returned for chaining.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP) path.addArc(left , top , right , bottom , startAngle , sweepAngle);
        else path.addArc(new RectF(left , top , right , bottom) , startAngle , sweepAngle);
        return path;
    }

    public static Path addRoundRect(final Path path , final float left , final float top , final float right , final float bottom , final float rx , final float ry , final Path.Direction direction){
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP) path.addRoundRect(left , top , right , bottom , rx , ry , direction);
        else path.addRoundRect(new RectF(left , top , right , bottom) , rx , ry , direction);
        return path;
    }

    public static Path addRoundRect(final Path path , final float left , final float top , final float right , final float bottom , final float [] radii , final Path.Direction direction){
        // radii follows Path.addRoundRect: eight values, an x and y radius for each corner from
        // top-left round to bottom-left.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP) path.addRoundRect(left , top , right , bottom , radii , direction);
        else path.addRoundRect(new RectF(left , top , right , bottom) , radii , direction);
        return path;
    }

    //************************************************************************************************************************/

    public static Path op(final Path path0 , final Path path1 , final Region.Op op){
        // From KitKat, Path.op writes the result into path0 and that same object is returned, so
        // the caller's path0 changes. null means the operation failed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){ //4.4
            if(path0.op(path1 , RegionUtils.toPathOp(op))) return path0;
            else return null;
        }

        // Below KitKat both paths become Regions and are combined there. The returned Path is
        // built from the region boundary, and since regions are made of whole-pixel rectangles,
        // curves come back stepped.
        final Region region0 = RegionUtils.from(path0);
        final Region region1 = RegionUtils.from(path1);
        if(region0.op(region1 , op)) return region0.getBoundaryPath();
        else return null;
    }

}
