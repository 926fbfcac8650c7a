/*
 * Holds lowercase and uppercase hex digit tables and turns an int into hexadecimal text.
 */
package androidx.util;

import java.util.Locale;

/**
 * Hex工具类
 *
 */
public final class HexUtils {
    /**
     * 小写十六进制字符数组
     */
    public static final char[] HEX_LOWER_CHARS = "0123456789abcdef".toCharArray();

    /**
     * 大写十六进制字符数组
     */
    public static final char[] HEX_UPPER_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * 获取编码点的十六进制表示
     * @param codepoint 编码点
     * @param toUpperCase 是否大写
     * @return 十六进制字符串
     */
    public static String hex(int codepoint, boolean toUpperCase){
        // Integer.toHexString treats negatives as unsigned, so -1 gives ffffffff, or FFFFFFFF when
        // uppercased with the fixed ENGLISH locale.
        if(toUpperCase){
            return Integer.toHexString(codepoint).toUpperCase(Locale.ENGLISH);
        }
        return Integer.toHexString(codepoint);
    }
}
