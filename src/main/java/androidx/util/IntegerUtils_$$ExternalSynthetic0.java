/*
 * Declares an empty public class with no fields or methods.
 */
package androidx.util;

public class IntegerUtils_$$ExternalSynthetic0 {
}
