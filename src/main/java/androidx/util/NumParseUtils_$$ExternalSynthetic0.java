package androidx.util;

public class NumParseUtils_$$ExternalSynthetic0 {
	 /**
	  * Parses the chars in [start, end) as an unsigned 64-bit value. A single leading '+' is
	  * skipped only when more follows; '-' is not a digit and is rejected.
	  */
	 public static long parseUnsignedLongRange(CharSequence charSequence, int start, int end, int radix) {
	    int length = end - start;
	    if (length == 0) {
	        throw new NumberFormatException("empty string");
	    } else if (radix >= 2 && radix <= 36) {
	        // This is the largest result that can still be multiplied by radix without passing
	        // 2^64 - 1. For radix 10 it is 1844674407370955161, and the next digit may then be at
	        // most 5.
	        long divideUnsigned = Long.divideUnsigned(-1, (long) radix);
	        if (charSequence.charAt(start) == '+' && length > 1) {
	            start++;
	        }
	        long result = 0;
	        while (start < end) {
	            int digit = Character.digit(charSequence.charAt(start), radix);
	            if (digit == -1) {
	                throw new NumberFormatException(charSequence.toString());
	            } else if (result < 0 || result > divideUnsigned || (result == divideUnsigned && ((long) digit) > Long.remainderUnsigned(-1, (long) radix))) {
	                StringBuilder stringBuilder = new StringBuilder("Too large for unsigned long: ");
	                stringBuilder.append(charSequence.toString());
	                throw new NumberFormatException(stringBuilder.toString());
	            } else {
	                result = (((long) radix) * result) + ((long) digit);
	                start++;
	            }
	        }
	        return result;
	    } else {
	        StringBuilder stringBuilder2 = new StringBuilder("illegal radix: ");
	        stringBuilder2.append(radix);
	        throw new NumberFormatException(stringBuilder2.toString());
	    }
	}
}
