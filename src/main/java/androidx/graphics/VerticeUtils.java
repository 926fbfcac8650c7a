package androidx.graphics;

import androidx.Action2;
import androidx.Action4;
import androidx.Action5;
import androidx.Action6;
import androidx.util.MathUtils;

/**
 * Meshes are stored as (hor + 1) * (ver + 1) interleaved x,y pairs, row by row, so a 2x1 mesh
 * needs 12 floats.
 */
public class VerticeUtils {
    /**
     * Iterate over the vertices of the mesh.
     *
     * @param vertices array of vertices for mesh
     * @param hor width of the mesh
     * @param ver height of the mesh
     * @param callback vertex callback
     * @return the given array of vertices
     */
    public static float[] foreach(float[] vertices, int hor, int ver, Action4<Integer, Integer, Float, Float> callback) {
        // The index advances by two per vertex even when the callback throws, so later vertices
        // keep their positions after a failing one.
        int index = 0;

        for (int y = 0; y <= ver; y++) {
            for (int x = 0; x <= hor; x++) {
                Integer _hor, _ver;
                float _x, _y;

                // A short array or a failing callback is printed and skipped per vertex instead of
                // aborting the whole iteration.
                try {
                    _hor = x;
                    _ver = y;
                    _x = vertices[index++];
                    _y = vertices[index++];
                    callback.call(_hor, _ver, _x, _y);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return vertices;
    }

    /**
     * Iterate over the vertices of the mesh with the vertex index.
     *
     * @param vertices array of vertices for mesh
     * @param hor width of the mesh
     * @param ver height of the mesh
     * @param callback vertex callback
     * @return the given array of vertices
     */
    public static float[] foreachWithIndex(float[] vertices, int hor, int ver, Action5<Integer, Integer, Integer, Float, Float> callback) {
        int index = 0;

        for (int y = 0; y <= ver; y++) {
            for (int x = 0; x <= hor; x++) {
                try {
                    float vx = vertices[index * 2];
                    float vy = vertices[index * 2 + 1];

                    callback.call(index, x, y, vx, vy);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // The index is bumped even when the callback throws, so later vertices keep
                    // their positions, as in foreach.
                    index++;
                }
            }
        }

        return vertices;
    }

    public static float[] ripple(float[] vertices, int hor, int ver, float px, float py, float radius, float width) {
        // The vertex is pushed along its direction from the point (px, py) only inside the band
        // radius +/- width, outward in the outer half and inward in the inner half.
        return transform(vertices, hor, ver, (ih, iv, x, y, setter) -> {
            float length = MathUtils.dist(px, py, x, y);

            if (length > radius - width && length < radius + width) {
                // The absolute value keeps the angle in the first quadrant; the x > px and y > py
                // checks below restore the sign of each offset.
                float angle = (float) Math.atan(Math.abs((y - py) / (x - px)));
                float rate = ((float) length - radius) / width;
                // The rate runs from -1 to 1 across the band, so the offset ranges about 5.4 to 10
                // pixels and peaks at the ring itself.
                float offset = ((float) Math.cos(rate)) * 10f;
                float offsetX = ((float) Math.cos(angle)) * offset;
                float offsetY = ((float) Math.sin(angle)) * offset;

                if (length < radius + width && length > radius) {
                    setter.call(
                            (x > px ? x + offsetX : x - offsetX),
                            (y > py ? y + offsetY : y - offsetY)
                    );
                } else {
                    setter.call(
                            (x > px ? x - offsetX : x + offsetX),
                            (y > py ? y - offsetY : y + offsetY)
                    );
                }
            } else {
                setter.call(x, y);
            }
        });
    }

    public static float[] smudge(float[] vertices, int hor, int ver, float px, float py, int smudge, int bubble) {
        return transform(vertices, hor, ver, (ih, iv, x, y, setter) -> {
            float dx = Math.abs(px - x);
            float dy = Math.abs(py - y);

            float dist = (float) Math.sqrt(dx * dx + dy * dy);

            if (dist < bubble) {
                // The coefficient is 1 at the point and falls to 0 at the bubble edge; the sine
                // term adds a wobble of up to 0.15 of smudge.
                float coof = (bubble - dist) / bubble;

                float oc = 0.15f * (float) -Math.sin(2 * coof * Math.PI);

                // Only x is shifted, so the smudge is always horizontal in the direction of
                // positive smudge.
                float xto = x + (coof + oc) * smudge;
                float yto = y;

                setter.call(xto, yto);
            } else {
                setter.call(x, y);
            }

        });
    }

    public static float[] transform(float[] vertices, int hor, int ver, Action5<Integer, Integer, Float, Float, Action2<Float, Float>> callback) {
        int verticesOffset = 0;
        // Results go to a new array; entries whose callback never calls the setter, or throws,
        // stay 0 rather than the input value.
        float[] verts = new float[vertices.length];

        for (int y = 0; y <= ver; y++) {
            for (int x = 0; x <= hor; x++) {
                try {
                    // x, y
                    int xindex = verticesOffset;
                    int yindex = verticesOffset + 1;

                    // The offset advances before the callback so a throwing callback does not
                    // shift the following vertices.
                    verticesOffset += 2;

                    // The setter may be called more than once; the last call wins.
                    callback.call(x, y, vertices[xindex], vertices[yindex], (xto, yto) -> {
                        verts[xindex] = xto;
                        verts[yindex] = yto;
                    });
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return verts;
    }

    public static float[] transformWithIndex(float[] vertices, int hor, int ver, Action6<Integer, Integer, Integer, Float, Float, Action2<Float, Float>> callback) {
        int index = 0;
        float[] verts = new float[vertices.length];

        for (int y = 0; y <= ver; y++) {
            for (int x = 0; x <= hor; x++) {
                int xi = index * 2;
                int yi = index * 2 + 1;

                try {
                    float vx = vertices[xi];
                    float vy = vertices[yi];

                    callback.call(index, x, y, vx, vy, (xto, yto) -> {
                        verts[xi] = xto;
                        verts[yi] = yto;
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // As in foreachWithIndex, the index moves even on failure, so later vertices
                    // keep their slots.
                    index++;
                }
            }
        }

        return verts;
    }
}
