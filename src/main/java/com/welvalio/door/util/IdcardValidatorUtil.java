package com.welvalio.door.util;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

/**
 * 居民身份证号码校验: the 18-character number (a region code, the birth date yyyyMMdd, a sequence
 * number and a check character) and the old 15-digit one (birth date yyMMdd in the 1900s, no check
 * character).
 */
public final class IdcardValidatorUtil {
    /**
     * The province-level region codes the first two digits may take.
     */
    private static final Set<String> Provinces = new HashSet<>(Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23", "31",
            "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
            "65", "71", "81", "82", "83", "91"));
    /**
     * Weights of the first 17 digits; the weighted sum modulo 11 indexes the check character.
     */
    private static final int[] Weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CheckCodes = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private IdcardValidatorUtil() {
        throw new AssertionError();
    }

    /**
     * True for a valid 18-character number (a lower-case x as check character too) or a valid
     * 15-digit one.
     */
    public static boolean isValidatedAllIdcard(final String idcard) {
        if (idcard == null) return false;
        if (idcard.length() == 15) {
            return isDigits(idcard, 15) && isRegionAndBirth(idcard, "19" + idcard.substring(6, 12));
        }
        if (idcard.length() != 18 || !isDigits(idcard, 17) || !isRegionAndBirth(idcard, idcard.substring(6, 14))) return false;

        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * Weights[i];
        }
        return Character.toUpperCase(idcard.charAt(17)) == CheckCodes[sum % 11];
    }

    private static boolean isDigits(final String text, final int count) {
        for (int i = 0; i < count; i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') return false;
        }
        return true;
    }

    /**
     * The region is a known province and birth (yyyyMMdd) a real date that is not after today.
     */
    private static boolean isRegionAndBirth(final String idcard, final String birth) {
        if (!Provinces.contains(idcard.substring(0, 2))) return false;
        final int year = Integer.parseInt(birth.substring(0, 4));
        final int month = Integer.parseInt(birth.substring(4, 6));
        final int day = Integer.parseInt(birth.substring(6, 8));
        if (month < 1 || month > 12 || day < 1) return false;
        final Calendar date = new GregorianCalendar(year, month - 1, 1);
        if (day > date.getActualMaximum(Calendar.DAY_OF_MONTH)) return false;
        date.set(Calendar.DAY_OF_MONTH, day);
        return !date.after(Calendar.getInstance());
    }
}
