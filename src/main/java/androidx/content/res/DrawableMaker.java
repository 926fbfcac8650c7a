/*
 * Builds drawables in code rather than from XML: state lists that pick one of two drawables, solid
 * and stroked rectangles with optional rounded corners, linear gradients at any angle, and
 * resource drawables forced to a fixed intrinsic size. Every method returns a new drawable, so
 * callers share no mutable state through this class. The round-rect and gradient variants take
 * corner radii in the eight-value layout that cornerRadii produces. The single-radius overloads
 * expand one radius into that array and then delegate.
 */
package androidx.content.res;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * 以代码生成背景、分割线与按状态切换的 Drawable
 */
public final class DrawableMaker {

    /**
     * Shows the wrapped drawable at a fixed intrinsic size, which compound drawables and cursors
     * take as their size.
     */
    private static final class SizedDrawable extends InsetDrawable {
        /**
         * These change only the size that is reported; the wrapped drawable is still drawn to fill
         * whatever bounds the view sets.
         */
        private final int mWidth;
        private final int mHeight;

        SizedDrawable(final Drawable drawable, final int width, final int height) {
            // An inset of 0 makes the wrapped drawable fill this drawable's bounds exactly, so the
            // intrinsic size is the only difference.
            super(drawable, 0);
            mWidth = width;
            mHeight = height;
        }

        @Override
        public int getIntrinsicHeight() {
            return mHeight;
        }

        @Override
        public int getIntrinsicWidth() {
            return mWidth;
        }
    }

    private DrawableMaker() {
        throw new AssertionError();
    }

    /**
     * 选中时显示 checked，否则显示 unchecked
     */
    public static StateListDrawable checkable(final Drawable checked, final Drawable unchecked) {
        final StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, checked);
        // The empty state set matches every state, and a StateListDrawable uses the first entry
        // that matches. This fallback must therefore be added after the checked entry, or the
        // checked entry would never show.
        drawable.addState(new int[]{}, unchecked);
        return drawable;
    }

    /**
     * Radii of the four corners, clockwise from the top left, as the eight values (x and y for
     * each corner) that the round-rect shapes take.
     */
    public static float[] cornerRadii(final float topLeft, final float topRight, final float bottomRight, final float bottomLeft) {
        // For example, cornerRadii(8, 8, 0, 0) gives {8, 8, 8, 8, 0, 0, 0, 0}, which rounds the
        // top corners and leaves the bottom ones square.
        return new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    /**
     * The drawable resource at the given width and its own height, as a text cursor.
     */
    public static Drawable cursor(final int resId, final int width) {
        final Drawable drawable = ResUtils.getDrawable(resId);
        // Only the width is overridden. A resource with no intrinsic height reports -1, and that
        // value passes through here unchanged.
        return new SizedDrawable(drawable, width, drawable.getIntrinsicHeight());
    }

    /**
     * A solid block size pixels wide and high: a horizontal list takes its width, a vertical one
     * its height. A transparent color makes a gap.
     */
    public static Drawable divider(final int color, final int size) {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // GradientDrawable reports the set size as its intrinsic size. Equal width and height let
        // one drawable serve either orientation.
        drawable.setSize(size, size);
        return drawable;
    }

    /**
     * 可用时显示 enabled，否则显示 disabled
     */
    public static StateListDrawable enable(final Drawable enabled, final Drawable disabled) {
        final StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_enabled}, enabled);
        // The same ordering rule as in checkable applies: the catch-all entry must come last.
        drawable.addState(new int[]{}, disabled);
        return drawable;
    }

    /**
     * Colors spread evenly along the orientation.
     */
    public static GradientDrawable gradient(final GradientDrawable.Orientation orientation, final int... colors) {
        return new GradientDrawable(orientation, colors);
    }

    /**
     * Linear gradient across the whole bounds. The angle is in degrees on screen: 0 runs left to
     * right, 90 top to bottom, 180 right to left.
     */
    public static PaintDrawable linearGradient(final int[] colors, final float angle) {
        // a ShapeDrawable applies its shader only to a shape
        final PaintDrawable drawable = new PaintDrawable();
        drawable.setShape(new RectShape());
        // This is the unit direction of the gradient. Screen y grows downward, so 90 degrees gives
        // dx = 0 and dy = 1, pointing down.
        final double radians = Math.toRadians(angle);
        final float dx = (float) Math.cos(radians);
        final float dy = (float) Math.sin(radians);
        // The factory is asked for a new shader whenever the bounds change, so the gradient always
        // spans the current size rather than the size at creation.
        drawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(final int width, final int height) {
                // The gradient line passes through the centre and is just long enough for the
                // first and last colors to reach the opposite corners.
                final float cx = width / 2f;
                final float cy = height / 2f;
                // half is the projection of the centre-to-corner vector onto the direction. For
                // 200 by 100 at 0 degrees, half = 100 and the line runs from (0, 50) to (200, 50).
                // At 45 degrees, half = 0.707 * 100 + 0.707 * 50 ≈ 106, and the line runs from
                // (25, -25) to (175, 125); its ends meet the top-left and bottom-right corners at
                // right angles.
                final float half = Math.abs(dx) * cx + Math.abs(dy) * cy;
                // CLAMP holds the end colors beyond the ends of the line, but with this length no
                // pixel inside the bounds projects past them.
                return new LinearGradient(cx - dx * half, cy - dy * half, cx + dx * half, cy + dy * half,
                        colors, null, Shader.TileMode.CLAMP);
            }
        });
        return drawable;
    }

    public static PaintDrawable linearGradient(final int[] colors, final float angle, final float radius) {
        // The rect shape and the shader factory both come from the base overload; only the outline
        // changes below.
        final PaintDrawable drawable = linearGradient(colors, angle);
        // setCornerRadius(0) would drop the shape
        drawable.setCornerRadii(cornerRadii(radius, radius, radius, radius));
        return drawable;
    }

    /**
     * radii as made by {@link #cornerRadii}.
     */
    public static PaintDrawable linearGradient(final int[] colors, final float angle, final float[] radii) {
        final PaintDrawable drawable = linearGradient(colors, angle);
        // This replaces the rect shape with a rounded one, and the shader factory set by the base
        // overload stays in place.
        drawable.setCornerRadii(radii);
        return drawable;
    }

    /**
     * 纯色直角矩形
     */
    public static ShapeDrawable roundRect(final int color) {
        // A RoundRectShape without radii draws square corners, so this gives a plain filled
        // rectangle.
        return roundRect(color, (float[]) null);
    }

    /**
     * 四角半径相同的纯色圆角矩形
     */
    public static ShapeDrawable roundRect(final float radius, final int color) {
        return roundRect(color, cornerRadii(radius, radius, radius, radius));
    }

    /**
     * radii as made by {@link #cornerRadii}; null gives square corners.
     */
    public static ShapeDrawable roundRect(final int color, final float[] radii) {
        // Both inset arguments are null, so the shape is a solid fill with no inner hole.
        final ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        // A ShapeDrawable fills with its Paint, whose default style is FILL, so setting the color
        // is all that is needed.
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * Filled round rect with an outline strokeWidth pixels wide.
     */
    public static GradientDrawable roundRect(final float radius, final int color, final int strokeWidth, final int strokeColor) {
        final GradientDrawable drawable = new GradientDrawable();
        // The single radius rounds all four corners alike; a radius of 0 keeps them square.
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * The drawable resource shown at width by height, e.g. as a compound drawable of a TextView.
     */
    public static Drawable wrap(final int resId, final int width, final int height) {
        // Both dimensions are overridden, so the resource's own size is ignored and its image may
        // be stretched to the new aspect ratio.
        return new SizedDrawable(ResUtils.getDrawable(resId), width, height);
    }
}
