/*
 * Abstract Drawable that keeps a transform and applies it to the canvas before calling the
 * subclass's onDraw. The transform is made of translation, scale, rotation, and rotation about the
 * x and y axes, all around a pivot. The static Property objects pair a name with each getter and
 * setter so animation code can drive these values. A bounds change moves the pivot to the center
 * of the bounds. Setters only store values, so a redraw has to be requested elsewhere.
 */
package androidx.graphics;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Property;

import androidx.util.FloatProperty;
import androidx.util.IntProperty;

public abstract class DrawableEx extends Drawable {
    /**
     * Each Property forwards to the setter and getter of the same name, and get returns the value
     * boxed.
     */
    public static final Property<DrawableEx, Integer> Alpha = new IntProperty<DrawableEx>("alpha") {
        public void setValue(DrawableEx object, int value) {
            object.setAlpha(value);
        }

        public Integer get(DrawableEx object) {
            return Integer.valueOf(object.getAlpha());
        }
    };
    public static final Property<DrawableEx, Float> Rotate = new FloatProperty<DrawableEx>("rotate") {
        public void setValue(DrawableEx object, float value) {
            object.setRotate(value);
        }

        public Float get(DrawableEx object) {
            return Float.valueOf(object.getRotate());
        }
    };
    public static final Property<DrawableEx, Float> RotateX = new FloatProperty<DrawableEx>("rotateX") {
        public void setValue(DrawableEx object, float value) {
            object.setRotateX(value);
        }

        public Float get(DrawableEx object) {
            return Float.valueOf(object.getRotateX());
        }
    };
    public static final Property<DrawableEx, Float> RotateY = new FloatProperty<DrawableEx>("rotateY") {
        public void setValue(DrawableEx object, float value) {
            object.setRotateY(value);
        }

        public Float get(DrawableEx object) {
            return Float.valueOf(object.getRotateY());
        }
    };
    public static final Property<DrawableEx, Float> ScaleX = new FloatProperty<DrawableEx>("scaleX") {
        public void setValue(DrawableEx object, float value) {
            object.setScaleX(value);
        }

        public Float get(DrawableEx object) {
            return Float.valueOf(object.getScaleX());
        }
    };
    public static final Property<DrawableEx, Float> ScaleY = new FloatProperty<DrawableEx>("scaleY") {
        public void setValue(DrawableEx object, float value) {
            object.setScaleY(value);
        }

        public Float get(DrawableEx object) {
            return Float.valueOf(object.getScaleY());
        }
    };
    public static final Property<DrawableEx, Float> TranslateX = new FloatProperty<DrawableEx>("translateX") {
        public void setValue(DrawableEx object, float value) {
            object.setTranslateX(value);
        }

        public Float get(DrawableEx object) {
            return Float.valueOf(object.getTranslateX());
        }
    };
    public static final Property<DrawableEx, Float> TranslateY = new FloatProperty<DrawableEx>("translateY") {
        public void setValue(DrawableEx object, float value) {
            object.setTranslateY(value);
        }

        public Float get(DrawableEx object) {
            return Float.valueOf(object.getTranslateY());
        }
    };
    /**
     * Alpha is only stored; draw does not apply it, so onDraw must read getAlpha to honor it.
     */
    private int mAlpha;
    /**
     * The Camera and Matrix are reused across draws to build the 3D rotation matrix.
     */
    private final Camera mCamera = new Camera();
    private final Matrix mMatrix = new Matrix();
    private float mPivotX;
    private float mPivotY;
    private float mRotate;
    private float mRotateX;
    private float mRotateY;
    /**
     * Scale starts at 0 like every float field, and draw always scales. Both scales must be set,
     * to 1 for no scaling, before anything is visible.
     */
    private float mScaleX;
    private float mScaleY;
    private float mTranslateX;
    private float mTranslateY;

    protected abstract void onDraw(Canvas canvas);

    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A zero width or height skips all drawing, onDraw included.
        if (bounds.width() != 0 && bounds.height() != 0) {
            // Transforms go straight onto the given canvas with no save or restore here. Later
            // canvas calls act first on the content, so onDraw output is 3D-rotated, then rotated,
            // then scaled and finally translated.
            canvas.translate(this.mTranslateX, this.mTranslateY);
            canvas.scale(this.mScaleX, this.mScaleY, this.mPivotX, this.mPivotY);
            canvas.rotate(this.mRotate, this.mPivotX, this.mPivotY);
            if (!(this.mRotateX == 0.0f && this.mRotateY == 0.0f)) {
                // save and restore keep these rotations from building up in the shared Camera from
                // one draw to the next.
                this.mCamera.save();
                this.mCamera.rotateX(this.mRotateX);
                this.mCamera.rotateY(this.mRotateY);
                this.mCamera.getMatrix(this.mMatrix);
                this.mCamera.restore();
                // The camera matrix rotates about the origin. Moving the pivot to the origin first
                // and back afterwards makes it turn about the pivot instead: with pivot (50,50),
                // that point stays at (50,50).
                this.mMatrix.preTranslate(-this.mPivotX, -this.mPivotY);
                this.mMatrix.postTranslate(this.mPivotX, this.mPivotY);
                canvas.concat(this.mMatrix);
            }
            onDraw(canvas);
        }
    }

    public int getAlpha() {
        return this.mAlpha;
    }

    public int getOpacity() {
        return -3;
    }

    public float getPivotX() {
        return this.mPivotX;
    }

    public float getPivotY() {
        return this.mPivotY;
    }

    public float getRotate() {
        return this.mRotate;
    }

    public float getRotateX() {
        return this.mRotateX;
    }

    public float getRotateY() {
        return this.mRotateY;
    }

    public float getScaleX() {
        return this.mScaleX;
    }

    public float getScaleY() {
        return this.mScaleY;
    }

    public float getTranslateX() {
        return this.mTranslateX;
    }

    public float getTranslateY() {
        return this.mTranslateY;
    }

    protected void onBoundsChange(Rect bounds) {
        // Runs on each bounds change and overwrites any pivot set earlier: bounds (0,0,100,60)
        // give pivot (50,30).
        setPivotX((float) bounds.centerX());
        setPivotY((float) bounds.centerY());
    }

    /**
     * Leaves scale, pivot and alpha untouched.
     */
    public void reset() {
        this.mRotateX = 0.0f;
        this.mRotateY = 0.0f;
        this.mRotate = 0.0f;
        this.mTranslateX = 0.0f;
        this.mTranslateY = 0.0f;
    }

    public void setAlpha(int alpha) {
        this.mAlpha = alpha;
    }

    public void setPivotX(float value) {
        this.mPivotX = value;
    }

    public void setPivotY(float value) {
        this.mPivotY = value;
    }

    public void setRotate(float value) {
        this.mRotate = value;
    }

    public void setRotateX(float value) {
        this.mRotateX = value;
    }

    public void setRotateY(float value) {
        this.mRotateY = value;
    }

    public void setScaleX(float value) {
        this.mScaleX = value;
    }

    public void setScaleY(float value) {
        this.mScaleY = value;
    }

    public void setTranslateX(float value) {
        this.mTranslateX = value;
    }

    public void setTranslateY(float value) {
        this.mTranslateY = value;
    }
}
