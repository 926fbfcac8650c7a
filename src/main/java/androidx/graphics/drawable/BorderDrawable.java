/*
 * Paints a rectangle with a background color, per-side border widths and colors, and per-corner
 * radii. create fills every field at once, and draw reads the bounds. draw first fills a rounded
 * background shrunk slightly on each side, then picks one of two border paths. When all four
 * border colors match, it draws a single rounded ring. Otherwise it draws one straight-cornered
 * quadrilateral for each side whose width is positive. The hasUniform and getUniform methods
 * compare the four sides or corners, and draw uses two of them, hasBorderWidth and
 * hasUniformBorderColor, to choose its path.
 */
package androidx.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;

public class BorderDrawable extends ColorDrawable {
    private int borderBottomColor;
    private float borderBottomLeftRadius;
    private float borderBottomRightRadius;
    private float borderBottomWidth;
    private int borderLeftColor;
    private float borderLeftWidth;
    private int borderRightColor;
    private float borderRightWidth;
    private int borderTopColor;
    private float borderTopLeftRadius;
    private float borderTopRightRadius;
    private float borderTopWidth;

    /**
     * Returns half the border width, capped at 1, scaled by the border color's alpha as a fraction
     * of 255. An opaque 4px border gives min(1, 2) * 1 = 1, while a 1px border with alpha 128
     * gives 0.5 * 128/255 ≈ 0.25. A transparent or zero-width border gives 0, so the background
     * reaches that edge.
     */
    private static float calculateBackoffAntialias(int borderColor, float borderWidth) {
        float halfBorderWidth = borderWidth / 2;
        float normalizedBorderAlpha = ((float) Color.alpha(borderColor)) / 255f;

        return Math.min(1.0f, halfBorderWidth) * normalizedBorderAlpha;
    }

    /**
     * Arguments are taken as given with no checks, so negative widths or radii reach draw
     * unchanged. Colors and widths run left, top, right, bottom, while radii run clockwise from
     * top-left. The background color goes through ColorDrawable.setColor and is read back with
     * getColor in draw.
     */
    public static BorderDrawable create(
            int backgroundColor,
            int borderLeftColor,
            int borderTopColor,
            int borderRightColor,
            int borderBottomColor,
            float borderLeftWidth,
            float borderTopWidth,
            float borderRightWidth,
            float borderBottomWidth,
            float borderTopLeftRadius,
            float borderTopRightRadius,
            float borderBottomRightRadius,
            float borderBottomLeftRadius
    ) {
        BorderDrawable border = new BorderDrawable();

        border.setColor(backgroundColor);
        border.borderLeftColor = borderLeftColor;
        border.borderTopColor = borderTopColor;
        border.borderRightColor = borderRightColor;
        border.borderBottomColor = borderBottomColor;
        border.borderTopWidth = borderTopWidth;
        border.borderRightWidth = borderRightWidth;
        border.borderBottomWidth = borderBottomWidth;
        border.borderLeftWidth = borderLeftWidth;

        border.borderTopLeftRadius = borderTopLeftRadius;
        border.borderTopRightRadius = borderTopRightRadius;
        border.borderBottomRightRadius = borderBottomRightRadius;
        border.borderBottomLeftRadius = borderBottomLeftRadius;

        return border;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();

        float width = (float) bounds.width();
        float height = (float) bounds.height();

        // Empty or inverted bounds draw nothing, not even the background.
        if (width <= 0 || height <= 0) {
            return;
        }

        float topBackoffAntialias = calculateBackoffAntialias(borderTopColor, borderTopWidth);
        float rightBackoffAntialias = calculateBackoffAntialias(borderRightColor, borderRightWidth);
        float bottomBackoffAntialias = calculateBackoffAntialias(borderBottomColor, borderBottomWidth);
        float leftBackoffAntialias = calculateBackoffAntialias(borderLeftColor, borderLeftWidth);

        // The values are the x,y radius pairs that Path.addRoundRect expects, in the order
        // top-left, top-right, bottom-right, bottom-left. Each x radius grows by the backoff of
        // the adjacent vertical side and each y radius by that of the adjacent horizontal side.
        // For example, a top-left radius of 8 with left backoff 1 and top backoff 0.5 gives (9,
        // 8.5). The max with 0 keeps negative radii out of the path.
        float[] backgroundRadii = {
                Math.max(0, borderTopLeftRadius + leftBackoffAntialias),
                Math.max(0, borderTopLeftRadius + topBackoffAntialias),
                Math.max(0, borderTopRightRadius + rightBackoffAntialias),
                Math.max(0, borderTopRightRadius + topBackoffAntialias),
                Math.max(0, borderBottomRightRadius + rightBackoffAntialias),
                Math.max(0, borderBottomRightRadius + bottomBackoffAntialias),
                Math.max(0, borderBottomLeftRadius + leftBackoffAntialias),
                Math.max(0, borderBottomLeftRadius + bottomBackoffAntialias),
        };

        Path backgroundPath = new Path();

        // Each edge of the background moves inward by that side's backoff, so the fill stops just
        // inside the outer edge wherever a visible border covers it.
        RectF backgroundRect = new RectF(
                leftBackoffAntialias,
                topBackoffAntialias,
                width - rightBackoffAntialias,
                height - bottomBackoffAntialias
        );
        backgroundPath.addRoundRect(backgroundRect, backgroundRadii, Path.Direction.CW);

        // A color int of 0 is fully transparent, so the fill is skipped rather than drawn
        // invisibly.
        if (getColor() != 0) {
            Paint backgroundColorPaint = new Paint();
            backgroundColorPaint.setStyle(Paint.Style.FILL);
            backgroundColorPaint.setColor(getColor());
            backgroundColorPaint.setAntiAlias(true);

            canvas.drawPath(backgroundPath, backgroundColorPaint);
        }

        // hasBorderWidth accepts any nonzero width, including negative ones, so the later checks
        // for positive widths decide what is actually drawn.
        if (hasBorderWidth()) {
            if (hasUniformBorderColor()) {
                // Even with matching colors, no ring is drawn unless at least one side has a
                // positive width.
                if (this.borderLeftWidth > 0 || this.borderTopWidth > 0 || this.borderRightWidth > 0 || this.borderBottomWidth > 0) {
                    Paint borderPaint = new Paint();

                    // Because the colors are uniform at this point, this returns the top color
                    // rather than 0.
                    borderPaint.setColor(getUniformBorderColor());
                    borderPaint.setStyle(Paint.Style.FILL);
                    borderPaint.setAntiAlias(true);

                    Path borderPath = new Path();

                    // The outer rounded rectangle is added clockwise and the inner one
                    // counter-clockwise. Under the path's default winding fill, the opposite
                    // directions turn the inner shape into a hole, so only the ring between the
                    // two is painted.
                    RectF borderOuterRect = new RectF(0, 0, width, height);
                    float[] borderOuterRadii = new float[8];
                    borderOuterRadii[0] = borderOuterRadii[1] = this.borderTopLeftRadius;
                    borderOuterRadii[2] = borderOuterRadii[3] = this.borderTopRightRadius;
                    borderOuterRadii[4] = borderOuterRadii[5] = this.borderBottomRightRadius;
                    borderOuterRadii[6] = borderOuterRadii[7] = this.borderBottomLeftRadius;
                    borderPath.addRoundRect(borderOuterRect, borderOuterRadii, Path.Direction.CW);

                    RectF borderInnerRect = new RectF(this.borderLeftWidth, this.borderTopWidth, width - this.borderRightWidth, height - this.borderBottomWidth);
                    // Each inner radius is the outer corner radius minus the adjacent border
                    // width, floored at 0. For example, a radius of 10 with left width 4 and top
                    // width 2 gives an inner top-left corner of (6, 8). A width larger than the
                    // radius leaves a square inner corner.
                    float[] borderInnerRadii = new float[]{
                            Math.max(0, this.borderTopLeftRadius - this.borderLeftWidth),
                            Math.max(0, this.borderTopLeftRadius - this.borderTopWidth),
                            Math.max(0, this.borderTopRightRadius - this.borderRightWidth),
                            Math.max(0, this.borderTopRightRadius - this.borderTopWidth),
                            Math.max(0, this.borderBottomRightRadius - this.borderRightWidth),
                            Math.max(0, this.borderBottomRightRadius - this.borderBottomWidth),
                            Math.max(0, this.borderBottomLeftRadius - this.borderLeftWidth),
                            Math.max(0, this.borderBottomLeftRadius - this.borderBottomWidth),
                    };
                    borderPath.addRoundRect(borderInnerRect, borderInnerRadii, Path.Direction.CCW);

                    canvas.drawPath(borderPath, borderPaint);
                }
            } else {
                // Each corner gets an outer point (suffix o) and an inner point (suffix i) inset
                // by the two adjacent widths. Each side is filled between its two outer and two
                // inner corners, so neighbouring sides meet on the diagonal from outer to inner
                // corner. The corner radii are not used in this branch, so the corners stay
                // square.
                float top = this.borderTopWidth;
                float right = this.borderRightWidth;
                float bottom = this.borderBottomWidth;
                float left = this.borderLeftWidth;

                PointF lto = new PointF(0, 0);
                PointF lti = new PointF(left, top);
                PointF rto = new PointF(bounds.right, 0);
                PointF rti = new PointF(bounds.right - right, top);
                PointF rbo = new PointF(bounds.right, bounds.bottom);
                PointF rbi = new PointF(bounds.right - right, bounds.bottom - bottom);
                PointF lbo = new PointF(0, bounds.bottom);
                PointF lbi = new PointF(left, bounds.bottom - bottom);

                if (this.borderTopWidth > 0) {
                    Paint topBorderPaint = new Paint();
                    topBorderPaint.setColor(this.borderTopColor);
                    topBorderPaint.setAntiAlias(true);

                    Path topBorderPath = new Path();
                    topBorderPath.setFillType(Path.FillType.EVEN_ODD);

                    // The top edge runs left to right along y = 0, then returns along the inner
                    // top edge at y = top.
                    topBorderPath.moveTo(lto.x, lto.y);
                    topBorderPath.lineTo(rto.x, rto.y);
                    topBorderPath.lineTo(rti.x, rti.y);
                    topBorderPath.lineTo(lti.x, lti.y);
                    topBorderPath.close();

                    canvas.drawPath(topBorderPath, topBorderPaint);
                }

                // The right side follows the same clockwise pattern, from the top-right outer
                // corner down to the bottom-right, then back along the inner edge.
                if (this.borderRightWidth > 0) {
                    Paint rightBorderPaint = new Paint();
                    rightBorderPaint.setColor(this.borderRightColor);
                    rightBorderPaint.setAntiAlias(true);

                    Path rightBorderPath = new Path();
                    rightBorderPath.setFillType(Path.FillType.EVEN_ODD);

                    rightBorderPath.moveTo(rto.x, rto.y);
                    rightBorderPath.lineTo(rbo.x, rbo.y);
                    rightBorderPath.lineTo(rbi.x, rbi.y);
                    rightBorderPath.lineTo(rti.x, rti.y);
                    rightBorderPath.close();

                    canvas.drawPath(rightBorderPath, rightBorderPaint);
                }

                // The bottom side runs from right to left along the outer bottom edge, then
                // returns along the inner one.
                if (this.borderBottomWidth > 0) {
                    Paint bottomBorderPaint = new Paint();
                    bottomBorderPaint.setColor(this.borderBottomColor);
                    bottomBorderPaint.setAntiAlias(true);

                    Path bottomBorderPath = new Path();
                    bottomBorderPath.setFillType(Path.FillType.EVEN_ODD);

                    bottomBorderPath.moveTo(rbo.x, rbo.y);
                    bottomBorderPath.lineTo(lbo.x, lbo.y);
                    bottomBorderPath.lineTo(lbi.x, lbi.y);
                    bottomBorderPath.lineTo(rbi.x, rbi.y);
                    bottomBorderPath.close();

                    canvas.drawPath(bottomBorderPath, bottomBorderPaint);
                }

                // The left side runs from the bottom-left outer corner up to the top-left, then
                // back down the inner edge, closing the loop of four sides.
                if (this.borderLeftWidth > 0) {
                    Paint leftBorderPaint = new Paint();
                    leftBorderPaint.setColor(this.borderLeftColor);
                    leftBorderPaint.setAntiAlias(true);

                    Path leftBorderPath = new Path();
                    leftBorderPath.setFillType(Path.FillType.EVEN_ODD);

                    leftBorderPath.moveTo(lbo.x, lbo.y);
                    leftBorderPath.lineTo(lto.x, lto.y);
                    leftBorderPath.lineTo(lti.x, lti.y);
                    leftBorderPath.lineTo(lbi.x, lbi.y);
                    leftBorderPath.close();

                    canvas.drawPath(leftBorderPath, leftBorderPaint);
                }
            }
        }
    }

    public int getBorderBottomColor() {
        return this.borderBottomColor;
    }

    public float getBorderBottomLeftRadius() {
        return this.borderBottomLeftRadius;
    }

    public float getBorderBottomRightRadius() {
        return this.borderBottomRightRadius;
    }

    public float getBorderBottomWidth() {
        return this.borderBottomWidth;
    }

    public int getBorderLeftColor() {
        return this.borderLeftColor;
    }

    public float getBorderLeftWidth() {
        return this.borderLeftWidth;
    }

    public int getBorderRightColor() {
        return this.borderRightColor;
    }

    public float getBorderRightWidth() {
        return this.borderRightWidth;
    }

    public int getBorderTopColor() {
        return this.borderTopColor;
    }

    public float getBorderTopLeftRadius() {
        return this.borderTopLeftRadius;
    }

    public float getBorderTopRightRadius() {
        return this.borderTopRightRadius;
    }

    public float getBorderTopWidth() {
        return this.borderTopWidth;
    }

    /**
     * Returns 0, which is transparent, when the sides differ. A caller cannot tell that apart from
     * a uniform transparent border.
     */
    public int getUniformBorderColor() {
        return hasUniformBorderColor() ? this.borderTopColor : 0;
    }

    /**
     * As with the color, 0 is returned both for mixed radii and for a genuinely uniform radius of
     * 0.
     */
    public float getUniformBorderRadius() {
        return hasUniformBorderRadius() ? this.borderTopLeftRadius : 0;
    }

    /**
     * Returns 0 both when the widths differ and when every side is 0.
     */
    public float getUniformBorderWidth() {
        return hasUniformBorderWidth() ? this.borderTopWidth : 0;
    }

    /**
     * True when any side is nonzero, even if it is negative.
     */
    public boolean hasBorderWidth() {
        return this.borderTopWidth != 0 || this.borderRightWidth != 0 || this.borderBottomWidth != 0 || this.borderLeftWidth != 0;
    }

    /**
     * True only when the colors, widths and radii are all uniform at the same time.
     */
    public boolean hasUniformBorder() {
        return hasUniformBorderColor() && hasUniformBorderWidth() && hasUniformBorderRadius();
    }

    /**
     * Each side is compared with the top color, and an exact int match is required.
     */
    public boolean hasUniformBorderColor() {
        return this.borderTopColor == this.borderRightColor && this.borderTopColor == this.borderBottomColor && this.borderTopColor == this.borderLeftColor;
    }

    /**
     * Each corner is compared with top-left using exact float equality, so values that differ by
     * rounding count as mixed.
     */
    public boolean hasUniformBorderRadius() {
        return this.borderTopLeftRadius == this.borderTopRightRadius && this.borderTopLeftRadius == this.borderBottomRightRadius && this.borderTopLeftRadius == this.borderBottomLeftRadius;
    }

    /**
     * Widths are compared with exact float equality against the top width, just as the radii are.
     */
    public boolean hasUniformBorderWidth() {
        return this.borderTopWidth == this.borderRightWidth && this.borderTopWidth == this.borderBottomWidth && this.borderTopWidth == this.borderLeftWidth;
    }
}
