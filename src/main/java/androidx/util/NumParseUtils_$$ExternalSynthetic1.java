package androidx.util;

public class NumParseUtils_$$ExternalSynthetic1 {
	 public static long parseUnsignedLong(String str, int radix) {
	    // Parses the whole string. A null string throws NullPointerException.
	    return NumParseUtils_$$ExternalSynthetic0.parseUnsignedLongRange(str, 0, str.length(), radix);
	}

}
