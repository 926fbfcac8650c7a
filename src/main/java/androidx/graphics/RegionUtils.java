/*
 * Converts between paths and regions. It rasterises a path into a Region and maps each region set
 * operation to its path equivalent.
 */
package androidx.graphics;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * Region 工具
 */
public final class RegionUtils {

    private RegionUtils() {
        throw new AssertionError();
    }

    /**
     * The pixels the path covers, within its bounds rounded outwards.
     */
    public static Region from(final Path path) {
        final RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        final Rect clip = new Rect();
        // roundOut grows the box to whole pixels, so no partly covered edge pixel is lost. For
        // example, (0.5, 0.2, 10.3, 9.9) becomes (0, 0, 11, 10).
        bounds.roundOut(clip);
        final Region region = new Region();
        // setPath keeps only the part of the path inside the clip region. An empty clip would give
        // an empty region, which is why the bounds are used as the clip.
        region.setPath(path, new Region(clip));
        return region;
    }

    /**
     * The path operation of the same name; REPLACE has none and is refused.
     */
    public static Path.Op toPathOp(final Region.Op op) {
        switch (op) {
            case DIFFERENCE:
                return Path.Op.DIFFERENCE;
            case INTERSECT:
                return Path.Op.INTERSECT;
            case UNION:
                return Path.Op.UNION;
            case XOR:
                return Path.Op.XOR;
            case REVERSE_DIFFERENCE:
                return Path.Op.REVERSE_DIFFERENCE;
            default:
                // REPLACE, and any other op not listed above, lands here.
                throw new IllegalArgumentException("no path operation for " + op);
        }
    }
}
