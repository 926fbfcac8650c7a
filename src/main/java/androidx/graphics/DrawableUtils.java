/*
 * Static helpers that copy, tint, color, pad, mirror and inset Drawables, and convert between
 * Drawables and Bitmaps. Most modifiers take a mutate flag: false makes them work on a copy from
 * clone, and true changes the given drawable in place; they return the drawable they worked on.
 * The inset helpers turn start and end into left and right according to a layout direction.
 */
package androidx.graphics;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.view.View;

import androidx.content.ContextUtils;
import androidx.content.res.ResUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.reflect.Reflect;

public final class DrawableUtils {
    public static <T extends Drawable> T clone(T drawable) {
        // mutate runs on the passed drawable first, so that drawable stops sharing state. The
        // result is a new drawable built from that drawable's constant state.
        return (T) drawable.mutate().getConstantState().newDrawable();
    }

    public static InsetDrawable createRelativeInsetDrawable(View view, Drawable drawable, int insetStart, int insetTop, int insetEnd, int insetBottom) {
        // Layout direction is read from the view only on API 17 and later; earlier versions always
        // use left-to-right.
        return createRelativeInsetDrawable(drawable, insetStart, insetTop, insetEnd, insetBottom, Build.VERSION.SDK_INT >= 17 && ViewCompat.getLayoutDirection(view) == 1);
    }

    public static InsetDrawable createRelativeInsetDrawable(Drawable drawable, int insetStart, int insetTop, int insetEnd, int insetBottom) {
        return createRelativeInsetDrawable(drawable, insetStart, insetTop, insetEnd, insetBottom, Build.VERSION.SDK_INT >= 17 && ResUtils.getLayoutDirection() == 1);
    }

    public static InsetDrawable createRelativeInsetDrawable(Drawable drawable, int insetStart, int insetTop, int insetEnd, int insetBottom, int layout) {
        // A direction equal to 1 is passed on as isRtl, the same test the other overloads make.
        return createRelativeInsetDrawable(drawable, insetStart, insetTop, insetEnd, insetBottom, layout == 1);
    }

    public static InsetDrawable createRelativeInsetDrawable(Drawable drawable, int insetStart, int insetTop, int insetEnd, int insetBottom, boolean isRtl) {
        // Right-to-left swaps start and end: start 8 and end 2 become left 2 and right 8.
        if (isRtl) {
            return new InsetDrawable(drawable, insetEnd, insetTop, insetStart, insetBottom);
        }
        return new InsetDrawable(drawable, insetStart, insetTop, insetEnd, insetBottom);
    }

    public static Drawable fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        // Only a bitmap carrying a valid nine-patch chunk becomes a NinePatchDrawable, with
        // padding read from the deserialized chunk. Any other bitmap is wrapped as a
        // BitmapDrawable.
        if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
            return new BitmapDrawable(ContextUtils.getResources(), bitmap);
        }
        return new NinePatchDrawable(ContextUtils.getResources(), bitmap, chunk, NinePatchChunk.deserialize(chunk).getPaddings(), null);
    }

    public static <T extends Drawable> T setAutoMirrored(T drawable, boolean mirror, boolean mutate) {
        // Unlike the other modifiers, false here mutates the given drawable instead of cloning it.
        if (!mutate) {
            drawable = (T) drawable.mutate();
        }
        DrawableCompat.setAutoMirrored(drawable, mirror);
        return drawable;
    }

    public static <T extends Drawable> T setColor(T drawable, int color, boolean mutate) {
        if (!mutate) {
            drawable = clone(drawable);
        }
        // Only GradientDrawable and ShapeDrawable are handled. Any other type returns null, even
        // when a clone was made.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) GradientDrawable.class.cast(drawable)).setColor(color);
        } else if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) ShapeDrawable.class.cast(drawable)).getPaint().setColor(color);
        } else {
            drawable = null;
        }
        return drawable;
    }

    public static <T extends Drawable> T setColorFilter(T drawable, int color, boolean mutate) {
        return setColorFilter(drawable, color, PorterDuff.Mode.SRC_ATOP, mutate);
    }

    public static <T extends Drawable> T setColorFilter(T drawable, int color, PorterDuff.Mode mode, boolean mutate) {
        if (!mutate) {
            drawable = clone(drawable);
        }
        drawable.setColorFilter(color, mode);
        return drawable;
    }

    public static <T extends Drawable> T setHotspot(T drawable, int x, int y, boolean mutate) {
        if (!mutate) {
            drawable = clone(drawable);
        }
        DrawableCompat.setHotspot(drawable, (float) x, (float) y);
        return drawable;
    }

    public static <T extends Drawable> T setLayoutDirection(T drawable, int layoutDirection, boolean mutate) {
        if (!mutate) {
            drawable = clone(drawable);
        }
        DrawableCompat.setLayoutDirection(drawable, layoutDirection);
        return drawable;
    }

    public static void setPadding(GradientDrawable drawable, int padding) {
        setPadding(drawable, RectUtils.from(padding));
    }

    public static void setPadding(GradientDrawable drawable, int horizontal, int vertical) {
        setPadding(drawable, RectUtils.fromHV(horizontal, vertical));
    }

    public static void setPadding(GradientDrawable drawable, Rect padding) {
        // Writes the GradientDrawable field named mPadding by reflection, so this takes effect
        // only where that field exists.
        Reflect.of(GradientDrawable.class).setFieldValue(drawable, "mPadding", padding);
    }

    public static <T extends Drawable> T tint(T drawable, int color, boolean mutate) {
        if (!mutate) {
            drawable = clone(drawable);
        }
        DrawableCompat.setTint(drawable, color);
        // SRC_IN keeps the drawable's shape from its alpha and replaces its color with the tint.
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static <T extends Drawable> T tint(T drawable, ColorStateList color, boolean mutate) {
        if (!mutate) {
            drawable = clone(drawable);
        }
        DrawableCompat.setTintList(drawable, color);
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static Bitmap toBitmap(Drawable drawable, int width, int height) {
        // A null drawable or a non-positive width or height gives null.
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                // A BitmapDrawable that holds a bitmap is scaled directly, without filtering,
                // instead of being redrawn.
                return Bitmap.createScaledBitmap(bitmap, width, height, false);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds overwrites the drawable's bounds with the target size, and the old bounds are
        // not restored.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
