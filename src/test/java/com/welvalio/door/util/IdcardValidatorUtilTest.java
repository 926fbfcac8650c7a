/*
 * Checks IdcardValidatorUtil.isValidatedAllIdcard on 18- and 15-character identity numbers. Valid
 * numbers of each form must pass. Wrong check characters, impossible or future birth dates, an
 * unknown region, wrong lengths, letters and null must all return false rather than throw.
 */
package com.welvalio.door.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IdcardValidatorUtilTest {

    @Test
    public void validNumbersOfBothForms() {
        assertTrue(IdcardValidatorUtil.isValidatedAllIdcard("11010519491231002X"));
        // A lower-case x passes like the capital.
        assertTrue(IdcardValidatorUtil.isValidatedAllIdcard("11010519491231002x"));
        // 29 February of a leap year
        assertTrue(IdcardValidatorUtil.isValidatedAllIdcard("110105200002290021"));
        // The 15-character form is accepted as well.
        assertTrue(IdcardValidatorUtil.isValidatedAllIdcard("110105491231002"));
    }

    @Test
    public void checkCharacterMustMatchTheWeightedSum() {
        // The same digits as the valid number, with 1 in place of X.
        assertFalse(IdcardValidatorUtil.isValidatedAllIdcard("110105194912310021"));
        assertFalse(IdcardValidatorUtil.isValidatedAllIdcard("11010519491231002Y"));
    }

    /**
     * These carry the right check character, so only the birth date or the region fails them.
     */
    @Test
    public void birthDateMustBeRealAndPastAndRegionKnown() {
        assertFalse(IdcardValidatorUtil.isValidatedAllIdcard("110105194902300020"));
        assertFalse(IdcardValidatorUtil.isValidatedAllIdcard("110105190002290025"));
        assertFalse(IdcardValidatorUtil.isValidatedAllIdcard("110105209901010020"));
        assertFalse(IdcardValidatorUtil.isValidatedAllIdcard("110105490230002"));
        assertFalse(IdcardValidatorUtil.isValidatedAllIdcard("990105194912310023"));
    }

    @Test
    public void otherLengthsAndCharactersFail() {
        // Sixteen characters match neither form.
        assertFalse(IdcardValidatorUtil.isValidatedAllIdcard("1101051949123100"));
        // A letter among the digits fails even with a valid length.
        assertFalse(IdcardValidatorUtil.isValidatedAllIdcard("11010519491231A02X"));
        // null gives false rather than an exception.
        assertFalse(IdcardValidatorUtil.isValidatedAllIdcard(null));
    }
}
