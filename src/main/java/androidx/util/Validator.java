/*
 * Static checks on user input: a pattern for mobile numbers and a character-range test for
 * passwords.
 */
package androidx.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public final class Validator {

    /**
     * 11 digits, a leading 1 and a second digit from 3 to 9, as mainland mobile numbers are.
     */
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    private Validator() {
        throw new AssertionError();
    }

    public static boolean isMobile(final String mobile) {
        // matches() needs the whole string to fit, so a twelfth digit or a surrounding space
        // fails.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 密码只能由可见的 ASCII 字母、数字与符号组成（不含空格、汉字等）；空时不通过
     */
    public static boolean isPasswordValid(final String password) {
        if (password == null || password.isEmpty()) {
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            final char c = password.charAt(i);
            // 0x21 is '!' and 0x7E is '~', so a space (0x20), a tab or any char above 0x7E fails.
            if (c < 0x21 || c > 0x7E) {
                return false;
            }
        }
        return true;
    }
}
