/*
 * Reads only the padding out of a serialized nine-patch chunk and keeps it as a Rect. deserialize
 * is the only way to build an instance.
 */
package androidx.graphics;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The nine-patch chunk of a bitmap, as Bitmap.getNinePatchChunk gives it: a header of counts and
 * offsets in native byte order, then the padding as left, right, top and bottom.
 */
public final class NinePatchChunk {

    /**
     * This is the byte position of the first padding int, just past the header fields.
     */
    private static final int PADDING_OFFSET = 12;

    private final Rect mPaddings;

    private NinePatchChunk(final Rect paddings) {
        mPaddings = paddings;
    }

    public static NinePatchChunk deserialize(final byte[] chunk) {
        // A chunk shorter than 28 bytes (12 + 4 * 4) makes getInt throw BufferUnderflowException.
        final ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        buffer.position(PADDING_OFFSET);
        final int left = buffer.getInt();
        final int right = buffer.getInt();
        final int top = buffer.getInt();
        final int bottom = buffer.getInt();
        // The chunk stores left, right, top, bottom, but Rect takes left, top, right, bottom, so
        // the values are reordered here.
        return new NinePatchChunk(new Rect(left, top, right, bottom));
    }

    public Rect getPaddings() {
        return mPaddings;
    }
}
