/*
 * Pins down Validator's rules, with null failing both. A mobile number is exactly eleven digits, a
 * 1 then 3 to 9, with no spaces or letters. A password is a non-empty run of visible ASCII
 * characters, with no space, tab or other script.
 */
package androidx.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ValidatorTest {

    @Test
    public void mobileIsElevenDigitsStartingWithOneAndThreeToNine() {
        assertTrue(Validator.isMobile("13800138000"));
        assertTrue(Validator.isMobile("19912345678"));
        // The second digit 2 lies outside 3 to 9.
        assertFalse(Validator.isMobile("12800138000"));
        assertFalse(Validator.isMobile("1380013800"));
        assertFalse(Validator.isMobile("138001380001"));
        assertFalse(Validator.isMobile("1380013800a"));
        // A leading space fails, so the input is not trimmed before the check.
        assertFalse(Validator.isMobile(" 13800138000"));
        assertFalse(Validator.isMobile(null));
    }

    @Test
    public void passwordTakesVisibleAsciiOnly() {
        assertTrue(Validator.isPasswordValid("aZ09!@#~"));
        assertFalse(Validator.isPasswordValid("abc 123"));
        assertFalse(Validator.isPasswordValid("密码123"));
        assertFalse(Validator.isPasswordValid("abc\t123"));
        assertFalse(Validator.isPasswordValid(""));
        assertFalse(Validator.isPasswordValid(null));
    }
}
