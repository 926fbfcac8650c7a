/*
 * Holds character constants for line endings and the null character, plus inclusive range checks
 * on single chars.
 */
package androidx.util;

public final class CharUtils {

    /**
     * {@link String} New Line chars.
     */
    public static final char CR = '\r', LF = '\n';

    /**
     * {@link String} null terminator.
     */
    public static final char NULL = 0;

    /**
     * Both bounds are inclusive; when fromChat exceeds toChar, every ch gives false.
     */
    public static boolean between(final char ch, final char fromChat, final char toChar) {
        return ch >= fromChat && ch <= toChar;
    }

    public static boolean isOctalDigit(final char ch) {
        return ch >= '0' && ch <= '7';
    }

}
