/*
 * Adapts a Cursor to Iterator and Closeable. hasNext advances the cursor and closes it once the
 * rows run out, and next returns the same cursor, now positioned on the new row.
 */
package androidx.database;

import android.database.Cursor;

import androidx.io.StreamUtils;

import java.io.Closeable;
import java.util.Iterator;

public class CursorIterator implements Iterator<Cursor>, Closeable {
    private final Cursor mCursor;

    public CursorIterator(Cursor cursor) {
        this.mCursor = cursor;
    }

    public void close() {
        if (this.mCursor != null && !this.mCursor.isClosed()) {
            StreamUtils.close(this.mCursor);
        }
    }

    public boolean hasNext() {
        if (this.mCursor == null) {
            return false;
        }
        // Each call moves the cursor, so call hasNext exactly once before each next.
        boolean ret = this.mCursor.moveToNext();
        if (!(ret || this.mCursor.isClosed())) {
            StreamUtils.close(this.mCursor);
        }
        return ret;
    }

    public Cursor next() {
        return this.mCursor;
    }
}
