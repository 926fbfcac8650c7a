/*
 * Turns a pattern drawn on LockPatternView into a short string of digits that can be stored or
 * compared.
 */
package androidx.util;

import androidx.widget.LockPatternView;

import java.util.List;

public final class LockPatternUtils {
    /**
     * Writes a pattern as the keypad numbers of its cells in drawing order, 1 to 9 from the top
     * left: the top row drawn left to right and then the center gives "1235". Two drawings give
     * the same string only when they join the same cells in the same order.
     */
    public static String patternToString(final List<LockPatternView.Cell> pattern) {
        final StringBuilder sb = new StringBuilder(pattern.size());
        for (final LockPatternView.Cell cell : pattern)
            sb.append((char) ('1' + cell.row * 3 + cell.column));
        return sb.toString();
    }
}
