/*
 * Collects one colour per single state id and turns them into a ColorStateList; setting the same
 * state twice keeps only the last colour.
 */
package androidx.content.res;

import android.content.res.ColorStateList;
import android.util.SparseIntArray;

import androidx.annotation.ColorInt;

public final class ColorStateListBuilder
{
    private final SparseIntArray _colors = new SparseIntArray();

    public ColorStateListBuilder() {
    }

    public ColorStateListBuilder setColor(int state, @ColorInt int color) {
        _colors.put(state, color);
        return this;
    }

    public ColorStateList build() {
        int[][] states = new int[_colors.size()][];
        int[] colors = new int[_colors.size()];
        // SparseIntArray iterates keys in ascending order, so specs come out sorted by state id
        // rather than by the order of setColor calls.
        for (int i = 0; i < _colors.size(); i++) {
            colors[i] = _colors.valueAt(i);
            states[i] = new int[] { _colors.keyAt(i) };
        }
        return new ColorStateList(states, colors);
    }
}
