/*
 * An immutable pair of whole-number width and height, both set once in the constructor.
 */
package androidx.graphics;

/**
 * 宽高尺寸
 */
public class Size {

    private final int mWidth;
    private final int mHeight;

    public Size(final int width, final int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }
}
