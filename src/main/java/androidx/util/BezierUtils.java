/*
 * Computes points for drawing smooth curves through PointF lists. One part finds a Bezier curve
 * point by recursive interpolation; another derives control points for a closed polygon, weighted
 * by its edge lengths.
 */
package androidx.util;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public final class BezierUtils {
    public static List<PointF> curveControlPoints(final List<PointF> pts) {
        final List<PointF> ctrPts = new ArrayList<>(pts.size());

        for (int idx = 1; idx < pts.size(); idx++) {
        }

        return ctrPts;
    }

    /**
     * Gives x at t for the degree-i curve over pts[pos..pos+i]. For example, x values 0, 2, 4 with
     * i = 2 and t = 0.5 give 1 and 3, then 2. i must be at least 1.
     */
    public static float deCasteljauX(final List<PointF> pts, final int pos, final int i, final float t) {
        return i == 1 ? ((1 - t) * pts.get(pos + 0).x + t * pts.get(pos + 1).x) : (
                (1 - t) * deCasteljauX(pts, pos + 0, i - 1, t) + t * deCasteljauX(pts, pos + 1, i - 1, t)
        );
    }

    /**
     * Applies the same recursion to the y coordinates.
     */
    public static float deCasteljauY(final List<PointF> pts, final int pos, final int i, final float t) {
        return i == 1 ? ((1 - t) * pts.get(pos + 0).y + t * pts.get(pos + 1).y) : (
                (1 - t) * deCasteljauY(pts, pos + 0, i - 1, t) + t * deCasteljauY(pts, pos + 1, i - 1, t)
        );
    }

    /**
     * Treats pts as a closed ring, so point 0 pairs with the last point.
     */
    public static List<PointF> polygonControlPoints(final List<PointF> pts) {
        final List<PointF> mdrPts = new ArrayList<>(pts.size());

        final List<Double> len = new ArrayList<>(pts.size());

        PointF prev = null;
        PointF cur;

        for (int i = 0, size = pts.size(); i < size; i++) {
            if (prev == null) {
                prev = pts.get(size - 1);
            }
            cur = pts.get(i);

            // mdrPts[i] is the midpoint of the edge pts[i-1]→pts[i]; len[i] holds that edge's
            // distance.
            mdrPts.add(new PointF((cur.x + prev.x) / 2.0f, (cur.y + prev.y) / 2.0f));

            len.add(MathUtils.distance(prev, cur));

            prev = cur;
        }

        prev = null;
        final List<PointF> ctrlPts = new ArrayList<>(pts.size());

        double ratio;

        for (int i = 0, size = pts.size(); i < size; i++) {
            if (prev == null) {
                prev = mdrPts.get(size - 1);
            }
            cur = mdrPts.get(i);

            // Weights the point as (cur + ratio·prev)/(1 + ratio). For example, cur (3,0), prev
            // (0,3) and ratio 2 give (1,2).
            ratio = len.get(i) / len.get((i + size - 1) % size);

            ctrlPts.add(new PointF((float) ((cur.x + ratio * prev.x) / (1 + ratio)), (float) ((cur.y + ratio * prev.y) / (1 + ratio))));

            prev = cur;
        }

        return ctrlPts;
    }

    public static List<PointF> splineControlPoints(final List<PointF> pts) {
        final List<PointF> ctrPts = new ArrayList<>(pts.size());

        return ctrPts;
    }
}
